/*
 * Specialises the tabbed screen for update feeds whose tabs are AbstractUpdatesFragment pages. An
 * optional latitude and longitude are read from the extras. Subclasses supply refresh, paging and
 * fragment notification. Each tab change also calls the selected fragment's onTabSelected.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.provider.DateProvider;

import java.util.Date;

public abstract class AbstractUpdatesActivity extends AbstractTabsActivity {

	protected boolean mLoading;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative one. It marks "no location
	 * given", so callers must compare against it rather than against 0.
	 */
	protected double mLatitude = Double.MIN_VALUE;
	protected double mLongitude = Double.MIN_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getExtras() != null) {
			mLatitude = getExtras().getDouble("extra.latitude", Double.MIN_VALUE);
			mLongitude = getExtras().getDouble("extra.longitude", Double.MIN_VALUE);
		}
	}

	public abstract void refresh();

	public abstract void loadMore();

	protected abstract void notifyFragmentsUpdated();

	protected abstract void notifyFragmentsUpdatesCleared();

	public boolean isLoading() {
		return mLoading;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public void onTabChanged(int position) {
		super.onTabChanged(position);

		// The cast requires every tab to be an AbstractUpdatesFragment; any other fragment throws
		// ClassCastException here.
		AbstractUpdatesFragment fragment = (AbstractUpdatesFragment) getFragment(position);
		fragment.onTabSelected();
	}

	@Override
	public AbstractUpdatesFragment getVisibleFragment() {
		return (AbstractUpdatesFragment) super.getVisibleFragment();
	}

	/**
	 * The before date for loading comes from DateProvider instead of the current clock.
	 */
	public Date getBeforeDate() {
		return DateProvider.get();
	}
}
