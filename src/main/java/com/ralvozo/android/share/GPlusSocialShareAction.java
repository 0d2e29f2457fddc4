/*
 * Shares a ShareProvider's content to Google+. It builds a share intent from the provider's title,
 * short URL, call to action, deep link and image, then starts that intent from the fragment with
 * ShareUtils.SHARE_REQUEST_CODE. When the shared GoogleApiClient is not connected, onAction
 * registers a one-time connection callback and connects. The share then launches only once the
 * connection succeeds.
 */
package com.ralvozo.android.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.social.GPlusHandler;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.ShareUtils;
import com.google.android.gms.common.api.GoogleApiClient;

public class GPlusSocialShareAction extends SocialShareAction {

    private ShareProvider mShareProvider;

    protected GPlusSocialShareAction(ShareProvider shareProvider, BaseFragment fragment, SocialLoginProvider loginProvider,
            String analyticName) {
        super(null, fragment, loginProvider, analyticName);
        mShareProvider = shareProvider;
    }

    @Override
    public Intent getIntent() {
        GPlusHandler gPlusHandler = GPlusHandler.get();
        // The share builder is keyed by the provider's analytic name. The call-to-action label,
        // for example "VISIT" for places, links to the provider's deep link.
        return gPlusHandler.getShareBuilder(mShareProvider.getAnalyticName()).setTitle(mShareProvider.getTitle())
                .setContentUrl(mShareProvider.getShortUrl())
                .addCallToAction(mShareProvider.getCallToAction(), mShareProvider.getDeepLink())
                .setImageUrl(mShareProvider.getImageUrl()).build(mShareProvider.getActivity());
    }

    @Override
    protected void onAction(Context context) {
        final GoogleApiClient plusClient = GPlusHandler.get().getPlusClient();

        if (plusClient.isConnected()) {
            startGooglePlusShare();
        } else {

            // Both callbacks unregister themselves. A later reconnection therefore cannot launch a
            // second share, and a suspended connection ends the attempt without sharing.
            GoogleApiClient.ConnectionCallbacks callback = new GoogleApiClient.ConnectionCallbacks() {

                @Override
                public void onConnected(Bundle arg0) {
                    plusClient.unregisterConnectionCallbacks(this);
                    startGooglePlusShare();
                }

                @Override
                public void onConnectionSuspended(int arg0) {
                    plusClient.unregisterConnectionCallbacks(this);
                }
            };

            plusClient.registerConnectionCallbacks(callback);
            plusClient.connect();
        }
    }

    private void startGooglePlusShare() {
        ApplicationStateHandler.extendDelayTime();
        mFragment.startActivityForResult(getIntent(), ShareUtils.SHARE_REQUEST_CODE);
    }
}
