/*
 * Lists help entries from an adapter and opens the activity that a tapped entry names. Two entries
 * also carry a web page description so the opened screen knows what to load, and the other entries
 * open their activity with no extras.
 */
package com.ralvozo.android.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.adapter.HelpListAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class HelpListActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.list)	protected		ListView				mListView;

	protected HelpListAdapter 	mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_settings_list);
		setTitle(R.string.help);
		mAdapter = new HelpListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HelpListAdapter.Setting setting = mAdapter.getItem(position);
		// Entries with no activity class ignore taps entirely.
		if (setting.getActivityClass() != null) {
			Intent settingIntent = new Intent(this, setting.getActivityClass());
			if (setting == HelpListAdapter.Setting.FAQS) {
				settingIntent.putExtra("extra.web.view.info", new WebViewInfo("http://www.vendor.example/v3/_android/faq/"));
			} else if (setting == HelpListAdapter.Setting.GET_STARTED) {
				// Only the getting started tap is tagged for analytics.
				BanjoAnalytics.tagEvent(TAG, "Get Started Click");
				// Getting started also passes its own title and turns the share flag off, while
				// FAQs pass only the address.
				settingIntent.putExtra("extra.web.view.info", new WebViewInfo("http://vendor.example/v3/mobile/flex-getting-started/",
						getString(R.string.getting_started)));
				settingIntent.putExtra("extra.share.flag", false);
			}
			
			startActivity(settingIntent);
		}
	}
}
