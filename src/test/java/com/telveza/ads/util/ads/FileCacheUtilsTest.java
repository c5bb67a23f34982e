/*
 * Robolectric tests of FileCacheUtils against a local HTTP server: object save and load, download
 * into the cache, failure reporting and use of a bundled file. Callbacks are collected into
 * results, and each download polls for them while idling the main looper.
 */
package com.telveza.ads.util.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileCacheUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<>();
	private HttpServer server;
	private String base;

	/**
	 * onSuccess asserts that it runs on the main looper, so a callback delivered off the UI thread
	 * fails the test.
	 */
	private final FileCacheUtils.FileLoadListener listener = new FileCacheUtils.FileLoadListener() {
		@Override
		public void onSuccess(String fileName) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			results.add("ok " + fileName);
		}

		@Override
		public void onFailure(String fileName) {
			results.add("fail " + fileName);
		}
	};

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.txt", exchange -> {
			byte[] body = "from server".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String download(String file, String url) throws Exception {
		results.clear();
		FileCacheUtils.downloadFile(file, url, context, listener);
		// Polls at most 500 times at 10 ms, about five seconds. Each round idles the main looper
		// so a posted callback can run. If nothing arrives, results.get(0) throws.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.get(0);
	}

	private String cached(String file) throws Exception {
		return StreamUtils.streamToString(new FileInputStream(FileCacheUtils.getCachedFile(file, context)));
	}

	@Test
	public void objectRoundTripAndNullDeletes() {
		FileCacheUtils.saveObject(new ArrayList<>(Arrays.asList("x", "y")), "list", context);
		assertEquals(Arrays.asList("x", "y"), FileCacheUtils.loadObject("list", context));
		// Saving null removes the stored object, so a later load returns null.
		FileCacheUtils.saveObject(null, "list", context);
		assertNull(FileCacheUtils.loadObject("list", context));
	}

	@Test
	public void downloadsIntoCacheOrReportsFailure() throws Exception {
		assertEquals("ok a.txt", download("a.txt", base + "a.txt"));
		assertEquals("from server", cached("a.txt"));
		// On failure the listener is given null, not the requested file name.
		assertEquals("fail null", download("missing.txt", base + "missing.txt"));
	}

	@Test
	public void bodyCutShortIsFailure() throws Exception {
		// A bare socket with a backlog of one serves a single hand-written response. It declares a
		// chunk of 0x100, that is 256 bytes, then sends only 12 and closes, so the body ends
		// early.
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = socket; Socket client = s.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				String line;
				while ((line = request.readLine()) != null && !line.isEmpty()) { }
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\n0123456789ab".getBytes());
			} catch (IOException ignored) { }
		}).start();
		assertEquals("fail null", download("b.txt", "http://127.0.0.1:" + socket.getLocalPort() + "/b.txt"));
		// A partial download must leave no cached file behind.
		assertFalse(FileCacheUtils.isCached("b.txt", context));
	}

	@Test
	public void bundledFileIsTakenInsteadOfNetwork() throws Exception {
		// The URL would 404, yet the download succeeds because a bundled copy of bundled.txt is
		// taken instead of the network.
		assertEquals("ok bundled.txt", download("bundled.txt", base + "missing.txt"));
		assertEquals("bundled\n", cached("bundled.txt"));
	}
}
