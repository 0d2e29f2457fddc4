/*
 * Tests the HTTP client against a real in-process server on a fixed local port. The handler
 * records the request line, headers and body, and answers with the status and body the test set
 * beforehand. The post helper sends a shorten request, then idles Robolectric's main looper until
 * the callback runs, so the callback's thread and its parsed response can both be checked. The
 * server fields are volatile because the server thread writes them and the test thread reads them.
 */
package com.ralvozo.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.api.ShortenUrlRequest;
import com.ralvozo.android.api.ShortenUrlResponse;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BanjoClientTest {

	private HttpServer mServer;
	private volatile int mStatus;
	private volatile String mReply;
	private volatile String mRequestLine;
	private volatile String mRequestBody;
	private volatile Headers mRequestHeaders;

	/**
	 * These fields are set by the callback while the test thread idles the main looper, so they
	 * need no volatile.
	 */
	private ShortenUrlResponse mResponse;
	private Exception mError;
	private boolean mOnMainThread;
	private boolean mDone;

	@Before
	public void startServer() throws IOException {
		// Attaches the app to the Robolectric application before any request is built.
		new BanjoApplication().forTest(RuntimeEnvironment.getApplication());
		// The api_url string resource points at this port.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		mServer.createContext("/", exchange -> {
			mRequestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			mRequestHeaders = exchange.getRequestHeaders();
			// The \A delimiter makes next() return the whole request body as one token.
			mRequestBody = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			// mStatus and mReply must be set before a request arrives.
			byte[] reply = mReply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(mStatus, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void stopServer() {
		// Stops at once, so the fixed port is free for the next test.
		mServer.stop(0);
	}

	@Test
	public void postsJsonWithClientHeadersAndDeliversParsedReplyOnMainLooper() throws Exception {
		mStatus = 200;
		mReply = "{\"shortened_url\":\"http://s.example/1\"}";
		post(new ShortenUrlRequest("http://example.com/a"));

		// Compares only the path, so the host and port of the base URL do not matter.
		assertEquals("POST " + URI.create(BanjoApplication.getBaseApiUrl() + "shorten_url").getPath(), mRequestLine);
		assertEquals("application/json", mRequestHeaders.getFirst("Content-Type"));
		assertEquals(BanjoApplication.getDeviceType(), mRequestHeaders.getFirst(BanjoClient.HEADER_CLIENT_TYPE));
		// The body is serialised with the url field first and then the type field.
		assertEquals("{\"url\":\"http://example.com/a\",\"type\":\"url\"}", mRequestBody);
		assertTrue(mOnMainThread);
		assertNull(mError);
		assertEquals(200, mResponse.getStatus());
		assertEquals("http://s.example/1", mResponse.getShortUrl());
	}

	@Test
	public void errorStatusArrivesAsResponse() throws Exception {
		mStatus = 422;
		mReply = "{\"errors\":[\"bad url\"]}";
		post(new ShortenUrlRequest("x"));

		assertNull(mError);
		assertEquals(422, mResponse.getStatus());
		assertTrue(mResponse.isStatusApiUnauthorized());
		// The error body has no short-URL field, so it parses to null.
		assertNull(mResponse.getShortUrl());
	}

	private void post(ShortenUrlRequest request) throws InterruptedException {
		request.post((response, error) -> {
			mResponse = response;
			mError = error;
			mOnMainThread = Looper.myLooper() == Looper.getMainLooper();
			mDone = true;
		});
		// The response is posted to the main looper, which runs only when idled, so the test idles
		// it every 10 ms for up to 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!mDone && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(mDone);
	}
}
