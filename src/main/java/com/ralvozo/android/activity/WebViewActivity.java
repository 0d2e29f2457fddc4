/*
 * Hosts a web view screen for a WebViewInfo passed in the intent and keeps that info across
 * recreation. The static start methods either build the intent directly from a URL and title, or
 * pass a WebViewInfo through IntentBuilder. For non-fullscreen info, IntentBuilder is also given
 * WebViewFragment, its container layout and a back stack entry. Back presses step through the
 * fragment's page history before leaving the screen.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;

public class WebViewActivity extends BaseActivity {

	private WebViewInfo mWebViewInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			mWebViewInfo = (WebViewInfo) getIntent().getParcelableExtra(
					"extra.web.view.info");
		} else {
			mWebViewInfo = (WebViewInfo) savedInstanceState
					.getParcelable("extra.web.view.info");

			// After recreation, a non-fullscreen page is not kept here when ResourceUtils reports
			// a split view; the activity finishes, though setContentView below still runs.
			if (!mWebViewInfo.isFullscreen() && ResourceUtils.hasSplitView()) {
				finish();
			}
		}

		setContentView(R.layout.activity_web_view);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("extra.web.view.info", mWebViewInfo);
	}

	public static void start(FragmentActivity activity,
			WebViewInfo webViewInfo, String sourceTag) {
		IntentBuilder intentBuilder = new IntentBuilder(activity,
				WebViewActivity.class).withParcelable("extra.web.view.info",
				webViewInfo).withReferrer(sourceTag);

		// Fullscreen info skips the fragment and back stack settings, so only the parcelable and
		// the referrer go into the intent.
		if (!webViewInfo.isFullscreen()) {
			intentBuilder.withFragment(WebViewFragment.class,
					webViewInfo.getContainerLayoutId());
			intentBuilder.addToBackstack();
		}

		intentBuilder.start(activity);
	}

	public static void start(Activity activity, String url) {
		// The URL doubles as the title, so the page heading shows the address itself.
		start(activity, url, url);
	}

	public static void start(Activity activity, String url, String title) {
		activity.startActivity(getIntent(activity, url, title, true));
	}

	public static void startWithNoShareMenu(Activity activity, String url, String title) {
		activity.startActivity(getIntent(activity, url, title, false));
	}

	/**
	 * This screen has no share menu, so shareMenu changes nothing here.
	 */
	public static Intent getIntent(Activity activity, String url, String title, boolean shareMenu) {
		return new Intent(activity, WebViewActivity.class).putExtra("extra.web.view.info", new WebViewInfo(url, title));
	}

	@Override
	public void onBackPressed() {
		WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.web_view_fragment);
		// With no fragment or no page history, back uses the default behaviour; otherwise it moves
		// one page back inside the web view.
		if (fragment == null || !fragment.canGoBack()) {
			super.onBackPressed();
		} else {
			fragment.goBack();
		}
	}
}
