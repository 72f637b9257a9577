/*
 * Exercises Connector.open against endpoints on the loopback address: a socket server that echoes
 * one client, a JDK HttpServer that echoes the request method and body, and a temporary folder for
 * file URLs. Each test starts the app first, then opens connections by URL and checks the type
 * returned and the data that flows. The fields server and http are set by the tests that need them
 * and closed by stopServers after each test, so no server outlives its test. A second echoServer
 * call in one test would replace the field, and only the newest server would be closed.
 */
package com.yc.framework.plugin.gcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;
import javax.wireless.messaging.MessageConnection;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class ConnectionsTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so file names never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by echoServer and closed in stopServers; stays null in tests that open no socket server.
	 */
	private ServerSocket server;
	private HttpServer http;

	@Before
	public void startApp() {
		TestApp.start();
	}

	@After
	public void stopServers() throws IOException {
		// Each test opens at most one kind of server, so either field may be null here.
		if (server != null) {
			server.close();
		}
		if (http != null) {
			// A delay of 0 stops at once without waiting for exchanges still running.
			http.stop(0);
		}
	}

	/** A server on this machine that echoes what its first client writes. */
	private String echoServer() throws IOException {
		// Port 0 lets the system pick a free port, read back below with getLocalPort.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Accepts exactly one client on its own thread so the test thread can connect. Later
		// connections to the same port still complete through the backlog of 50 but are never
		// echoed, which the read-only and write-only checks don't need.
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// Copies input to output until the client stops sending or the socket closes.
				s.getInputStream().transferTo(s.getOutputStream());
			} catch (IOException e) {
			}
		}).start();
		return "socket://127.0.0.1:" + server.getLocalPort();
	}

	private static String read(InputStream in) throws IOException {
		// Reads to end of stream and decodes with the platform charset, which is enough for the
		// ASCII bodies here.
		return new String(in.readAllBytes());
	}

	@Test
	public void openChoosesTheConnectionByScheme() throws IOException {
		// Nothing is expected to listen on port 1, yet open succeeds, so opening an HTTP URL must
		// not connect; a non-numeric port, however, must fail at open.
		assertTrue(Connector.open("http://127.0.0.1:1/") instanceof HttpConnection);
		assertThrows(IOException.class, () -> Connector.open("http://127.0.0.1:x/"));
		assertTrue(Connector.open(echoServer()) instanceof SocketConnection);
		assertTrue(Connector.open("file://" + tmp.getRoot()) instanceof FileConnection);
		assertTrue(Connector.open("sms://5554") instanceof MessageConnection);
		// A scheme with no connection type must fail with IOException rather than return null.
		assertThrows(IOException.class, () -> Connector.open("ftp://127.0.0.1/"));
	}

	@Test
	public void httpGetAndPostReturnStatusHeadersAndBody() throws IOException {
		// A backlog of 0 means the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			// For GET the request body is empty, so the echo is "GET " with a trailing space; for
			// the POST below it is "POST a=1".
			byte[] body = (exchange.getRequestMethod() + " " + read(exchange.getRequestBody())).getBytes();
			exchange.getResponseHeaders().add("X-Echo", "yes");
			// Sending the exact length sets Content-Length, which getLength must report.
			exchange.sendResponseHeaders(HttpConnection.HTTP_OK, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/x";
		// READ is enough for a GET; the POST below uses the default read-write mode so it can
		// write a body.
		HttpConnection get = (HttpConnection) Connector.open(url, Connector.READ);
		assertEquals(HttpConnection.HTTP_OK, get.getResponseCode());
		assertEquals("yes", get.getHeaderField("X-Echo"));
		assertEquals("GET ", read(get.openInputStream()));
		get.close();
		HttpConnection post = (HttpConnection) Connector.open(url);
		post.setRequestMethod(HttpConnection.POST);
		// The body is written before getResponseCode, so the request must carry it when the
		// response is first asked for.
		post.openOutputStream().write("a=1".getBytes());
		assertEquals(HttpConnection.HTTP_OK, post.getResponseCode());
		// 8 is the length of "POST a=1".
		assertEquals(8, post.getLength());
		assertEquals("POST a=1", read(post.openDataInputStream()));
		post.close();
	}

	@Test
	public void socketCarriesDataInItsModeWithItsOptions() throws IOException {
		String url = echoServer();
		SocketConnection both = (SocketConnection) Connector.open(url);
		both.openOutputStream().write("ping".getBytes());
		byte[] echo = new byte[4];
		// readFully waits for all 4 echoed bytes, since one read may return fewer.
		both.openDataInputStream().readFully(echo);
		assertEquals("ping", new String(echo));
		both.setSocketOption(SocketConnection.DELAY, 1);
		both.setSocketOption(SocketConnection.KEEPALIVE, 1);
		both.setSocketOption(SocketConnection.LINGER, 5);
		assertEquals(1, both.getSocketOption(SocketConnection.DELAY));
		assertEquals(1, both.getSocketOption(SocketConnection.KEEPALIVE));
		assertEquals(5, both.getSocketOption(SocketConnection.LINGER));
		// 9 is none of the option constants, so it must be rejected.
		assertThrows(IllegalArgumentException.class, () -> both.getSocketOption((byte) 9));
		both.close();
		SocketConnection readOnly = (SocketConnection) Connector.open(url, Connector.READ);
		// The mode given to open limits which streams may be opened.
		assertThrows(IOException.class, readOnly::openOutputStream);
		SocketConnection writeOnly = (SocketConnection) Connector.open(url, Connector.WRITE);
		assertThrows(IOException.class, writeOnly::openInputStream);
		// With the server closed, a new open must fail, so socket open connects at once, unlike
		// HTTP.
		server.close();
		assertThrows(IOException.class, () -> Connector.open(url));
	}

	@Test
	public void filesAreWrittenReadListedRenamedAndDeleted() throws IOException {
		String dir = "file://" + tmp.getRoot();
		FileConnection file = (FileConnection) Connector.open(dir + "/a.txt");
		file.create();
		file.openOutputStream().write("hello".getBytes());
		// The connection is closed after each stream and used again, so close must leave it able
		// to open new streams.
		file.close();
		// Writing from offset 1 overwrites "el" with "EL": "hello" becomes "hELlo" and the size
		// stays 5.
		file.openOutputStream(1).write("EL".getBytes());
		file.close();
		assertEquals(5, file.fileSize());
		assertEquals("hELlo", read(file.openInputStream()));
		file.close();
		FileConnection sub = (FileConnection) Connector.open(dir + "/sub");
		sub.mkdir();
		assertTrue(sub.isDirectory());
		// list returns an Enumeration; a set makes the check independent of order, and the
		// directory is expected as "sub" with no trailing slash.
		Set<Object> names = new HashSet<>(Collections.list(((FileConnection) Connector.open(dir)).list()));
		assertEquals(Set.of("a.txt", "sub"), names);
		// After rename the same connection points at the new file, so size and URL follow it.
		file.rename("b.txt");
		assertEquals(5, file.fileSize());
		assertEquals(dir + "/b.txt", file.getURL());
		// Renaming a file that doesn't exist must raise IOException.
		assertThrows(IOException.class, () -> ((FileConnection) Connector.open(dir + "/none")).rename("c"));
		file.delete();
		sub.delete();
		assertFalse(file.exists() || sub.exists());
	}
}
