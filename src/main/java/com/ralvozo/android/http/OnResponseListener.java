package com.ralvozo.android.http;

/**
 * Callback pair receiving the parsed response on success or on error.
 */
public interface OnResponseListener<T extends BaseResponse> {

    public void onResponseSuccess(T response);

    public void onResponseError(T response);
}
