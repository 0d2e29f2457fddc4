/*
 * Runs a tabbed screen whose pages come from the subclass through getFragment and
 * getFragmentCount. onCreate inflates the layout, builds a TabsAdapter over the injected tab strip
 * and pager, binds them at the start index and records the current tab in mLastTabIndex.
 * onTabChanged pauses the previous fragment, resumes the visible one and sends the analytics
 * events. Resume, pause and activity results are forwarded to the fragments. refreshTabs later
 * redraws the titles and the new-content markers.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.TabsAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.ToggleableViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractTabsActivity extends AbstractActivity {

	@InjectView(R.id.tabs_pager)
	protected ToggleableViewPager mTabsPager;
	@InjectView(R.id.tab_titles)
	protected TabPageIndicator mTabStrip;
	protected TabsAdapter mTabsAdapter;

	/**
	 * -1 means no tab has been recorded, and onTabChanged then skips pausing a previous fragment.
	 * onTabChanged reads this value but does not update it; setLastTabIndex is the shown way to
	 * change it.
	 */
	private int mLastTabIndex = -1;

	public abstract Fragment getFragment(int position);

	public abstract int getFragmentCount();

	public String getTabTitle(int position) {
		return "";
	}

	/**
	 * A non-zero string resource id here takes precedence over getTabTitle in refreshTabs.
	 */
	public int getTabTitleId(int position) {
		return 0;
	}

	public int getIconResId(int position) {
		return 0;
	}

	public int getStartIndex() {
		// 0 (the first tab) is returned when the extra is absent and passed straight to the tab strip.
		int startIndex = 0;
		if (getExtras() != null) {
			startIndex = getExtras().getInt("extra.tabs.start", 0);
		}

		return startIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The injected mTabStrip and mTabsPager must be set once this returns, because they are
		// used on the next lines.
		setContentView(getLayoutId());

		// An adapter that a subclass assigns before this point is kept.
		if (mTabsAdapter == null) {
			mTabsAdapter = new TabsAdapter(this, mTabStrip, mTabsPager);
		}

		mTabStrip.setOnPageChangeListener(mTabsAdapter);
		mTabStrip.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				// The bus event goes out first, then the tab scrolls to top only if it is an
				// AbstractFragment.
				BusProvider.post(new EventTabReslected(position));

				Fragment fragment = getFragment(position);
				if (fragment instanceof AbstractFragment) {
					((AbstractFragment) fragment).smoothScrollToTop();
				}
			}
		});

		mTabStrip.setViewPager(mTabsPager, getStartIndex());

		// Read after binding, so it reflects the start tab chosen by getStartIndex.
		mLastTabIndex = mTabsPager.getCurrentItem();
	}

	protected int getLayoutId() {
		return R.layout.activity_tabs;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getVisibleFragment() != null && shouldTagFragments()) {
			BanjoAnalytics.tagScreen(getVisibleFragment().getClass().getSimpleName());
			BanjoAnalytics.tagEvent(getVisibleFragment().getClass().getSimpleName(), "Entry");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (getVisibleFragment() != null && shouldTagFragments()) {
			BanjoAnalytics.tagEvent(getVisibleFragment().getClass().getSimpleName(), "Exit");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to every fragment whatever its request code, so each fragment must
		// filter for its own codes.
		for (int i = 0; i < getFragmentCount(); i++) {
			getFragment(i).onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onTabChanged(int position) {
		if (mLastTabIndex >= 0) {
			// The fragment lifecycle is driven by hand here: the previous tab gets onPause and an
			// "Exit" event.
			getFragment(mLastTabIndex).onPause();
			BanjoAnalytics.tagEvent(getFragment(mLastTabIndex).getClass().getSimpleName(), "Exit");
		}

		// The visible fragment comes from the pager's current item and is resumed only if it
		// reports isVisible.
		if (getVisibleFragment().isVisible()) {
			getVisibleFragment().onResume();
		}

		Fragment fragment = getFragment(position);
		if (shouldTagFragments()) {
			BanjoAnalytics.tagScreen(fragment.getClass().getSimpleName());
			BanjoAnalytics.tagEvent(fragment.getClass().getSimpleName(), "Entry");
		}

		// Two tab-switch events are sent: one names the new fragment, the other carries "New Flag"
		// as the string "true" or "false".
		BanjoAnalytics.tagEvent(TAG, "Tab Switch", fragment.getClass().getSimpleName());

		HashMap<String, String> map = AnalyticsUtil.getParamMap("Tab Switch",
																Pair.create("New Flag", String.valueOf(hasNewContent(position))));
		BanjoAnalytics.tagEvent(TAG, map);
	}

	public int getLastTabIndex() {
		return mLastTabIndex;
	}

	public void setLastTabIndex(int lastTabIndex) {
		this.mLastTabIndex = lastTabIndex;
	}

	public Fragment getVisibleFragment() {
		// Null until the pager view has been injected.
		return mTabsPager != null ? getFragment(mTabsPager.getCurrentItem()) : null;
	}

	/**
	 * Does nothing before the adapter exists. Titles are upper-cased, and the tab's checked state
	 * marks new content.
	 */
	public void refreshTabs() {
		if (mTabsAdapter != null) {
			int count = getFragmentCount();
			for (int i = 0; i < count; i++) {
				TabPageIndicator.TabView tab = mTabStrip.getTabAt(i);
				if (getTabTitleId(i) != 0) {
					tab.setText(StringUtils.upperCase(getString(getTabTitleId(i))));
				} else {
					tab.setText(StringUtils.upperCase(getTabTitle(i)));
				}

				tab.setChecked(hasNewContent(i));
			}
		}
	}

	/**
	 * Only the older fragments flag new content; any other tab has none.
	 */
	public boolean hasNewContent(int position) {
		Fragment fragment = getFragment(position);
		return fragment instanceof AbstractFragment && ((AbstractFragment) fragment).hasNewContent();
	}

	public boolean shouldInvalidateOptionsMenuOnChange() {
		return false;
	}

	/**
	 * Subclasses return false to stop the per-fragment screen and Entry/Exit events; the
	 * tab-switch events are sent regardless.
	 */
	public boolean shouldTagFragments() {
		return true;
	}
}
