package com.ralvozo.android.model;

//simple class to override only what you need
public class SimpleModelUpdateListener<M extends BaseRequestModel> implements OnModelUpdateListener<M> {

	/**
	 * All callbacks do nothing; subclasses override only the ones they need.
	 */
	@Override
	public void onModelSuccess(M model) {

	}

	@Override
	public void onModelFailure(M model) {

	}

	@Override
	public void onModelBeginLoading(M model) {

	}

	@Override
	public void onModelFinishLoading(M model) {

	}

}
