package com.ralvozo.android.http;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.http.Header;

/**
 * Base for parsed API responses. Gson fills the annotated fields, and BaseRequest sets the status,
 * headers and exception afterwards.
 */
public abstract class BaseResponse {

    /**
     * Status code if there is no response.
     */
    public static final int STATUS_NO_RESPONSE = -1;

    private static final int STATUS_API_UNAUTHORIZED = 401;
    private static final int STATUS_UNPROCESSABLE = 422;

    @SerializedName("next_offset")
    int mNextOffset = -1;

    @SerializedName("previous_offset")
    int mPreviousOffset = -1;

    @SerializedName("errors")
    List<String> mErrors;

    private int mStatusCode;
    private int mOffset;
    private Header[] mHeaders;
    private Throwable mException;

    /**
     * The status code of the response.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * True if the response returned an error or did not return a response at all. Otherwise false.
     */
    public boolean isError() {
        // A 200 response still counts as an error when the server sent a non-empty errors list. A
        // status of 0 is not treated as an error.
        return mException != null || mStatusCode >= 400 || mStatusCode == STATUS_NO_RESPONSE
               || CollectionUtils.isNotEmpty(mErrors);
    }

    public Header[] getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Header[] headers) {
        mHeaders = headers;
    }

    public Throwable getException() {
        return mException;
    }

    public void setException(Throwable exception) {
        mException = exception;
    }

    /**
     * Key to get the next set of results.
     * <p/>
     * See {@link com.ralvozo.android.http.BaseRequest#setOffset(int)}
     */
    public int getNextOffset() {
        return mNextOffset;
    }

    /**
     * Key to get the previous set of results.
     * <p/>
     * See {@link com.ralvozo.android.http.BaseRequest#setOffset(int)}
     */
    public int getPreviousOffset() {
        return mPreviousOffset;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public List<String> getErrors() {
        return mErrors;
    }

    /**
     * Get the first error message from the server. If there is no error message from the server
     * this will return a default error message.
     */
    public String getErrorMessage() {
        // Falls back to the generic error string when the server sent no messages.
        return CollectionUtils.isNotEmpty(mErrors) ?
                mErrors.get(0) : BanjoApplication.getContext().getString(R.string.general_error);
    }

    /**
     * Override this to process the response after the JSON is parsed.
     */
    protected void doAfterParsing(String response) {
    }

    public boolean hasMore() {
        return getNextOffset() >= 0;
    }

    public boolean isStatusApiUnauthorized() {
        // 422 is treated the same as 401.
        return getStatusCode() == STATUS_API_UNAUTHORIZED || getStatusCode() == STATUS_UNPROCESSABLE;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
               "mStatusCode=" + mStatusCode +
               ", mException=" + mException +
               ", mErrors=" + mErrors +
               '}';
    }
}
