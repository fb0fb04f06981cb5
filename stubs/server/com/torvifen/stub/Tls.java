// Part of the stand-in backend, written for this project: the same routes over TLS, as Urls.server
// (https) needs. An HttpsServer serves them with the self-signed certificate in stub.p12 (for
// api.insure-app.example), and a small CONNECT tunnel, which https.proxyHost/https.proxyPort point
// at, passes each connection on to it.
package com.torvifen.stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Bytes reaching the tunnel port are read up to the blank line that ends the CONNECT head and
 * answered with 200. They are then copied both ways on daemon threads to the loopback HttpsServer,
 * which hands the decrypted requests to StubServer.serve. The SSLContext built from stub.p12 both
 * presents and trusts that one certificate.
 */
class Tls {
	private static final char[] PASSWORD = "stubpass".toCharArray();

	/** Serves and trusts the stub's certificate. */
	final SSLContext context;
	private final HttpsServer server;
	private final ServerSocket tunnel;

	Tls(HttpHandler handler) throws IOException {
		context = context();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", handler);
		server.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(this::accept);
	}

	int tunnelPort() {
		return tunnel.getLocalPort();
	}

	void stop() {
		server.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
		}
	}

	private static SSLContext context() throws IOException {
		try (InputStream in = Tls.class.getResourceAsStream("stub.p12")) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void accept() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				daemon(() -> connect(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the CONNECT request head, answers it, then pipes bytes both ways to the HttpsServer. */
	private void connect(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int last = 0, b; last != 0x0d0a0d0a; last = (last << 8) | b)
				if ((b = in.read()) < 0)
					return;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> pipe(in, s));
			pipe(s.getInputStream(), c);
		} catch (IOException e) {
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-tunnel");
		t.setDaemon(true);
		t.start();
	}
}
