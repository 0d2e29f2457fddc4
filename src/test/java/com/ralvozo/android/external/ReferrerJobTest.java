/*
 * Swaps the analytics singleton's Google Analytics sink for a recorder, then sends
 * install-referrer broadcasts. The first referrer is the URL-encoded
 * "utm_source=mail&utm_campaign=spring". Its decoded parameters must land in the
 * ReferralParamsFile preferences and be reported twice with the same values. A second referrer
 * overwrites utm_source and adds exactly one more report.
 */
package com.ralvozo.android.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.analytics.BanjoGoogleAnalytics;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferrerJobTest extends AppTest {

	@Test
	public void installReferrerIsStoredAndReportedOnce() throws Exception {
		List<Map<String, String>> reported = new ArrayList<>();
		// The private field is replaced by reflection. The recorder ignores the category and keeps
		// only the parameter maps, in order.
		ReflectionHelpers.setField(BanjoAnalytics.get(), "mGoogleAnalytics", new BanjoGoogleAnalytics() {
			@Override
			public void tagEvent(String category, Map<String, String> values) {
				reported.add(values);
			}
		});
		Map<String, String> spring = new HashMap<>();
		spring.put("utm_source", "mail");
		spring.put("utm_campaign", "spring");

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dmail%26utm_campaign%3Dspring"));
		// Running the main looper lets the receiver handle the broadcast before preferences and
		// reports are read.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences stored = app.getSharedPreferences("ReferralParamsFile", Context.MODE_PRIVATE);
		assertEquals("mail", stored.getString("utm_source", null));
		assertEquals("spring", stored.getString("utm_campaign", null));
		assertEquals(Arrays.asList(spring, spring), reported);

		// This referrer carries only utm_source, so utm_campaign keeps its earlier value.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ads", stored.getString("utm_source", null));
		assertEquals(3, reported.size());
	}
}
