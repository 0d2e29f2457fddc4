/*
 * Builds one API call from a path and optional parameters and headers, then sends it as a GET,
 * POST, PUT or DELETE, either asynchronously through getClient or blocking through
 * getSynchronousClient. Asynchronous replies reach BanjoResponseHandler, which decodes the body
 * with the charset from Content-Type and logs it. The parse into the subclass's response type then
 * runs on the shared PARSE_EXECUTOR, and the listener hears success or error according to the
 * response's isError. Synchronous calls use SynchronousResponseHandler, which parses on the
 * callback thread, keeps the result for the caller and posts the listener call to the main
 * handler. Subclasses supply getResponseClass and may override getBodyAsJson and
 * transformResponse.
 */
package com.ralvozo.android.http;

import android.content.Context;
import android.os.Bundle;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.listener.OnProgressResponseListener;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResponseUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.util.json.JsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * T is the type each reply is parsed into. Each send overwrites mListener and mRequestHandle, so
 * one instance tracks only its latest call.
 */
public abstract class BaseRequest<T extends BaseResponse> {

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CHARSET = "charset";
    /**
     * Header sent by both putReferrer methods; its value comes from the caller.
     */
    public static final String HEADER_VIEW_REFERRER = "X-BANJO-VIEW-REFERRER";
    public static final String REFERRER_BACKGROUND = "Background";

    private static final String BASE_URL;
    /**
     * A single worker thread, so replies from all requests are parsed one at a time in the order
     * they arrive. It is not final, so setParseExecutorForTest can swap it.
     */
    private static ThreadPoolExecutor PARSE_EXECUTOR = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    static {
        // Read once, when the class is initialised; every relative path passed to the constructor
        // is appended to this value.
        BASE_URL = BanjoApplication.getBaseApiUrl();
    }

    /**
     * The runtime subclass name, for example "DashboardRequest", tags the logs and the analytics
     * timing.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Set true by each asynchronous send; cleared by cancel or after the listener step in
     * onResponse.
     */
    private boolean mLoading;
    /**
     * Set by cancel and checked in onResponse; onStart clears it again when a send begins.
     */
    private boolean mCancelled;
    /**
     * Only get sets this, so getRequestUrl logs the parameters as a query string only for GET
     * calls.
     */
    private boolean mHasQueryString;
    private OnResponseListener<T> mListener;
    private String mUrl;
    /**
     * Copied onto every parsed response by transformResponse.
     */
    private int mOffset;
    protected RequestParams mParams;

    private AsyncHttpResponseHandler mResponseHandler;
    private RequestHandle mRequestHandle;
    /**
     * Kept so that cancel can also stop a parse that is queued or running.
     */
    private Future<?> mParseFuture;
    /**
     * Holds the extra headers from putHeaders; getHeaderMap lays them over the provider's headers.
     */
    private Map<String, String> mHeaderMap;

    /**
     * Set in onStart and used by logResponse to time the call, for example start 1000 and arrival
     * 1350 log "350ms".
     */
    private long mStartTime;

    public BaseRequest(String path) {
        // A relative path such as "dashboard" becomes BASE_URL followed by "dashboard" with
        // nothing put between them.
        mUrl = BASE_URL + path;
        if (StringUtils.startsWithAny(path, "http", "https")) {
            mUrl = path;    // Absolute URLs are used as they are
        }
        mParams = new RequestParams();
        mResponseHandler = new BanjoResponseHandler();
        mHeaderMap = CollectionUtils.newHashMap();
    }

    protected abstract Class<T> getResponseClass();

    public void setOffset(int offset) {
        mOffset = offset;
        // The offset is always stored for transformResponse, but 0 or a negative value is never
        // sent as a parameter.
        if (offset > 0) {
            addParam("offset", offset);
        }
    }

    /**
     * Lists, files and streams go to RequestParams as those kinds. Null values are dropped.
     * Numbers are formatted, and anything else is sent as String.valueOf. A missing file prints a
     * stack trace and adds nothing.
     */
    public void addParam(String key, Object value) {
        if (value instanceof ArrayList<?>) {
            mParams.put(key, (ArrayList<?>) value);
        } else if (value instanceof File) {
            try {
                mParams.put(key, (File) value);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (value instanceof InputStream) {
            mParams.put(key, (InputStream) value);
        } else if (value != null) {
            if (value instanceof Number) {
                // Number formatter that does not use scientific notation and does not have grouping separators
                DecimalFormat format = new DecimalFormat("#");
                // US symbols keep the decimal point a '.' in every locale. With at most four
                // fraction digits, 1234567.891234 becomes "1234567.8912", 3.0 becomes "3" and -1.0
                // becomes "-1".
                format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                format.setMaximumFractionDigits(4);
                mParams.put(key, format.format(value));
            } else {
                mParams.put(key, String.valueOf(value));
            }
        }
    }

    public <V extends BaseRequest> V get() {
        return get(null);
    }

    /**
     * Returns this, cast to whatever subclass type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <V extends BaseRequest> V get(OnResponseListener<T> listener) {
        mLoading = true;
        mHasQueryString = true;
        mListener = listener;
        // The handle is kept so that cancel can abort the call.
        mRequestHandle = getClient().get(getContext(), mUrl, getHeaders(), mParams, mResponseHandler);
        return (V) this;
    }

    /**
     * Blocks on the synchronous client and returns what the handler stored. This is null if
     * neither onSuccess nor onFailure ran. It leaves mLoading untouched.
     */
    public T getSynchronous() {
        BaseRequest<T>.SynchronousResponseHandler responseHandler = getSynchronousResponseHandler();
        getSynchronousClient().get(getContext(), mUrl, getHeaders(), mParams, responseHandler);
        return responseHandler.getResponse();
    }

    public <V extends BaseRequest> V post() {
        return post(null);
    }

    @SuppressWarnings("unchecked")
    public <V extends BaseRequest> V post(OnResponseListener<T> listener) {
        mLoading = true;
        mListener = listener;
        // A non-empty JSON body replaces the form parameters entirely. Otherwise mParams is sent
        // as a form body.
        if (StringUtils.isNotEmpty(getBodyAsJson())) {
            postAsJson();
        } else {
            mRequestHandle = getClient().post(getContext(), mUrl, getHeaders(), mParams, null, mResponseHandler);
        }
        return (V) this;
    }

    private void postAsJson() {
        ByteArrayEntity bae;
        try {
            // The body is encoded as UTF-8 bytes and sent with the JSON content type.
            bae = new ByteArrayEntity(getBodyAsJson().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Should not happen as we are passing a valid encoding type
            throw new RuntimeException(e);
        }
        mRequestHandle = getClient().post(getContext(), mUrl, getHeaders(), bae, CONTENT_TYPE_JSON, mResponseHandler);
    }

    /**
     * Override this to send the body of the request to the server as a JSON object.
     */
    protected String getBodyAsJson() {
        // Returning null keeps post on the form parameter path.
        return null;
    }

    public T postSynchronous() {
        return postSynchronous(null);
    }

    public T postSynchronous(OnResponseListener<T> listener) {
        mListener = listener;
        BaseRequest<T>.SynchronousResponseHandler responseHandler = getSynchronousResponseHandler();
        // Sends mParams as a form body; only the asynchronous post checks getBodyAsJson.
        getSynchronousClient().post(getContext(), mUrl, getHeaders(), mParams, null, responseHandler);
        return responseHandler.getResponse();
    }

    public <V extends BaseRequest> V put() {
        return put(null);
    }

    @SuppressWarnings("unchecked")
    public <V extends BaseRequest> V put(OnResponseListener<T> listener) {
        mLoading = true;
        mListener = listener;
        HttpEntity httpEntity = null;
        if (mParams != null) {
            try {
                // If the entity cannot be built, the error is logged and passed to the handler as
                // a failure, and no PUT goes out.
                httpEntity = mParams.getEntity(mResponseHandler);
            } catch (IOException e) {
                LoggerUtils.e(TAG, "", e);
                // onStart runs first so that mCancelled is cleared and the start time is set;
                // without it onResponse could drop this status 0 failure.
                mResponseHandler.onStart();
                mResponseHandler.onFailure(0, null, null, e);
                return (V) this;
            }
        }
        mRequestHandle = getClient().put(getContext(), mUrl, getHeaders(), httpEntity, null, mResponseHandler);
        return (V) this;
    }

    public T putSynchronous() {
        return putSynchronous(null);
    }

    public T putSynchronous(OnResponseListener<T> listener) {
        mListener = listener;
        BaseRequest<T>.SynchronousResponseHandler responseHandler = getSynchronousResponseHandler();
        HttpEntity httpEntity = null;
        if (mParams != null) {
            try {
                // If the entity cannot be built, the synchronous handler records a status 0
                // failure response, which is returned without sending anything.
                httpEntity = mParams.getEntity(mResponseHandler);
            } catch (IOException e) {
                LoggerUtils.e(TAG, "", e);
                responseHandler.onFailure(0, null, null, e);
                return responseHandler.getResponse();
            }
        }
        getSynchronousClient().put(getContext(), mUrl, getHeaders(), httpEntity, null, responseHandler);
        return responseHandler.getResponse();
    }

    public <V extends BaseRequest> V delete() {
        return delete(null);
    }

    @SuppressWarnings("unchecked")
    public <V extends BaseRequest> V delete(OnResponseListener<T> listener) {
        mLoading = true;
        mListener = listener;
        mRequestHandle = getClient().delete(getContext(), mUrl, getHeaders(), mResponseHandler);
        return (V) this;
    }

    public void cancel() {
        if (mRequestHandle != null) {
            // Passing true lets a running call be interrupted, not just unscheduled.
            mRequestHandle.cancel(true);
        }
        if (mParseFuture != null) {
            mParseFuture.cancel(true);
        }
        mLoading = false;
        // Any reply that arrives after this point is ignored in onResponse, until a new send calls
        // onStart.
        mCancelled = true;
    }

    private String getRequestUrl() {
        // Used only for logging.
        return mHasQueryString ? AsyncHttpClient.getUrlWithQueryString(true, mUrl, mParams) : mUrl;
    }

    protected BanjoClient getClient() {
        // A new provider is made on each call. The method is protected, so a subclass can return a
        // different client.
        BanjoClientProvider clientProvider = new BanjoClientProvider();
        return clientProvider.getBanjoClient();
    }

    private BanjoSynchronousClient getSynchronousClient() {
        BanjoSynchronousClientProvider clientProvider = new BanjoSynchronousClientProvider();
        return clientProvider.getBanjoClient();
    }

    private Context getContext() {
        return BanjoApplication.getContext();
    }

    private void onResponse(final int statusCode, final Header[] headers, final String content, final Throwable exception) {

        // Ignore responses that we no longer care about
        if (isCancelled()) {
            // Replies to a cancelled call are not logged, parsed or delivered.
            return;
        }

        // Log response
        logResponse(statusCode, headers, content, exception);

        // Parsing runs off the callback thread. The future is kept so that cancel can interrupt
        // it.
        mParseFuture = AsyncRunner.submit(new AsyncOperation<T>() {
            @Override
            public T doInBackground() {
                return parseResponse(statusCode, headers, content, exception);
            }

            @Override
            public void runOnUiThread(T response) {
                // With no listener the response is dropped and only the loading flag is cleared.
                if (mListener != null) {
                    if (!response.isError()) {
                        mListener.onResponseSuccess(response);
                    } else {
                        mListener.onResponseError(response);
                    }
                }
                mLoading = false;
            }
        }, PARSE_EXECUTOR);
    }

    private T onSynchronousResponse(final int statusCode, final Header[] headers, final String content, final Throwable exception) {
        logResponse(statusCode, headers, content, exception);
        // Parses on the calling thread and does no cancellation check.
        final T response = parseResponse(statusCode, headers, content, exception);
        // The upload services pass themselves as the listener: it hears the answer on the UI
        // thread, as with the asynchronous calls.
        if (mListener != null) {
            AsyncRunner.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!response.isError()) {
                        mListener.onResponseSuccess(response);
                    } else {
                        mListener.onResponseError(response);
                    }
                }
            });
        }
        return response;
    }

    private T parseResponse(final int statusCode, final Header[] headers, final String content, final Throwable exception) {
        T response = null;
        try {
            // Malformed or empty content throws or yields null, and both lead to the fallback
            // below.
            response = JsonUtils.fromJson(content, getResponseClass());
        } catch (Exception e) {
            // This leaves the response null
        }

        // If parsing the response fails, create a new instance
        if (response == null) {
            try {
                // The fallback uses the response class's no-argument constructor. For example, a
                // 500 reply with an HTML body gives an empty instance whose status code 500 makes
                // isError true.
                response = getResponseClass().newInstance();
            } catch (InstantiationException e) {
                LoggerUtils.e(TAG, "", e);
            } catch (IllegalAccessException e) {
                LoggerUtils.e(TAG, "", e);
            }
        }

        // Status, headers and exception are set before transformResponse and doAfterParsing, so
        // overrides can read them.
        response.setStatusCode(statusCode);
        response.setHeaders(headers);
        response.setException(exception);

        transformResponse(response);
        response.doAfterParsing(content);

        return response;
    }

    /**
     * Adds additional parsing logic to the response that isn't handled by the JSON parser.
     */
    protected void transformResponse(T response) {
        // Overrides should call this so the offset is still copied.
        response.setOffset(mOffset);
    }

    private void logResponse(int statusCode, Header[] headers, String content, Throwable exception) {
        LoggerUtils.i(BanjoClient.TAG, "======Received Response=======");
        LoggerUtils.i(BanjoClient.TAG, getRequestUrl());
        LoggerUtils.i(BanjoClient.TAG, "Content: " + content);
        long timed = System.currentTimeMillis() - mStartTime;
        LoggerUtils.i(BanjoClient.TAG, timed + "ms");
        // Every reply, successful or not, is passed through ResponseUtils for its headers and
        // status code.
        ResponseUtils.processHeaders(headers);
        ResponseUtils.processStatusCode(statusCode, content);
        if (exception != null) {
            LoggerUtils.i(BanjoClient.TAG, "Exception: " + exception.getLocalizedMessage());
        }
        BanjoAnalytics.get().getGoogleAnalytics().time(TAG, String.valueOf(statusCode), null, timed);
        LoggerUtils.i(BanjoClient.TAG, "======End Response=======");
    }

    private class BanjoResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String content = parseResponseBytes(headers, responseBody);
                onResponse(statusCode, headers, content, null);
            } catch (UnsupportedEncodingException e) {
                // A body that cannot be decoded is treated as a failure. onFailure then tries to
                // decode again, gets null content and keeps the exception.
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (error instanceof HttpResponseException) {
                // The HTTP status carried by the exception replaces the status code the callback
                // reported.
                statusCode = ((HttpResponseException) error).getStatusCode();
            }

            String content = null;
            try {
                content = parseResponseBytes(headers, responseBody);
            } catch (UnsupportedEncodingException e) {
                // Ignore
            }
            // Failure responses are built with null headers.
            onResponse(statusCode, null, content, error);
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            // Progress is reported as a percentage, for example 512 of 2048 bytes gives 25.0. It
            // is skipped when the total is 0.
            if (mListener instanceof OnProgressResponseListener && totalSize != 0) {
                float progress = ((bytesWritten * 1.0f) / totalSize) * 100;
                ((OnProgressResponseListener) mListener).onProgressResponse(progress);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs when a send begins; the time and the cleared cancel flag are what logResponse
            // and onResponse read.
            mStartTime = System.currentTimeMillis();
            mCancelled = false;
        }

        protected String parseResponseBytes(Header[] headers, byte[] responseBytes) throws UnsupportedEncodingException {
            // Used when no Content-Type header names a charset.
            String charset = "UTF-8";
            if (headers != null) {
                for (Header header : headers) {

                    // If the Content-Type is defined use that charset
                    if (StringUtils.equals(header.getName(), CONTENT_TYPE)) {
                        // Reads the charset parameter of the header's first element; for example
                        // "application/json; charset=ISO-8859-1" selects ISO-8859-1. If several
                        // Content-Type headers match, the last one wins.
                        NameValuePair nvp = header.getElements()[0].getParameterByName(CHARSET);
                        if (nvp != null) {
                            charset = nvp.getValue();
                        }
                    }
                }
            }

            String content;
            try {
                // A null body gives null content. An unknown charset name throws
                // UnsupportedEncodingException back to the caller.
                content = responseBytes == null ? null : new String(responseBytes, charset);
            } catch (UnsupportedEncodingException e) {
                throw e;
            }
            return content;
        }
    }

    /**
     * Stores the parsed response for getResponse and posts it to the listener, if any. It skips the
     * cancellation check and parses on the callback thread.
     */
    private class SynchronousResponseHandler extends BaseRequest<T>.BanjoResponseHandler {

        /**
         * Stays null until onSuccess or onFailure runs.
         */
        private T mResponse;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String content = parseResponseBytes(headers, responseBody);
                // Parsed and delivered through onSynchronousResponse, then kept for getResponse.
                mResponse = onSynchronousResponse(statusCode, headers, content, null);
            } catch (UnsupportedEncodingException e) {
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (error instanceof HttpResponseException) {
                statusCode = ((HttpResponseException) error).getStatusCode();
            }

            String content = null;
            try {
                content = parseResponseBytes(headers, responseBody);
            } catch (UnsupportedEncodingException e) {
                // Ignore
            }
            // Failures also produce a response object here, so getResponse returns it like a
            // success.
            mResponse = onSynchronousResponse(statusCode, null, content, error);
        }

        public T getResponse() {
            return mResponse;
        }
    }

    private BaseRequest<T>.SynchronousResponseHandler getSynchronousResponseHandler() {
        return new SynchronousResponseHandler();
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    protected Header[] getHeaders() {
        // The merge is done at send time, so putHeaders must be called before a send method.
        HashMap<String, String> map = getHeaderMap();
        List<Header> headers = CollectionUtils.newArrayList();
        for (String key : map.keySet()) {
            headers.add(new BasicHeader(key, map.get(key)));
        }
        return headers.toArray(new Header[headers.size()]);
    }

    protected HashMap<String, String> getHeaderMap() {
        // Starts from the provider's headers for this URL. Entries from putHeaders then replace
        // any header with the same name.
        HashMap<String, String> headerMap = (new HeaderProvider()).getHeaders(mUrl);
        for (String key : mHeaderMap.keySet()) {
            headerMap.put(key, mHeaderMap.get(key));
        }
        return headerMap;
    }

    /**
     * Sets the headers to be sent along with the request.
     */
    protected void putHeaders(String name, String value) {
        // Holds one value per name; a later call with the same name replaces the earlier value.
        mHeaderMap.put(name, value);
    }

    ////////////// TESTING ///////////////

    /**
     * Sets the executor used for parsing responses to the specified executor.
     * <p/>
     * This should only be used for testing purposes.
     */
    @Deprecated
    public static void setParseExecutorForTest(ThreadPoolExecutor executor) {
        // Replaces the one executor shared by all requests, not just this instance's.
        PARSE_EXECUTOR = executor;
    }

    public BaseRequest<T> putReferrer(Bundle bundle) {
        if (null != bundle) {
            // Stores whatever the bundle holds under "extra.referrer", even null. A null bundle
            // leaves the headers unchanged.
            putHeaders(HEADER_VIEW_REFERRER, bundle.getString("extra.referrer"));
        }
        return this;
    }

    public BaseRequest<T> putReferrer(String referrer) {
        // Returns this so the call can be chained before a send.
        putHeaders(HEADER_VIEW_REFERRER, referrer);
        return this;
    }
}
