package com.ralvozo.android.test;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: at sdk 35 ActivityThread asks this whether an activity that LocalActivityManager starts
 * (the map that PlacesMapFragment embeds) is an SDK-sandbox one, through a package manager call
 * Robolectric doesn't serve. None of the app's activities is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
