/*
 * Hosts the settings list and reacts to the entries it reports through onSettingClick. An entry
 * with a screen opens as a fragment in the detail container on tablets, or as its own activity on
 * phones; the logout entry asks for confirmation first. The current user's settings are fetched
 * again on every resume, and back presses go to the detail fragment before the activity.
 */
package com.ralvozo.android.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.adapter.SettingsListAdapter;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceRunnable;

public class SettingsListActivity extends AbstractActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// refresh settings
		if (Me.get() != null) {
			Me.get().fetchSettings();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// resize master container
		View master = findViewById(R.id.master_container);
		// The master container is only present in layouts that have it, so the resize is skipped
		// when it is missing; the width comes from a dimension resource that can differ per
		// configuration.
		if (master != null) {
			// Copying the current params keeps the height, and only the width is replaced.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(master.getLayoutParams());
			params.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);
			master.setLayoutParams(params);
		}
	}

	public void onSettingClick(final SettingsListAdapter.Setting setting) {
		
		BanjoAnalytics.tagEvent(TAG, "Setting Click", setting.toString());
		
		if (setting.getActivityClass() != null) {
			
			// Both paths are supplied here, and DeviceRunnable decides which one runs.
			new DeviceRunnable() {
				
				@Override
				public void runOnTablet() {
					Fragment fragment;
					
					// FAQs and getting started pass the address under a different key than the
					// help list uses, plus a share flag set to false, and getting started also
					// passes a title. Other fragments get no arguments.
					if (setting == SettingsListAdapter.Setting.FAQS) {
						Bundle extras = new Bundle();
						extras.putString("extras.url", "http://www.vendor.example/v3/_android/faq/");
						extras.putBoolean("extra.share.flag", false);
						fragment = Fragment.instantiate(SettingsListActivity.this, setting.getFragmentClass().getName(), extras);
					} else if (setting == SettingsListAdapter.Setting.GET_STARTED) {
						Bundle extras = new Bundle();
						extras.putString("extras.url", "http://vendor.example/v3/mobile/flex-getting-started/");
						extras.putBoolean("extra.share.flag", false);
						extras.putString("extra.title", getString(R.string.getting_started));
						fragment = Fragment.instantiate(SettingsListActivity.this, setting.getFragmentClass().getName(), extras);
					} else {
						fragment = Fragment.instantiate(SettingsListActivity.this, setting.getFragmentClass().getName());
					}
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// Replace swaps out whatever detail fragment was shown, so only one detail
					// sits in the container.
					ft.replace(R.id.detail_container, fragment);
					ft.commit();
				}
				
				@Override
				public void runOnPhone() {
					Intent settingIntent = new Intent(SettingsListActivity.this, setting.getActivityClass());
					startActivity(settingIntent);
				}
			};
		} else if (setting == SettingsListAdapter.Setting.LOGOUT) {
			confirmLogout();
		}
	}
	
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.logout);
		builder.setMessage(R.string.confirm_logout);
		// Only the positive button logs out, and cancel just dismisses the dialog.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tagEvent(TAG, "Logout Confirm Click");
				BanjoApplication.logout(SettingsListActivity.this);
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}
	
	@Override
	public void onBackPressed() {
		AbstractFragment fragment = (AbstractFragment)getSupportFragmentManager().findFragmentById(R.id.detail_container);
		boolean canGoBack = false;
		
		// With no detail fragment, back goes straight to the activity; a true result from the
		// fragment means it handled the press.
		if (fragment != null) {
			canGoBack = fragment.onBackPressed();
		}
		
		if (!canGoBack) {
			super.onBackPressed();
		}
	}
}
