/*
 * Adds a float progress notification to the response callback for T.
 */
package com.ralvozo.android.listener;

import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.http.OnResponseListener;

public interface OnProgressResponseListener<T extends BaseResponse> extends OnResponseListener<T> {
    public void onProgressResponse(float progress);
}
