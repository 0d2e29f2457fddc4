/*
 * The blocking counterpart of BanjoClient. It logs each request's URL and header names, then lets
 * SyncHttpClient run the request on the calling thread.
 */
package com.ralvozo.android.http;

import android.content.Context;

import com.ralvozo.android.LoggerUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Banjo extended Http client.
 * 
 */
public class BanjoSynchronousClient extends SyncHttpClient {

    /**
     * TAG is an instance field built from the runtime class, so a subclass logs under its own
     * simple name.
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, ResponseHandlerInterface responseHandler, Context context) {

        LoggerUtils.i(TAG, "======Sending Request=======");
        LoggerUtils.i(TAG, "Request url : " + uriRequest.getURI().toString());

        printPostBody(uriRequest);

        Header[] headerFields = uriRequest.getAllHeaders();
        // Header values are left out of the log, so only the names appear.
        for (Header headerField : headerFields) {
            LoggerUtils.i(TAG, "Header : " + headerField.getName());
        }

        LoggerUtils.i(TAG, "======End Request=======");

        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    private void printPostBody(HttpUriRequest httpUriRequest) {
    }

}
