/*
 * Shows the list of settings and passes each tapped setting to the hosting SettingsListActivity,
 * which decides what to open. On tablets the list uses single choice and clicks its first row at
 * startup. The checked row stays on the last setting that opened a fragment. The footers show the
 * app version and, on phones only, a tappable logo that opens a web page.
 */
package com.ralvozo.android.fragment.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.settings.SettingsListActivity;
import com.ralvozo.android.adapter.SettingsListAdapter;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceUtils;

public class SettingsListFragment extends AbstractFragment implements AdapterView.OnItemClickListener {

	@InjectView(R.id.list)
	private ListView mListView;

	private SettingsListAdapter mAdapter;

	/**
	 * Position of the last clicked setting that has a fragment class; -1 until one is clicked.
	 */
	private int mPreviousSelection = -1;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.fragment_settings_list, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		setTitle( R.string.settings );
		setupFooter();

		mAdapter = new SettingsListAdapter( getActivity() );
		mListView.setAdapter( mAdapter );
		mListView.setOnItemClickListener( this );

		// Tablets only: single-choice mode keeps a row checked, and clicking row 0 opens the first
		// setting at once.
		DeviceUtils.runOnTablet( new Runnable() {
			@Override
			public void run() {
				// auto navigate to default fragment
				mListView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
				mListView.performItemClick( mListView.getChildAt( 0 ), 0, mAdapter.getItemId( 0 ) );
			}
		} );
	}

	/**
	 * Runs before setAdapter in onViewCreated, which older list views require before footers can
	 * be added.
	 */
	private void setupFooter() {
		// truste logo - only for phone
		TextView versionNumber = WidgetUtils.getEmptyView( getActivity(), "v" + BanjoApplication.getVersion() );
		mListView.addFooterView( versionNumber, null, false );
		DeviceUtils.runOnPhone( new Runnable() {
			@Override
			public void run() {
				View trusteLayout = LayoutInflater.from( getActivity() ).inflate( R.layout.truste_footer_view, null );
				// Tapping the phone-only footer opens a web page without a share menu, titled from
				// a string resource.
				trusteLayout.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						WebViewActivity.startWithNoShareMenu( getActivity(),
								"http://privacy-policy.truste.com/certified-policy/mobile/app/en/Banjo.com",
								getString( R.string.title_truste ) );
					}
				} );
				mListView.addFooterView( trusteLayout, null, false );
			}
		} );
	}

	@Override
	public void onResume() {
		super.onResume();
		Me.get().fetchSettings();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		SettingsListAdapter.Setting setting = mAdapter.getItem( position );

		// A setting without a fragment class does not replace the shown page, so the check goes
		// back to the previous row and leaves the tapped row unchecked.
		if ( setting.getFragmentClass() == null ) {
			if ( mPreviousSelection >= 0 ) {
				mListView.setItemChecked( mPreviousSelection, true );
			}
			mListView.setItemChecked( position, false );
		}

		// The hosting activity decides what the setting opens.
		getSettingsActivity().onSettingClick( setting );

		// Only fragment-backed settings become the row that the check goes back to.
		if ( setting.getFragmentClass() != null ) {
			mPreviousSelection = position;
		}
	}

	public SettingsListActivity getSettingsActivity() {
		// The cast requires the fragment to be hosted by SettingsListActivity; any other host
		// throws ClassCastException.
		return ( SettingsListActivity )getActivity();
	}

}
