/*
 * Common base for the app's activities: it injects its dependencies, registers each window with
 * the debug window server, listens for local finish/logout broadcasts, keeps the active social
 * login provider across recreation, wires the event bus, A/B SDK and analytics into resume and
 * pause, and runs ButterKnife after every setContentView. Subclasses shape it through hooks for
 * the action bar, the analytics tag name and broadcast handling.
 */
package com.ralvozo.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.provider.debug.WindowServerProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.vessel.VesselAB;

import javax.inject.Inject;

public abstract class BaseActivity extends ActionBarActivity {

    public static final String ACTION_FINISH = "action.finish";
    public static final String ACTION_LOGOUT = "action.logout";

    protected final String TAG = getClass().getSimpleName();

    private SocialLoginProvider mLoginProvider;
    private BroadcastReceiver mReceiver = new LogoutBroadcastReceiver();

    @Inject
    WindowServerProvider mServerProvider;
    @Inject
    ApplicationStateHandler mApplicationStateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When ResourceUtils.isHoneycomb is true, the orientation is locked to landscape before
        // any content is set.
        if (ResourceUtils.isHoneycomb()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ((BanjoApplication) getApplication()).inject(this);

        // Dependencies were injected just above, so mServerProvider is ready here; subclasses
        // override requestWindowFeature to ask for window features, which must happen before
        // content is set.
        requestWindowFeature();
        mServerProvider.addWindow(this);

        // Registered on the local broadcast manager, so only this app's own ACTION_LOGOUT and
        // ACTION_FINISH broadcasts reach it; unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_LOGOUT);
        filter.addAction(ACTION_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // Restores the login provider saved by onSaveInstanceState, so an auth flow started before
        // recreation can still receive its onActivityResult.
        if (savedInstanceState != null) {
            SocialProvider provider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");
            if (provider != null) {
                mLoginProvider = SocialLoginProvider.get(provider);
            }
        }
    }

    protected void requestWindowFeature() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the current login provider, if any, along with this
        // screen's tag name.
        if (mLoginProvider != null) {
            mLoginProvider.onActivityResult(this, requestCode, resultCode, intent, getTagName());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setupActionBar dereferences the bar, so subclasses must have an action bar by
        // onPostCreate.
        setupActionBar(getSupportActionBar());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bus registration here is undone in onPause, so the activity receives bus events only
        // while in the foreground.
        BusProvider.register(this);
        mApplicationStateHandler.onResume();

        mServerProvider.onResume(this);
        // Both analytics calls use getTagName and shouldTagActivity, which default to null and
        // false until a subclass overrides them.
        BanjoAnalytics.screen(getTagName(), shouldTagActivity());
        BanjoAnalytics.entry(getTagName(), shouldTagActivity());

        VesselAB.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.unregister(this);
        VesselAB.onPause(this);

        mApplicationStateHandler.onPause();

        BanjoAnalytics.exit(getTagName(), shouldTagActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from onCreate and tells the debug window server this
        // window is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mServerProvider.onDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // Without a declared parent activity there is nowhere to go up to, so the screen
                // just closes.
                if (upIntent != null) {
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(upIntent)
                                        // Navigate up to the closest parent
                                .startActivities();
                    } else {
                        // This activity is part of this app's task, so simply
                        // navigate up to the logical parent activity.
                        finish();
                    }
                } else {
                    finish();
                }
                // The home/up press is consumed here whichever branch ran.
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLoginProvider != null) {
            // Only the provider type is saved; onCreate rebuilds the login provider from it with
            // SocialLoginProvider.get.
            outState.putSerializable("extra.network.provider", mLoginProvider.getProvider());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload binds @InjectView fields right after the views exist, so
        // subclasses can use them without calling ButterKnife themselves.
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.inject(this);
    }

    protected void setupActionBar(final ActionBar actionBar) {
        // Each flag comes from an overridable hook that defaults to true.
        actionBar.setHomeButtonEnabled(isHomeButtonEnabled());
        actionBar.setDisplayShowTitleEnabled(isTitleEnabled());
        actionBar.setDisplayHomeAsUpEnabled(isUpEnabled());
    }

    protected boolean isHomeButtonEnabled() {
        return true;
    }

    protected boolean isUpEnabled() {
        return true;
    }

    protected boolean isTitleEnabled() {
        return true;
    }

    /**
     * The default response to both ACTION_FINISH and ACTION_LOGOUT is to close; subclasses may
     * override either.
     */
    protected void onFinishBroadcastReceived() {
        finish();
    }

    protected void onLogoutBroadcastReceived() {
        finish();
    }

    public SocialLoginProvider startLoginProvider(SocialProvider provider) {
        return startLoginProvider(provider, null);
    }

    /**
     * Replaces any previous login provider; the listener may be null, as the one-argument overload
     * passes.
     */
    public SocialLoginProvider startLoginProvider(SocialProvider provider, SocialLoginProvider.SocialAuthListener listener) {
        mLoginProvider = SocialLoginProvider.get(provider);
        mLoginProvider.setSocialAuthListener(listener);
        return mLoginProvider;
    }

    protected SocialLoginProvider getCurrentLoginProvider() {
        return mLoginProvider;
    }

    /**
     * True only when the launch intent's referrer extra is exactly "Push Notification" or "Deep
     * Link".
     */
    private boolean isFromExternalSource() {
        String name = getSourceTag();
        if (StringUtils.isNotEmpty(name) && ("Push Notification".equals(name) || "Deep Link".equals(name))) {
            return true;
        }
        return false;
    }

    public String getTagName() {
        return null;
    }

    public boolean shouldTagActivity() {
        return false;
    }

    public String getSourceTag() {
        // Reads the extra.referrer string of the launching intent; null when it has no extras or
        // no such key.
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("extra.referrer") : null;
    }

    private class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared ignoring case, and any other action does nothing.
            if (ACTION_FINISH.equalsIgnoreCase(intent.getAction())) {
                onFinishBroadcastReceived();
            } else if (ACTION_LOGOUT.equalsIgnoreCase(intent.getAction())) {
                onLogoutBroadcastReceived();
            }
        }
    }

}
