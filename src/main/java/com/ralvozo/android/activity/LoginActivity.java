/*
 * Shows one sign-in button for each allowed social provider, and after a successful login opens
 * the dashboard and finishes with RESULT_OK. With an existing token it skips the choice: a loaded
 * user goes straight on, otherwise a progress dialog waits for the Me model and onModelSuccess
 * completes the login. The chosen provider is saved across recreation, so the authorization result
 * in onActivityResult reaches a live SocialLoginProvider. When ExternalSourceActivity starts it
 * with LOGIN_ACTION, no dashboard is opened and the result simply returns to that caller.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.node.SignInChoices;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ProviderUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.ProviderLoginButton;
import com.crashlytics.android.Crashlytics;
import com.tapjoy.TapjoyConnect;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity implements SocialLoginProvider.SocialAuthListener, OnModelUpdateListener<Me> {
    @Inject
    Me mMe;

    @InjectView(R.id.login_container)
    ViewGroup mLoginContainer;

    private SocialLoginProvider mLoginProvider;
    private SocialProvider mSelectedProvider;
    private ProgressDialog mProgressDialog;
    private String mLoginAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mLoginAction = getIntent().getStringExtra("extra.action");
        } else {
            mLoginAction = savedInstanceState.getString("extra.action");
            mSelectedProvider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");
            // On restore the provider is fetched again and given this instance as its listener.
            // Authorization results that arrive after recreation then still reach onLoginComplete
            // or onLoginError here.
            if (mSelectedProvider != null) {
                mLoginProvider = SocialLoginProvider.get(mSelectedProvider);
                mLoginProvider.setSocialAuthListener(this);
            }
        }

        // There are three cases here. A token with a loaded user goes straight to startDashboard.
        // A token without a user waits for the Me load. No token falls through to the provider
        // buttons. The layout is set in every case, even after finish was requested.
        if (AuthTokenProvider.get().isAuthenticated() && mMe.getMeUser() != null) {
            startDashboard();
        } else if (AuthTokenProvider.get().isAuthenticated()) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
            mMe.registerListener(this, getSourceTag());
            // A new refresh is skipped while a load is running, since the listener registered
            // above will hear that load's outcome.
            if (!mMe.isLoading()) {
                mMe.refresh();
            }
        }

        setContentView(R.layout.activity_login);
        setTitle(R.string.sign_in);

        populateProviders();
    }

    private void populateProviders() {
        boolean isWeiboOnly = BanjoConfigurationsProvider.get().getConfig().isWeiboOnlyEnabled();

        SignInChoices signInChoices = BanjoConfigurationsProvider.get().getConfig().getSignInChoices();

        SocialProvider[] signInProviders = null;

        if (signInChoices != null) {
            signInProviders = signInChoices.getLoginProviders(getResources().getConfiguration().locale);
        }

        // The config's choices for the device locale come first. When the config has none, or
        // returns none, the resource order reordered by ProviderUtils.orderByInstalledApps is used
        // instead.
        if (signInProviders == null) {
            signInProviders = ProviderUtils.orderByInstalledApps(getResources().getStringArray(R.array.login_provider_order));
        }

        for (SocialProvider socialProvider : signInProviders) {
            // A provider gets a button only if it allows adding an account. With the Weibo-only
            // flag on, every provider except SINA_WEIBO is also skipped. For example, if the flag
            // is on and the list has another provider plus SINA_WEIBO, at most the Weibo button
            // appears.
            if (socialProvider.isAddAccountEnabled() && !(isWeiboOnly && socialProvider != SocialProvider.SINA_WEIBO)) {
                ProviderLoginButton button = new ProviderLoginButton(this, socialProvider);
                button.setOnClickListener(new ProviderLoginClickListener(socialProvider));
                mLoginContainer.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private class ProviderLoginClickListener implements View.OnClickListener {

        private SocialProvider mProvider;

        public ProviderLoginClickListener(SocialProvider provider) {
            mProvider = provider;
        }

        @Override
        public void onClick(View view) {
            // Recorded before authorize, so onSaveInstanceState can store it if the activity is
            // recreated while the provider's login screen is showing.
            mSelectedProvider = mProvider;
            if (mProvider != null) {
                BanjoAnalytics.tag(getTagName(), "Start Login", mProvider.getDisplayName());

                LoginActivity activity = LoginActivity.this;

                mLoginProvider = SocialLoginProvider.get(mProvider);
                mLoginProvider.authorize(activity, activity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMe.unregisterListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginProvider.onActivityResult(this, requestCode, resultCode, data, getTagName());
    }

    @Override
    public void onLoginComplete() {
        // Any failure while reporting the registration action is only logged to Crashlytics. It
        // never stops the move to the dashboard that follows, and an empty engagement id skips the
        // report.
        try {
            String engagementId = getResources().getString(R.string.api_tapjoy_action_register_production);
            if (StringUtils.isNotEmpty(engagementId)) {
                TapjoyConnect connect = TapjoyConnect.getTapjoyConnectInstance();
                if (connect != null) {
                    connect.actionComplete(engagementId);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        startDashboard();
        RecentHistory.get().refresh();
    }

    @Override
    public void onLoginError() {
        BanjoToast.makeError().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.action", mLoginAction);
        outState.putSerializable("extra.network.provider", mSelectedProvider);
    }

    @Override
    protected boolean isUpEnabled() {
        return false;
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    private void startDashboard() {
        // For LOGIN_ACTION the caller receives RESULT_OK through its onActivityResult, so no
        // dashboard is opened here. Every other action opens the dashboard before finishing.
        if (!ExternalSourceActivity.LOGIN_ACTION.equals(mLoginAction)) {
            new IntentBuilder(this, DashboardActivity.class).startActivity(this);
        }

        setResult(RESULT_OK);
        finish();
    }

    /**
     * The result comes back with request code 4, the login request.
     */
    public static void startForResults(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 4);
    }

    public static void start(Context context) {
        // These flags start the screen in a new task and clear the existing one, so back
        // navigation cannot return to earlier screens.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public String getTagName() {
        return "Login View";
    }

    @Override
    public boolean shouldTagActivity() {
        return true;
    }

    @Override
    public void onModelBeginLoading(Me model) {

    }

    @Override
    public void onModelSuccess(Me model) {
        WidgetUtils.dismissDialog(mProgressDialog);
        // A successful Me load finishes the pending login the same way a provider callback does:
        // it reports the registration action, opens the dashboard or returns the result, and
        // refreshes recent history.
        onLoginComplete();
    }

    @Override
    public void onModelFailure(Me model) {
        // On failure only the dialog is closed, leaving the provider buttons available for a fresh
        // sign-in.
        WidgetUtils.dismissDialog(mProgressDialog);
    }

    @Override
    public void onModelFinishLoading(Me model) {

    }
}
