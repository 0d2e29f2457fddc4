/*
 * Provides the base fragment that every screen fragment extends, wiring it to the event bus, view
 * injection and the host AbstractActivity. It registers with the bus in onCreate and unregisters
 * in onDestroy, injects views after the view is created, and keeps the creation bundle so a saved
 * list position can be restored later. Most UI helpers forward to the host activity, some only
 * when it is attached. setUserVisibleHint turns visibility changes into edge-triggered callbacks,
 * and a main-looper handler is created on first use.
 */
package com.ralvozo.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import android.support.v7.app.ActionBar;
import android.support.v4.app.Fragment;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.AbstractTabsActivity;
import com.ralvozo.android.activity.ChatRoomActivity;
import com.ralvozo.android.activity.SocialUserActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.gplus.GPlusHandler;

public abstract class AbstractFragment extends Fragment implements ViewInjector {

	/**
	 * Resolved from the runtime class, so every subclass gets its own tag without overriding.
	 */
	protected final String TAG = getClass().getSimpleName();

	private Handler mHandler;

	protected boolean mLoading;

	private static final String STATE_LIST_POSITION = "state.list.position";

	/**
	 * Held from onCreate so restoreListPosition can read the saved position later, until
	 * clearSavedInstanceState drops it.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Starts false, so the first setUserVisibleHint(true) counts as becoming visible.
	 */
	private boolean mVisibleToUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		// Registration here is paired with unregister in onDestroy, which keeps bus delivery to
		// the span between the two.
		BusProvider.get().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.get().unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injects views once the view exists; subclasses call super first so injected fields are
		// set before they use them.
		Injector.injectViews(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With the default getListView returning null, nothing is saved.
		if (getListView() != null) {
			outState.putInt(STATE_LIST_POSITION, getListView().getFirstVisiblePosition());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4: provider login request
		if (requestCode == 4 && resultCode == android.app.Activity.RESULT_OK) {
			// The login result's intent action names the provider that was added.
			onLoginComplete(Provider.from(data.getAction()));
		}

		if (getActivity() != null) {
			// Every result is forwarded to FacebookTool when attached, whatever the request code.
			FacebookTool.getInstance().onActivityResult(getBanjoActivity(), requestCode, resultCode, data);
		}
	}

	/**
	 * Subclasses override this to enable position saving, restoring and scrolling to top; null
	 * turns those off.
	 */
	protected ListView getListView() {
		return null;
	}

	public AbstractActivity getBanjoActivity() {
		return (AbstractActivity) getActivity();
	}

	public void refreshTabs() {
		if (getActivity() != null && getActivity() instanceof AbstractTabsActivity) {
			((AbstractTabsActivity) getActivity()).refreshTabs();
		} else if (getActivity() != null && getActivity() instanceof MainTabletActivity) {
			((MainTabletActivity) getActivity()).refreshTabs();
		}
	}

	public boolean hasNewContent() {
		return false;
	}

	public Bundle getExtras() {
		// Fragment arguments win; the activity's extras are used only when there are no arguments
		// and the host is attached, otherwise the result can be null.
		return getArguments() == null && getBanjoActivity() != null ? getBanjoActivity().getExtras() : getArguments();
	}

	public void onActivityAttachedToWindow() {
	}

	public void startUserActivity(SocialUser user) {
		SocialUserActivity.start(getActivity(), user);
	}

	public void startUserActivity(SocialUpdate update) {
		SocialUserActivity.start(getActivity(), update);
	}

	public void startChatActivity(SocialUser user) {
		ChatRoomActivity.start(getActivity(), user);
	}

	public void startUrl(String url) {
		WebViewActivity.start(getBanjoActivity(), url);
	}

	public void startLoginForResult(Provider provider) {
		getBanjoActivity().startLoginForResult(provider);
	}

	public void showLoadingMask() {
		getBanjoActivity().showLoadingMask();
	}

	public void showLoadingMask(int messageId) {
		getBanjoActivity().showLoadingMask(messageId);
	}

	public void showLoadingMask(CharSequence message) {
		getBanjoActivity().showLoadingMask(message);
	}

	public void hideLoadingMask() {
		if (getBanjoActivity() != null) {
			getBanjoActivity().hideLoadingMask();
		}
	}

	public ActionBar getSupportActionBar() {
		return getBanjoActivity().getSupportActionBar();
	}

	public void setTitle(int titleRes) {
		if (getBanjoActivity() != null) {
			getBanjoActivity().setTitle(titleRes);
		}
	}

	public void setTitle(CharSequence title) {
		if (getBanjoActivity() != null) {
			getBanjoActivity().setTitle(title);
		}
	}

	/**
	 * Replaces the fragment in the tabs pager with the given fragment and adds the transaction to the back stack.
	 * 
	 * @param fragment
	 *            The new Fragment that will be replacing the current fragment.
	 */
	public void transitionToFragment(AbstractFragment fragment) {
		FragmentManager fm;
		fm = getBanjoActivity().getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		// Replaces whatever sits in the tabs pager container, and the back stack entry lets back
		// restore the previous fragment.
		ft.replace(R.id.tabs_pager, fragment);
		ft.addToBackStack(null);

		ft.commit();
	}

	public void onLoginComplete(Provider provider) {
		BanjoAnalytics.tagEvent(TAG, "Network Added", provider.getDisplayName());
	}

	public Handler getHandler() {
		if (mHandler == null) {
			// Created lazily on the main looper, so post() always runs work on the UI thread.
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	public void post(Runnable runnable) {
		getHandler().post(runnable);
	}

	public void showMessageDialog(int messageId, int titleId) {
		getBanjoActivity().showMessageDialog(getString(messageId), getString(titleId));
	}

	public void showMessageDialog(String message) {
		getBanjoActivity().showMessageDialog(message, null);
	}

	public void showMessageDialog(int messageId) {
		getBanjoActivity().showMessageDialog(getString(messageId));
	}

	public void showLocationDialog() {
		getBanjoActivity().showLocationDialog();
	}

	public void showConfirmationDialog(int messageId, DialogInterface.OnClickListener onConfirmListener) {
		getBanjoActivity().showConfirmationDialog(messageId, onConfirmListener);
	}

	public void showConfirmationDialog(String message, DialogInterface.OnClickListener onConfirmListener) {
		getBanjoActivity().showConfirmationDialog(message, onConfirmListener);
	}

	public void showNetworkError() {
		showNetworkError(R.string.network_error);
	}

	public void showNetworkError(int messageId) {
		if (getBanjoActivity() != null) {
			getBanjoActivity().showNetworkError(messageId);
		}
	}

	protected void restoreListPosition() {
		// Applies only when the list exists and the creation bundle held a position; a saved 12
		// selects row 12.
		if (getListView() != null && mSavedInstanceState != null && mSavedInstanceState.containsKey(STATE_LIST_POSITION)) {
			getListView().setSelection(mSavedInstanceState.getInt(STATE_LIST_POSITION));
		}
	}

	protected void clearSavedInstanceState() {
		mSavedInstanceState = null;
	}

	/**
	 * Method that traps back button presses; override in interested fragment. Return true if the event was consumed.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public GPlusHandler getGooglePlusHandler() {
		return getBanjoActivity().getGooglePlusHandler();
	}

	public void onGPlusConnected() {
	}

	/**
	 * Jumps to row 0 with setSelection rather than animating, and does nothing for a missing list,
	 * adapter or empty adapter.
	 */
	public void smoothScrollToTop() {
		ListView listView = getListView();
		if (listView != null && listView.getAdapter() != null && !listView.getAdapter().isEmpty()) {
			listView.setSelection(0);
		}
	}

	@Override
	public View findViewById(int resourceId) {
		// getView() is null before onCreateView and after the view is destroyed, so calls outside
		// that span throw NullPointerException.
		return getView().findViewById(resourceId);
	}

	public String getAnalyticsTag() {
		return TAG;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		boolean previousVisibility = mVisibleToUser;
		mVisibleToUser = isVisibleToUser;

		// Only changes fire callbacks: false to true calls onFragmentVisibleToUser, true to false
		// calls onFragmentInvisibleToUser, and repeated values do nothing.
		if (!previousVisibility && isVisibleToUser) {
			onFragmentVisibleToUser();
		} else if (previousVisibility && !isVisibleToUser) {
			onFragmentInvisibleToUser();
		}
	}

	protected void onFragmentVisibleToUser() {
	}

	protected void onFragmentInvisibleToUser() {
	}

	public boolean isVisibleToUser() {
		return mVisibleToUser;
	}

}
