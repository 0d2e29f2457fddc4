/*
 * Runs an HTTP request through the client's tryMany on whichever thread executes this runnable,
 * then hands the outcome to the callback on the main looper. run() either posts the response
 * through onComplete, or stores the caught exception in savedException and posts onCancelled
 * followed by onComplete(null).
 */
package com.elririo.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import com.elririo.httpclient.AsyncCallback;
import com.elririo.httpclient.AsyncHttpClient;
import com.elririo.httpclient.HttpRequest;
import com.elririo.httpclient.HttpResponse;

/**
 * Runs an HttpRequest and posts the result to the callback on the main thread
 *
 */
public class DoHttpRequestRunnable implements Runnable
{
	private AsyncHttpClient client;
	private AsyncCallback callback;
	/**
	 * Set by run() before onCancelled posts its task, so that task reads the caught exception.
	 */
	private Exception savedException;
	private HttpRequest request;

	public DoHttpRequestRunnable( AsyncHttpClient httpClient, AsyncCallback callback, HttpRequest request)
	{
		client = httpClient;
		this.callback = callback;
		this.request = request;
	}


	protected void onComplete(final HttpResponse result)
	{
		// A Handler on the main looper makes the callback run on the UI thread, whichever thread
		// called run().
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() 
        {
            public void run() 
            {
            	callback.onComplete(result);
            }
        });
	}

	protected void onCancelled()
	{
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() 
        {
            public void run() 
            {
            	callback.onError(savedException);
            }
        });
	}

	public void run()
	{
		try {
			// A missing request goes through the same catch path as a failed request.
			if (request == null)
				throw new NullPointerException("DoHttpRequestRunnable needs an HttpRequest");
			HttpResponse result = client.tryMany(request);
			onComplete(result);

		} catch (Exception e) {
			// On failure the callback receives onError with the exception and then onComplete with
			// null, posted in that order.
			savedException = e;
			onCancelled();
			onComplete(null);
		}
	}
}
