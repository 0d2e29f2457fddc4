package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentBuilder;

import org.junit.Test;

import java.util.Map;

/** Job 24: the in-app web page, with the sign-in headers for the app's own domains only. */
public class WebViewJobTest extends AppTest {

	/** An outside page gets only the language and can go to the browser; a page on the app's own host gets the token, its cookie and the client id, and no browser item. */
	@Test
	public void sendsTheAuthHeadersOnlyToItsOwnDomains() throws Exception {
		signIn("token-ann");
		Activity outside = launch(page("http://drinks.example/offer"));
		assertEquals("[Accept-Language]", headers(outside).keySet().toString());
		shadowOf(outside).clickMenuItem(R.id.menu_open_browser);
		Intent browser = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://drinks.example/offer", browser.getDataString());

		String own = app.getString(R.string.api_url) + "/guide";
		Activity page = launch(page(own));
		assertEquals(own, shadowOf(findView(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		Map<String, String> headers = headers(page);
		assertEquals("token-ann", headers.get(HeaderProvider.HEADER_AUTH_TOKEN));
		assertEquals("remember_token=token-ann", headers.get("Cookie"));
		assertTrue(headers.containsKey(HeaderProvider.HEADER_UUID) && headers.containsKey(HeaderProvider.HEADER_LANGUAGE));
		assertEquals("Guide", ((ActionBarActivity) page).getSupportActionBar().getTitle().toString());
		assertNull(shadowOf(page).getOptionsMenu().findItem(R.id.menu_open_browser));
	}

	private Intent page(String url) {
		return new IntentBuilder(app, WebViewActivity.class).withParcelable("extra.web.view.info", new WebViewInfo(url, "Guide")).build();
	}

	private static Map<String, String> headers(Activity page) {
		return shadowOf(findView(page.getWindow().getDecorView(), WebView.class)).getLastAdditionalHttpHeaders();
	}
}
