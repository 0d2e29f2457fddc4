/*
 * Wraps one Localytics session that every instance shares through a static field. Each method
 * forwards to that session, which is created lazily on first use with the release key read from
 * string resources.
 */
package com.ralvozo.android.util.analytics;

import android.content.Context;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.localytics.android.LocalyticsSession;

import java.util.Map;

public class BanjoAnalyticsSession {

	private static LocalyticsSession sLocalyticsSession;

	/**
	 * The static field is checked and set without locking; once created, the same session is
	 * returned to every instance.
	 */
	public LocalyticsSession getSession() {
		if (sLocalyticsSession == null) {
			Context context = BanjoApplication.getContext();
			String key = context.getString(R.string.localytics_key_release);
			sLocalyticsSession = new LocalyticsSession(context, key);
		}
		return sLocalyticsSession;
	}

	public void open() {
		getSession().open();
	}

	public void close() {
		getSession().close();
	}

	public void upload() {
		getSession().upload();
	}

	public void tagEvent(String key, Map<String, String> attributes) {
		getSession().tagEvent(key, attributes);
	}

	public void tagScreen(String screenName) {
		getSession().tagScreen(screenName);
	}

}
