/*
 * Launches a prepared share intent from a fragment once the user has a usable account for the
 * chosen social network, and otherwise waits for a login result. The constructor registers itself
 * as the login provider's auth listener; start() checks the account and launches, onLoginComplete
 * retries start() and logs success, and onLoginError logs the failure and shows an error toast.
 */
package com.ralvozo.android.share;

import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.social.SocialActionListener;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.util.ShareUtils;

public class SocialShareAction extends SocialActionListener implements SocialLoginProvider.SocialAuthListener {

    private Intent mIntent;
    private String mAnalyticName;

    public SocialShareAction(Intent intent, BaseFragment fragment, SocialLoginProvider socialLoginProvider,
                             String analyticName) {
        // The network is read from the login provider, so socialLoginProvider must not be null
        // here.
        super(fragment, socialLoginProvider, socialLoginProvider.getProvider());
        mIntent = intent;
        mAnalyticName = analyticName;

        socialLoginProvider.setSocialAuthListener(this);
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void start() {
        // Launches only when hasValidAccount returns true; otherwise the launch is retried from
        // onLoginComplete.
        if (hasValidAccount(this)) {
            onAction(mFragment.getActivity());
        }
    }

    @Override
    protected void onAction(Context context) {
        // Guards against the fragment having been cleared before the action runs.
        if (mFragment != null) {
            mFragment.startActivityForResult(getIntent(), ShareUtils.SHARE_REQUEST_CODE);
        }
    }

    @Override
    public void onLoginComplete() {
        start();
        BanjoAnalytics.tag("Share",
                AnalyticsEvent.getKeyAction(getProvider().getDisplayName() + " Login"), "Success",
                AnalyticsEvent.getKeyType(getProvider().getDisplayName() + " Login"), mAnalyticName);
    }

    @Override
    public void onLoginError() {
        BanjoAnalytics.tag("Share",
                AnalyticsEvent.getKeyAction(getProvider().getDisplayName() + " Login"), "Fail",
                AnalyticsEvent.getKeyType(getProvider().getDisplayName() + " Login"), mAnalyticName);
        BanjoToast.makeError().show();
    }

    public void setAnalyticName(String analyticName) {
        mAnalyticName = analyticName;
    }
}
