/*
 * Lists the sponsored updates for one user, taken from a list passed in extras or saved state and
 * filtered down to that user's posts. Tapping a sponsored row logs an event and opens its URL in a
 * web view titled with the poster's name. The full unfiltered list is what gets saved, and it is
 * filtered again each time the view is created.
 */
package com.ralvozo.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.SponsoredUserFeedAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.ArrayList;

public class SponsoredUserFragment extends AbstractFragment {

    @InjectView(R.id.list)
    private ListView mListView;

    protected SocialUser mUser;
    protected ArrayList<SponsoredUpdate> mUpdates;

    private SponsoredUserFeedAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_user, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Extras are read after saved state and overwrite it when present, so saved values are
        // only used when there are no extras.
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getParcelable("extra.user");
            mUpdates = savedInstanceState.getParcelableArrayList("extra.sponsored.updates");
        }

        if (getExtras() != null) {
            mUser = getExtras().getParcelable("extra.user");
            mUpdates = getExtras().getParcelableArrayList("extra.sponsored.updates");
        }

        // Assumes one of the two sources supplied a user; a null mUser fails here.
        setTitle(mUser.getName());

        // Starts with no data; addAllUpdates fills it at the end of onViewCreated.
        mAdapter = new SponsoredUserFeedAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SocialUpdate socialUpdate = mAdapter.getItem(position);
                // Only rows holding a SponsoredUpdate open a link; the web view title is the
                // posting user's name.
                if (socialUpdate != null && socialUpdate instanceof SponsoredUpdate) {
                    BanjoAnalytics.tagEvent(TAG, "Single Sponsored Post Click");
                    String url = ((SponsoredUpdate)socialUpdate).getUrl();
                    WebViewActivity.start(getActivity(), url, socialUpdate.getUser().getName());
                }
            }
        });

        addAllUpdates(mUpdates);
    }

    /**
     * Keeps only updates whose user id matches mUser; for example five updates with two from this
     * user leave two rows. A null or empty list leaves the adapter unchanged.
     */
    private void addAllUpdates(ArrayList<? extends SocialUpdate> socialUpdates) {
        if (!CollectionUtils.isEmpty(socialUpdates)) {
            ArrayList<SocialUpdate> updates = CollectionUtils.newArrayList();
            for (SocialUpdate socialUpdate : socialUpdates) {
                if (socialUpdate.getUser().getId().equals(mUser.getId())) {
                    updates.add(socialUpdate);
                }
            }

            mAdapter.replaceAll(updates);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a user is known; the list is stored unfiltered and filtered again on
        // restore.
        if (mUser != null) {
            outState.putParcelable("extra.user", mUser);
            outState.putParcelableArrayList("extra.sponsored.updates", mUpdates);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws rows for the new configuration, then restores the scroll position on a later
        // posted run, once layout has happened.
        mAdapter.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                restoreListPosition();
                clearSavedInstanceState();
            }
        });
    }
}
