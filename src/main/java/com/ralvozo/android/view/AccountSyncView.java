/*
 * Shows a titled list of providers from AccountSyncAdapter, and hides the list and title once Me
 * has every account of the add-network provider set. Tapping an unlinked provider asks the hosting
 * AbstractActivity to start its login; tapping a linked one opens the accounts settings screen.
 * Sync progress calls go straight to the adapter. refresh re-reads the adapter, resizes the list
 * to fit its rows and recomputes visibility.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.settings.AccountsSettingsActivity;
import com.ralvozo.android.adapter.AccountSyncAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.WidgetUtils;

public class AccountSyncView extends RelativeLayout implements AdapterView.OnItemClickListener, ViewInjector {

	@InjectView(R.id.provider_list)
	private ListView mProviderList;
	@InjectView(R.id.title_text)
	private TextView mTitleText;

	private AccountSyncAdapter mAdapter;

	public AccountSyncView(Context context) {
		this(context, null);
	}

	public AccountSyncView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountSyncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The layout is attached to this view before injection, because the annotated list and
		// title are read right after and must come from it.
		LayoutInflater.from(context).inflate(R.layout.view_friends_first, this, true);

		Injector.injectViews(this);

		mAdapter = new AccountSyncAdapter(context);
		mProviderList.setAdapter(mAdapter);
		mProviderList.setOnItemClickListener(this);

		// give it a slight delay before checking Me for more accounts the first
		// time
		new Handler().postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// Runs on a later pass of the constructing thread's looper, ahead of messages
				// already queued, so the first visibility check happens only after construction
				// has finished.
				refresh();
			}
		});
	}

	public void setNetworkSyncing(Provider provider) {
		mAdapter.setNetworkSyncing(provider);
	}

	public void setNetworksSynced() {
		mAdapter.setNetworksSynced();
	}

	public void refresh() {
		mAdapter.refresh();
		// Resized after the adapter refresh because the number of rows may have changed.
		WidgetUtils.setListViewHeightBasedOnChildren(mProviderList);

		if (Me.hasAllAccounts(Provider.getAddNetworkProvider())) {
			setVisibility(View.GONE);
		}
		else {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Provider clickedNetwork = mAdapter.getItem(position);
		if (!Me.hasAccount(clickedNetwork)) {
			// When the context is not an AbstractActivity, a tap on an unlinked provider does
			// nothing.
			if (getContext() instanceof AbstractActivity) {
				((AbstractActivity) getContext()).startLoginForResult(clickedNetwork);
			}
		}
		else {
			Intent settingIntent = new Intent(getContext(), AccountsSettingsActivity.class);
			getContext().startActivity(settingIntent);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Only the list and title change. super.setVisibility is not called, so this layout keeps
		// its own visibility state.
		mProviderList.setVisibility(visibility);
		mTitleText.setVisibility(visibility);
	}

	public void setTitle(CharSequence title) {
		// Shows the title even if refresh or setVisibility hid it, while the list keeps its
		// current visibility.
		mTitleText.setText(title);
		mTitleText.setVisibility(VISIBLE);
	}

	public void setTitle(int titleId) {
		mTitleText.setText(titleId);
		mTitleText.setVisibility(VISIBLE);
	}

	public TextView getTitleTextView() {
		return mTitleText;
	}

}
