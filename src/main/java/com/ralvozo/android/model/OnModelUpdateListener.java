/*
 * Declares callbacks for a model's load success and failure and for the start and end of its
 * loading.
 */
package com.ralvozo.android.model;

public interface OnModelUpdateListener<M extends BaseRequestModel> {

	public void onModelSuccess(M model);

	public void onModelFailure(M model);

	public void onModelBeginLoading(M model);

	public void onModelFinishLoading(M model);

}
