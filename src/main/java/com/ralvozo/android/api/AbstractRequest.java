/*
 * Base for typed API calls. A subclass sets mUrl and parameters, then calls get, post, put, delete
 * or a multipart variant with a callback. Plain calls go through BanjoClient, which calls back
 * onComplete or onError on this object. onComplete processes headers and badges, then parses on a
 * shared thread pool and delivers the result on the main looper. Multipart calls build their own
 * Apache HttpClient request inside an AsyncTask and report progress through ProgressListener.
 * Parsing always goes through parseResponse, which chooses a branch from getEntityType and then
 * runs the response hooks.
 */
package com.ralvozo.android.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.users.HtmlResponse;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.util.BadgeUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.JsonUtil;
import com.ralvozo.android.util.ResponseUtils;
import com.elririo.httpclient.AsyncCallback;
import com.elririo.httpclient.HttpGet;
import com.elririo.httpclient.HttpRequest;
import com.elririo.httpclient.HttpResponse;
import com.elririo.httpclient.ParameterMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class AbstractRequest<T extends AbstractResponse> extends AsyncCallback {

    /**
     * One cached pool shared by every request, so JSON parsing stays off the main thread.
     */
    private static final ExecutorService sParseExecutor = Executors.newCachedThreadPool();

    /**
     * Created lazily by the first setParameter call and null until then, so senders check it
     * before encoding a body.
     */
    public ParameterMap mParams;
    public String mUrl;

    /**
     * The URL constructor swaps this for the logging-enabled client.
     */
    private BanjoClient mClient = BanjoClient.getInstance();
    private ProgressListener mProgressListener;
    private String mReferrer;
    /**
     * Each send method overwrites this. Delivery reads the field at the moment of the callback, so
     * clearListener drops results that arrive later.
     */
    protected RequestCallback<T> mCallback;

    public interface RequestCallback<T extends AbstractResponse> {
        public void onRequestComplete(T response, Exception error);
    }

    public interface ProgressListener {
        public void onProgress(int progress);
    }

    /**
     * The class returned here chooses the parsing branch in parseResponse and is the target type
     * for Jackson.
     */
    public abstract Class<T> getEntityType();

    /**
     * Hook that gets the parsed response before its status is set and before doAfterParsing runs.
     */
    protected void setData(T response) {
    }

    /**
     * Returns null when the body is null or empty and the type is neither StatusResponse nor
     * HtmlResponse. For example, an empty 204 reply for a friends request yields null with no
     * error. The hooks run only on a non-null response, in the order setData, setStatus,
     * doAfterParsing.
     */
    public T parseResponse(int statusCode, byte[] responseBytes, Map<String, List<String>> headers) throws IOException {
        T response = null;
        Class<T> type = getEntityType();

        // empty response objects
        if (StatusResponse.class == type) {
            // The body is ignored for StatusResponse, and an empty object is parsed so the caller
            // still gets a response that carries the status.
            response = AbstractResponse.OBJECT_MAPPER.readValue("{}", type);
        } else if (HtmlResponse.class == type && responseBytes != null) {
            response = (T) new HtmlResponse();
            // The raw bytes are decoded with the platform default charset and not parsed as JSON.
            response.setResponseString(new String(responseBytes));
        } else if (responseBytes != null && responseBytes.length > 0) {
            response = AbstractResponse.OBJECT_MAPPER.readValue(responseBytes, type);
        }

        if (response != null) {
            setData(response);
            response.setStatus(statusCode);
            response.doAfterParsing(headers);
        }

        return response;
    }

    public AbstractRequest() {
    };

    public AbstractRequest(int offset) {
        this();
        // An offset of 0 or less adds no parameter, so the first page is requested without
        // "offset".
        if (offset > 0) {
            setParameter("offset", offset);
        }
    };

    public AbstractRequest(String url) {
        this();
        mClient = BanjoClient.getLoggingEnabledInstance();
        mUrl = url;
    }

    public void setParameter(String key, float value) {
        setParameter(key, Float.valueOf(value));
    }

    public void setParameter(String key, double value) {
        setParameter(key, Double.valueOf(value));
    }

    public void setParameter(String key, int value) {
        setParameter(key, Integer.valueOf(value));
    }

    public void setParameter(String key, long value) {
        setParameter(key, Long.valueOf(value));
    }

    public void setParameter(String key, Date value) {
        // Dates are sent as epoch milliseconds.
        setParameter(key, Long.valueOf(value.getTime()));
    }

    public void setParameter(String key, boolean value) {
        setParameter(key, Boolean.valueOf(value));
    }

    /**
     * Every typed overload boxes its value and ends here. The map comes from the client so that it
     * matches what the client encodes.
     */
    public void setParameter(String key, Object value) {
        if (mParams == null) {
            mParams = mClient.newParams();
        }
        mParams.add(key, value);
    }

    /**
     * Detaches the callback so that a request still in flight finishes silently.
     */
    public void clearListener() {
        mCallback = null;
    }

    @Deprecated
    public RequestCallback<T> getCallback() {
        return mCallback;
    }

    public void get(RequestCallback<T> callback) {
        mCallback = callback;
        mClient.setReferrer(getReferrer());
        // This object is passed as the AsyncCallback, so the client's reply comes back through
        // onComplete or onError.
        mClient.get(mUrl, mParams, this);
    }

    /**
     * Blocks the calling thread. Returns null when there is no response or parsing throws, and
     * does not run onComplete's header or badge processing.
     */
    public T getSynchronous() {
        HttpRequest req = new HttpGet(mUrl, mParams);
        HttpResponse response = mClient.execute(req);
        try {
            if (response != null) {
                return parseResponse(response.getStatus(), response.getBody(), response.getHeaders());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void post(RequestCallback<T> callback) {
        mCallback = callback;
        byte[] contentBytes = null;
        if (mParams != null) {
            // The parameters become a JSON body. With no parameters the body is null.
            contentBytes = JsonUtil.toJsonEncodedBytes(mParams);
        }
        mClient.setReferrer(getReferrer());
        mClient.post(mUrl, "application/json", contentBytes, this);
    }

    public void postUrlEncoded(RequestCallback<T> callback) {
        mCallback = callback;
        byte[] contentBytes = null;
        if (mParams != null) {
            contentBytes = mParams.urlEncodedBytes();
        }
        mClient.setReferrer(getReferrer());
        mClient.post(mUrl, "application/x-www-form-urlencoded;charset=UTF-8", contentBytes, this);
    }

    public void postMultipart(RequestCallback<T> callback) {
        postMultipart(callback, null);
    }

    public void postMultipart(RequestCallback<T> callback, ProgressListener progressListener) {
        mCallback = callback;
        setProgressListener(progressListener);
        // Runs on an AsyncTask because multipartSynchronous blocks on the network.
        new MultipartTask().execute("POST");
    }

    public T postMultipartSynchronous(final Handler handler, final ProgressListener progressListener) {
        LoggerUtils.i("Requests", JsonUtil.toJson(mParams));

        // Unlike the BanjoClient paths, mUrl here is appended to the base API URL and the headers
        // are applied by hand.
        HttpPost httpPost = new HttpPost(BanjoApplication.getBaseApiUrl() + mUrl);
        BanjoClient.applyHeaders(httpPost);

        return multipartSynchronous(handler, progressListener, httpPost);
    }

    public T putMultipartSynchronous(final Handler handler, final ProgressListener progressListener) {
        LoggerUtils.i("Requests", JsonUtil.toJson(mParams));

        HttpPut httpPut = new HttpPut(BanjoApplication.getBaseApiUrl() + mUrl);
        BanjoClient.applyHeaders(httpPut);

        return multipartSynchronous(handler, progressListener, httpPut);
    }

    /**
     * Uses a fresh client for each call, with a 10-second connect timeout. File values become file
     * parts and all other values become UTF-8 string parts from toString. Any exception is printed
     * and yields null, and this includes an unset mParams. An empty header map is passed, so
     * doAfterParsing sees no headers.
     */
    public T multipartSynchronous(final Handler handler, final ProgressListener progressListener, HttpEntityEnclosingRequestBase message) {
        AbstractResponse resp = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpContext localContext = new BasicHttpContext();

        try {
            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(handler, new CustomMultiPartEntity.UploadListener() {
                @Override
                public void transferred(final int progress) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }
            });
            Iterator<String> keys = mParams.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = mParams.get(key);

                if (value instanceof File) {
                    File file = (File) value;
                    FileBody fileBody = new FileBody(file);
                    multipartContent.addPart(key, fileBody);
                } else {
                    StringBody stringBody = new StringBody(value.toString(), Charset.forName("UTF-8"));
                    multipartContent.addPart(key, stringBody);
                }
            }
            message.setEntity(multipartContent);

            org.apache.http.HttpResponse response = httpClient.execute(message, localContext);

            byte[] data = null;
            if (response.getEntity() != null) {
                data = EntityUtils.toByteArray(response.getEntity());
            }

            int statusCode = response.getStatusLine().getStatusCode();
            LoggerUtils.d("Multipart", statusCode + " : " + (data == null ? "" : new String(data)));

            resp = parseResponse(statusCode, data, CollectionUtils.<String, List<String>>newHashMap());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts down the per-call client's connections whether the call succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        return (T) resp;
    }

    public void put(RequestCallback<T> callback) {
        mCallback = callback;
        byte[] contentBytes = null;
        if (mParams != null) {
            contentBytes = JsonUtil.toJsonEncodedBytes(mParams);
        }
        mClient.setReferrer(getReferrer());
        mClient.put(mUrl, "application/json", contentBytes, this);
    }

    public void putMultipart(RequestCallback<T> callback) {
        // Does not set a progress listener, so any listener set earlier keeps receiving updates.
        mCallback = callback;
        new MultipartTask().execute("PUT");
    }

    public void delete(RequestCallback<T> callback) {
        mCallback = callback;
        mClient.setReferrer(getReferrer());
        mClient.delete(mUrl, mParams, this);
    }

    @Override
    public void onComplete(HttpResponse httpResponse) {
        if (httpResponse != null) {
            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> header : httpResponse.getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    headers.add(new BasicHeader(header.getKey(), value));
                }
            }
            ResponseUtils.processHeaders(headers.toArray(new Header[headers.size()]));
        }
        BadgeUtils.processBadges(httpResponse);
        parseResponseAsync(httpResponse);
    }

    @Override
    public void onError(Exception e) {
        if (mCallback != null) {
            mCallback.onRequestComplete(null, e);
        }
    }

    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * If parsing throws IOException, resp stays null and the callback gets null for both
     * arguments. Errors are reported only through onError.
     */
    public void parseResponseAsync(final HttpResponse response) {
        sParseExecutor.execute(new Runnable() {

            T resp;

            @Override
            public void run() {
                try {
                    if (response != null) {
                        resp = parseResponse(response.getStatus(), response.getBody(), response.getHeaders());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Posts back to the main looper, so callbacks always run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onRequestComplete(resp, null);
                        }
                    }
                });
            }

        });
    }

    public String getReferrer() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    /**
     * doInBackground takes the HTTP method as its first argument. A method other than POST or PUT
     * returns null.
     */
    public class MultipartTask extends AsyncTask<String, Integer, T> {

        @Override
        protected T doInBackground(String... params) {
            T resp = null;
            String method = params[0];
            if (method.equalsIgnoreCase("POST")) {
                // A null handler makes the entity call this listener directly on the worker
                // thread. publishProgress then carries each value to onProgressUpdate on the UI
                // thread.
                resp = postMultipartSynchronous(null, new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        publishProgress(progress);
                    }
                });
            } else if (method.equalsIgnoreCase("PUT")) {
                resp = putMultipartSynchronous(null, new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        publishProgress(progress);
                    }
                });
            }
            return resp;
        }

        @Override
        protected void onPostExecute(T resp) {
            if (mCallback != null) {
                mCallback.onRequestComplete(resp, null);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Integer progress = values[0];
            if (getProgressListener() != null) {
                // Forwards to the listener stored on the request, not the one passed to
                // doInBackground.
                getProgressListener().onProgress(progress);
            }
        }
    }
}
