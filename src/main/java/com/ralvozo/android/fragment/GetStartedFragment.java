/*
 * Shows the get-started screen and marks the get-started tile as seen as soon as the fragment is
 * created, announcing that change on the event bus. The screen is a list whose only rows are two
 * non-selectable headers, a tappable video thumbnail and an account sync view, above an adapter
 * that has no items. The sync view is refreshed on every resume.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventConfigChanged;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.AccountSyncView;

public class GetStartedFragment extends AbstractFragment {

    @InjectView(R.id.list)
    private ListView mListView;

    private AccountSyncView mAccountSyncView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set a flag to not show the get started tile again
        ConfigurationProvider configurationProvider = new ConfigurationProvider();
        // Writing the flag before posting EventConfigChanged means subscribers already read the
        // new value when they react.
        configurationProvider.setShowGetStartedTile(false);
        BusProvider.post(new EventConfigChanged());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_started, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set up video thumbnail
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.view_video_header, null, false);

        ImageView thumbnail = (ImageView) headerView.findViewById(R.id.video_thumbnail);
        thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BanjoAnalytics.tagEvent(GetStartedFragment.class.getSimpleName(),
                        "Clicked Video");
                IntentUtils.startVideoIntent(getActivity());
            }
        });

        // create sync view
        mAccountSyncView = new AccountSyncView(getActivity());

        // Headers are added before setAdapter, because older Android versions reject addHeaderView
        // after an adapter is set. Passing false makes both headers non-selectable.
        mListView.addHeaderView(headerView, null, false);
        mListView.addHeaderView(mAccountSyncView, null, false);

        // set an empty adapter
        mListView.setAdapter(new BanjoArrayAdapter<Void>(getActivity()) {

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return null;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The sync view only exists once onViewCreated has run, so the null check covers a resume
        // without a view.
        if (mAccountSyncView != null) {
            mAccountSyncView.refresh();
        }
    }

}
