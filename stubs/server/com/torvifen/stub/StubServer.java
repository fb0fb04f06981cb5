// Stand-in for the app's backend (Urls.server), which no registry serves: a small working server on the
// JDK's com.sun.net.httpserver with Gson, data kept in memory (Store). Operator content is loaded from
// data.json beside this file. Replies use the envelope that Result, ResultList and ResultParse read.
package com.torvifen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Requests reach serve from the plain HttpServer or through Tls's HTTPS server, which shares the
 * same handler. A GET under /images/ is answered from store.images as JPEG. Any other request is
 * looked up by "VERB /Path" in the routes that Routes.register fills from the constructor, and
 * read parses it into a Req from the query string, a urlencoded or multipart body, and a Token
 * header or field. Token lookup and the handler run while holding the store's monitor, so each
 * request sees one consistent Store. The handler's result becomes the envelope: a Page adds
 * paging.total, a Said adds its message, and a Fail sets the code and message. NeedLogin, or a
 * login route without a known token, answers the bare body 401; any other exception becomes code
 * 500.
 */
public class StubServer {
	/** Rows per page of every list. */
	public static final int PAGE_SIZE = 10;

	/** A failed request: its code and message go into the envelope. */
	public static class Fail extends RuntimeException {
		final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One page of a list and the number of pages. */
	public static class Page {
		final List<?> rows;
		final int total;

		Page(List<?> rows, int total) {
			this.rows = rows;
			this.total = total;
		}
	}

	/** A request as the app sends it: form or query fields, uploaded files and the user its token names. */
	public static class Req {
		public final Map<String, String> p = new HashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public String token;
		public String userId;

		public String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		/** The user a "UserId" field names, or the caller when it is empty. */
		public String userOrMe(String key) {
			String v = get(key);
			if (!v.isEmpty())
				return v;
			if (userId == null)
				throw new NeedLogin();
			return userId;
		}

		public Page page(List<?> all) {
			int page = Math.max(1, parseInt(get("Page"), 1));
			int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
			int to = Math.min(all.size(), from + PAGE_SIZE);
			return new Page(new ArrayList<>(all.subList(from, to)), (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		}
	}

	/** A reply whose envelope also carries a message. */
	public static class Said {
		final String message;
		final Object data;

		Said(String message, Object data) {
			this.message = message;
			this.data = data;
		}
	}

	public static Said said(String message, Object data) {
		return new Said(message, data);
	}

	/** Thrown where a request needs a login that it lacks: the reply is the body 401. */
	public static class NeedLogin extends RuntimeException {
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static class Route {
		final boolean login;
		final Handler handler;

		Route(boolean login, Handler handler) {
			this.login = login;
			this.handler = handler;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Store store;
	private final Map<String, Route> routes = new HashMap<>();
	private HttpServer server;
	private Tls tls;

	public StubServer(Store store) {
		this.store = store;
		Routes.register(this);
	}

	/** Registers a handler for "VERB /Path"; login=true answers 401 without a valid token. */
	public void route(String verb, String path, boolean login, Handler h) {
		routes.put(verb + " " + path, new Route(login, h));
	}

	/** Starts on the port (0 = any free one) of 127.0.0.1. */
	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		tls = new Tls(this::serve);
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		tls.stop();
	}

	/**
	 * Starts a server and points this JVM's HTTP and HTTPS connections at it through the proxy
	 * settings; HTTPS connections trust the stub's certificate.
	 */
	public static StubServer startForApp() throws IOException {
		StubServer s = new StubServer(Store.load()).start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.tls.tunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(s.tls.context.getSocketFactory());
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Store.load()).start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub backend on 127.0.0.1:" + s.port() + ", its https CONNECT tunnel on 127.0.0.1:" + s.tls.tunnelPort());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
				out = store.images.get(path.substring("/images/".length()));
				if (out == null)
					throw new Fail("404", "no such image");
				type = "image/jpeg";
			} else {
				Route route = routes.get(ex.getRequestMethod() + " " + path);
				Req r = read(ex);
				synchronized (store) {
					r.userId = store.tokens.get(r.token);
					if (route == null) {
						status = 404;
						out = envelope("404", "no route " + path, null, null);
					} else if (route.login && r.userId == null) {
						out = "401".getBytes(StandardCharsets.UTF_8);
					} else {
						Object data = route.handler.handle(r);
						out = data instanceof Page ? envelope("0", "", ((Page) data).rows, ((Page) data).total)
								: data instanceof Said ? envelope("0", ((Said) data).message, ((Said) data).data, null)
								: envelope("0", "", data, null);
					}
				}
			}
		} catch (NeedLogin e) {
			out = "401".getBytes(StandardCharsets.UTF_8);
		} catch (Fail e) {
			out = envelope(e.code, e.getMessage(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
			out = envelope("500", String.valueOf(e), null, null);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] envelope(String code, String message, Object data, Integer total) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", "0".equals(code));
		m.put("code", code);
		m.put("message", message);
		m.put("data", data);
		if (total != null) {
			Map<String, Object> paging = new LinkedHashMap<>();
			paging.put("total", total);
			m.put("paging", paging);
		}
		return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.token = ex.getRequestHeaders().getFirst("Token");
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data"))
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
		else
			form(new String(body, StandardCharsets.UTF_8), r.p);
		if (r.token == null || r.token.isEmpty())
			r.token = r.p.get("Token");
		return r;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			String name = attr(headers, "name");
			if (name == null)
				continue;
			if (attr(headers, "filename") != null)
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			else
				r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		return i < 0 ? null : headers.substring(i + key.length() + 3, headers.indexOf('"', i + key.length() + 3));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
