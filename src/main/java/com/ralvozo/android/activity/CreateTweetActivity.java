/*
 * Sets up the shared compose screen for posting to Twitter. The place bar, place button and
 * cross-posting are turned off, while the toolbar, photo picking and optional location are turned
 * on. On submit it builds a SocialSharesRequest from the provider, the typed text, the chosen file
 * and the geo flag. The success, failure and verb strings all come from resources.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.R;
import com.ralvozo.android.api.SocialSharesRequest;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.Provider;

public class CreateTweetActivity extends AbstractCreateActivity {

    @Override
    public boolean isPlaceBarVisible() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public boolean isGeoOptional() {
        return true;
    }

    @Override
    public boolean isCrossPostEnabled() {
        return false;
    }

    @Override
    public boolean isPlaceButtonVisible() {
        return false;
    }

    @Override
    public boolean canChoosePhoto() {
        return true;
    }

    @Override
    public StatusRequest getSubmitRequest() {
        return new SocialSharesRequest(getProvider(), getUpdateText(), getChosenFile(), isGeoEnabled());
    }

    @Override
    public String getSuccessString() {
        return getString(R.string.tweet_success);
    }

    @Override
    public String getFailString() {
        return getString(R.string.tweet_error);
    }

    @Override
    public Provider getProvider() {
        return Provider.TWITTER;
    }

    @Override
    public String getSubmitVerb() {
        // The provider enum holds only a string resource id for its verb, which is turned into
        // text here.
        return getString(getProvider().getSubmitVerb());
    }
}
