package com.elririo.httpclient.android;

import com.elririo.httpclient.AsyncCallback;
import com.elririo.httpclient.AsyncHttpClient;
import com.elririo.httpclient.HttpRequest;
import com.elririo.httpclient.RequestHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs asynchronous requests on a shared pool of background threads; the callbacks come on the
 * main thread.
 */
public class AndroidHttpClient extends AsyncHttpClient
{
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public AndroidHttpClient(String baseUrl)
	{
		this(baseUrl, new RequestHandler());
	}

	public AndroidHttpClient(String baseUrl, RequestHandler requestHandler)
	{
		super(baseUrl, requestHandler);
	}

	@Override
	protected void executeAsync(HttpRequest request, AsyncCallback callback)
	{
		EXECUTOR.execute(new DoHttpRequestRunnable(this, callback, request));
	}
}
