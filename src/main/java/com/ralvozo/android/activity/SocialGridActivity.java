/*
 * Shows the social networks as a grid and routes a tap by the account state of the tapped network.
 * No account starts a login, an invalid token opens a refresh dialog, and a valid token opens that
 * network's posting or venue screen. A separate suggest button opens the suggestion screen. Unlike
 * the list screen, Foursquare taps here skip the location services check.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.SocialGridAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;

public class SocialGridActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.grid)
    private GridView mGridView;
    private SocialGridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_grid);
        setTitle(R.string.social);

        mAdapter = new SocialGridAdapter(this);
        // The adapter must be set before clicks arrive, because onItemClick reads the tapped
        // Provider from mAdapter by its position.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // setup suggest
        TextView suggestButton = (TextView) findViewById(R.id.suggest_button);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSuggest();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        Provider provider = mAdapter.getItem(position);

        // The checks run in order: account existence first, so getAccount is only reached when an
        // account exists, then token validity.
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
                    socialIntent = new Intent(this, SocialVenuesListActivity.class);
                    // The venues screen learns which provider to list venues for from the
                    // provider's name under this extra key.
                    socialIntent.putExtra("extras.venues.provider", Provider.FOURSQUARE.getName());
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
