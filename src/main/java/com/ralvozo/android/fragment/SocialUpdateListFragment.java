/*
 * Lists the social updates posted at one place and opens a tapped update in the detail screen.
 * onActivityCreated reads the place and the updates from the extras, titles the screen with the
 * place name and the update count, and fills a FeedAdapter. onItemClick maps the tapped row back
 * to its feed item.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.adapter.FeedAdapter;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.ArrayList;

public class SocialUpdateListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    ListView mListView;

    private FeedAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Place place = getExtras().getParcelable("extra.place");
        ArrayList<SocialUpdate> updates = getExtras().getParcelableArrayList("extra.social.update");

        // For example, a place named Cafe with three updates gives the title "Cafe (3)".
        setTitle(String.format("%s (%d)", place.getName(), updates.size()));

        mAdapter = new FeedAdapter(this, updates);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        ViewCompat.setChoiceMode(mListView, ListView.CHOICE_MODE_NONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_list;
    }

    @Override
    public String getTagName() {
        return "Update Group";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted by the adapter's first item index, so rows placed before
        // the feed items do not offset the lookup.
        FeedItem feedItem = mAdapter.getItem(position - mAdapter.getFirstItemIndex());

        // Only social update items open a detail screen; any other item type is ignored.
        if (feedItem.getItemType() == FeedItem.FeedItemType.SOCIAL_UPDATE) {
            BanjoAnalytics.tag(getTagName(), "Click", "Social Update");
            // The update is passed under the same extra key that SocialUpdateFragment reads in
            // onCreate, and the activity is started with request code 300.
            new IntentBuilder(getActivity(), SocialUpdateActivity.class).withFragment(SocialUpdateFragment.class,
                R.id.detail_container).addToBackstack().disableTransition()
                .withParcelable("extra.social.update", (SocialUpdate) feedItem).withReferrer(getTagName())
                .startForResult(this, getActivity(), 300);
        }
    }
}
