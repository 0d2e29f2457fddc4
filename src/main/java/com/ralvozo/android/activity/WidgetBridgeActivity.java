/*
 * Routes a launch either to the friends tabs, when the client is authenticated and a current user
 * is loaded, or to the tour after broadcasting a logout action, and then closes itself.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.model.Me;
import com.ralvozo.android.network.BanjoClient;

public class WidgetBridgeActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent;
		
		if (BanjoClient.isAuthenticated() && Me.get() != null) {
			intent = new Intent(this, FriendsTabsActivity.class);
			intent.putExtra("extra.tabs.start", 0);
			intent.putExtra("extra.flag", true);
		} else {
			intent = new Intent(this, TourActivity.class);
			Intent logoutIntent = new Intent("banjo.action.logout");
			sendBroadcast(logoutIntent);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// Finishing keeps this bridge out of the back stack.
		finish();
	}
}
