/*
 * Shows the social networks as a list with a suggest footer, and routes a tapped network by its
 * account state. A missing account starts a login, an invalid token opens a refresh dialog, and a
 * valid token opens that network's posting screen. Foursquare also needs location services; when
 * they are off, a dialog is shown and nothing is launched. The footer opens the suggestion screen,
 * and SocialGridActivity is named through the base class's tablet-class hook.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.SocialListAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.GeoUtils;

public class SocialListActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    private ListView mListView;
    private SocialListAdapter mAdapter;
    private TextView mSuggestFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);
        setTitle(R.string.social);

        // build the suggest footer
        mSuggestFooter = new TextView(this);
        mSuggestFooter.setText(R.string.suggest_network);
        mSuggestFooter.setGravity(Gravity.CENTER);
        mSuggestFooter.setTextColor(getResources().getColorStateList(R.color.gray_link));
        mSuggestFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setPadding takes pixels, so the 10 is a raw pixel gap above the text and is not scaled
        // by screen density.
        mSuggestFooter.setPadding(0, 10, 0, 0);
        // Passing false for isSelectable stops the footer from firing onItemClick, so every
        // position handed to getItem falls within the adapter's providers; the footer's own click
        // listener below handles its taps. On older Android versions a footer must be added before
        // setAdapter, so keep this order.
        mListView.addFooterView(mSuggestFooter, null, false);
        mAdapter = new SocialListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // setup suggest
        mSuggestFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSuggest();
            }
        });
    }

    @Override
    protected Class getTabletActivityClass() {
        return SocialGridActivity.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        Provider provider = mAdapter.getItem(position);

        if (!Me.hasAccount(provider)) {
            startLoginForResult(provider);
        } else if (!Me.get().getAccount(provider).hasValidToken()) {
            Me.showTokenRefreshDialog(this, provider);
        } else {
            // user is logged in, start activity
            Intent socialIntent = null;
            switch (provider) {
                case TWITTER:
                    socialIntent = new Intent(this, CreateTweetActivity.class);
                    break;
                case FACEBOOK:
                    socialIntent = new Intent(this, CreateFacebookCheckinActivity.class);
                    break;
                case FOURSQUARE:
                    // foursquare requires location services
                    if (GeoUtils.isLocationServicesEnabled()) {
                        socialIntent = new Intent(this, SocialVenuesListActivity.class);
                        socialIntent.putExtra("extras.venues.provider", Provider.FOURSQUARE.getName());
                    } else {
                        showLocationDialog();
                        return;
                    }
                    break;
                case LINKEDIN:
                    socialIntent = new Intent(this, CreateLinkedinPostActivity.class);
                    break;
            }
            startActivity(socialIntent);
        }
    }

    private void startSuggest() {
        Intent suggestIntent = new Intent(this, SuggestActivity.class);
        startActivity(suggestIntent);
    }
}
