package com.elririo.httpclient;

/**
 * Receives the outcome of an asynchronous request on the main thread.
 */
public abstract class AsyncCallback
{
	public abstract void onComplete(HttpResponse httpResponse);

	public abstract void onError(Exception e);
}
