/*
 * Acts as a proxy screen that starts Twitter authorization and passes the flow's activity results
 * back to the Twitter client. On success with a session token, the session values are returned as
 * a JSON string extra under RESULT_OK. On any outcome the activity finishes.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.provider.TwitterAuthClientProvider;
import com.ralvozo.android.social.TwitterLoginProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.json.JsonUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import javax.inject.Inject;

public class TwitterLoginProxyActivity extends BaseActivity {

    @Inject
    TwitterAuthClientProvider mTwitterAuthClientProvider;

    /**
     * Runs the Twitter authorization, returns the session values as the activity result and
     * finishes itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_proxy);
        ApplicationStateHandler.extendDelayTime();

        // Authorization starts only on first creation; after recreation the outcome still arrives
        // through onActivityResult.
        if (savedInstanceState == null) {
            mTwitterAuthClientProvider.getTwitterAuthClient()
                  .authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                      @Override
                      public void success(Result<TwitterSession> result) {
                          setActiveSessionAndRestart(result);
                      }

                      @Override
                      public void failure(TwitterException e) {
                          // Failure finishes without calling setResult, so no session extra is
                          // returned.
                          finish();
                      }
                  });
        }
    }

    private void setActiveSessionAndRestart(Result<TwitterSession> result) {
        TwitterSession session = result.data;
        // A missing session or token skips setResult, and the activity still finishes.
        if (session != null && session.getAuthToken() != null) {
            TwitterLoginProvider.TwitterLoginValues values =
                  new TwitterLoginProvider.TwitterLoginValues(session);
            Intent data = new Intent();
            // The values are returned as JSON under this key, which the caller must read with the
            // same key.
            data.putExtra("auth.extras.values", JsonUtils.toJson(values));
            setResult(RESULT_OK, data);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the Twitter client can complete the authorize call and fire its
        // callback.
        mTwitterAuthClientProvider.getTwitterAuthClient()
              .onActivityResult(requestCode, resultCode, data);
    }
}
