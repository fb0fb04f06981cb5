/*
 * Sends blocking HTTP requests and returns the reply body as UTF-8 text. The four verb methods
 * differ only in where the form-encoded params go: GET and DELETE append them to the URL through
 * withQuery, while POST and PUT hand them to request as the body. Every call first goes through
 * open, which sets the method, the timeouts and the caller's headers before any body is written.
 * Every call ends in read, which picks the normal or error stream by status and always
 * disconnects. postFile writes a multipart body by hand but uses the same open and read steps.
 */
package com.torvifen.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls for the async tasks. Params are sent UTF-8 form-encoded (in the query
 * string for GET and DELETE, in the body for POST and PUT); headers may be null. The reply body
 * is returned whatever the status code.
 */
public class HttpUtils {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so one call can wait about 15
	 * s to connect and up to 15 s for each read.
	 */
	private static final int TIMEOUT = 15000;

	public static String httpGet(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		return request("GET", withQuery(url, params), null, headers);
	}

	public static String httpDelete(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		return request("DELETE", withQuery(url, params), null, headers);
	}

	public static String httpPost(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		// encode never returns null, so even null or empty params take the body branch in request
		// and send an empty form body with the form Content-Type.
		return request("POST", url, encode(params), headers);
	}

	public static String httpPut(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		return request("PUT", url, encode(params), headers);
	}

	/** multipart/form-data POST of params and files; a null file is left out. */
	public static String postFile(String url, Map<String, String> params, Map<String, String> headers,
			Map<String, File> files) throws Exception {
		// Each part below starts with "--" plus this boundary and the body ends with "--" boundary
		// "--"; the time value makes the boundary differ between calls.
		String boundary = "----torvifen" + System.currentTimeMillis();
		HttpURLConnection conn = open("POST", url, headers);
		conn.setDoOutput(true);
		// Set after open, so it replaces any Content-Type given in headers.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ value(entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					if (file == null)
						continue;
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// The file is streamed straight into the request body and is closed even if
					// the copy fails; a CRLF then ends its part before the next boundary.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// Closing delimiter of the multipart/form-data body; it must come after every part.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return read(conn);
	}

	private static String request(String method, String url, String body, Map<String, String> headers)
			throws Exception {
		HttpURLConnection conn = open(method, url, headers);
		// null only for GET and DELETE; POST and PUT always pass a string, possibly empty.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// getOutputStream starts the connection, so every request property must already be
			// set, which is why open and the Content-Type line come first.
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		return read(conn);
	}

	private static HttpURLConnection open(String method, String url, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			int code = conn.getResponseCode();
			// Statuses from 400 up are read from the error stream, so the server's error text is
			// still returned; when that stream is null the result is an empty string.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				return "";
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				copy(in, buffer);
			} finally {
				in.close();
			}
			return buffer.toString("UTF-8");
		} finally {
			// In finally so the connection is released even when reading throws.
			conn.disconnect();
		}
	}

	private static String withQuery(String url, Map<String, String> params) throws Exception {
		String query = encode(params);
		if (query.length() == 0)
			return url;
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/** k1=v1&k2=v2, UTF-8 url-encoded; a null value is sent empty. */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The '&' goes before every pair but the first, so {a: "1", b: "2"} gives
				// "a=1&b=2", in the map's own iteration order.
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read returns -1; it closes neither stream, so callers must.
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}
}
