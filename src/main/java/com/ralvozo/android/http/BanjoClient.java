/*
 * An asynchronous HTTP client that logs each outgoing request's URL and header names, then passes
 * the request unchanged to AsyncHttpClient. It also offers a static check of whether the device
 * has a connected network.
 */
package com.ralvozo.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Banjo extended Http client.
 * 
 */
public class BanjoClient extends AsyncHttpClient {

    public static final String TAG = BanjoClient.class.getSimpleName();

    /**
     * Looks up ConnectivityManager through the application context. With no active network, for
     * example in airplane mode, it returns false instead of dereferencing null.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BanjoApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null ? activeNetwork.isConnected() : false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Http client overriden methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, ResponseHandlerInterface responseHandler, Context context) {

        LoggerUtils.i(TAG, "======Sending Request=======");
        LoggerUtils.i(TAG, "Request url : " + uriRequest.getURI().toString());

        printPostBody(uriRequest);

        Header[] headerFields = uriRequest.getAllHeaders();
        // Only header names go to the log; values may carry credentials.
        for (Header headerField : headerFields) {
            LoggerUtils.i(TAG, "Header : " + headerField.getName());
        }

        LoggerUtils.i(TAG, "======End Request=======");

        // Logging is the only addition. Sending, threading and response handling stay with
        // AsyncHttpClient.
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    private void printPostBody(HttpUriRequest httpUriRequest) {
    }

}
