/*
 * Base activity that the app's screens extend, bundling lifecycle plumbing with shared UI helpers.
 * On creation it registers a logout receiver and the event bus, then either forwards to a
 * tablet-specific activity or reads launch extras (notification, push, deep link, referrer) and
 * builds the Google+ handler. Static pause state shared by every instance, plus a delayed
 * runnable, lets one activity's onPause and the next one's onResume decide whether the app really
 * went to the background. Login, Google+ sharing and Facebook callbacks are routed through
 * onActivityResult and the bus, and the rest offers loading masks, dialogs, toasts, navigation
 * starters and Up handling.
 */
package com.ralvozo.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AccountSyncAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventGPlusConnected;
import com.ralvozo.android.events.EventLoginComplete;
import com.ralvozo.android.fragment.TouchGalleryFragment;
import com.ralvozo.android.http.ClearNotificationRequest;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.model.ProviderFriends;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.util.gplus.GPlusHandler;
import com.ralvozo.android.util.gplus.GPlusShareBuilder;
import com.ralvozo.android.widget.BanjoProgressDialog;
import com.ralvozo.android.widget.BanjoToast;

public class AbstractActivity extends ActionBarActivity implements ViewInjector {

    /**
     * Shared across all instances so that the onResume of whichever activity comes next can cancel
     * the background report posted by the previous one's onPause.
     */
    private static Runnable sPauseRunnable;
    /**
     * Share waiting for a Google+ connection; onGPlusConnected launches it and then clears it.
     */
    private GPlusShareBuilder mPendingGoogleShareBuilder;
    /**
     * Label of the share currently in flight, used in analytics tags when its result arrives and
     * kept across instance state saves.
     */
    private String mActiveGoogleShareBuilderType;
    private String mReferrer;
    /**
     * Built from the runtime class, so each subclass tags analytics under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected BanjoProgressDialog mProgressDialog;

    protected Handler mHandler;
    private BanjoToast mNetworkError;
    protected GPlusHandler mGPlusHandler;

    protected String mNotificationId;

    public static final String EXTRA_DEEP_LINK = "extras.deeplink";
    public static final String EXTRA_NOTIFICATION_ID = "extras.notificationid";
    public static final String EXTRA_PUSH_ID = "extras.pushid";
    public static final String EXTRA_PUSH_TYPE = "extras.pushtype";
    public static final String EXTRA_GPLUS_SHARE_TYPE = "extras.share.type";

    protected boolean mFromExternal;

    /**
     * Amound to wait before restarting sessions as we know a pause
     */
    public static final long PAUSE_LIMIT = 5000;

    /**
     * Request code matched in onActivityResult to route OAuth login results to onLoginComplete.
     */
    public static final int LOGIN_CODE = 4;

    /**
     * Finishes this screen whenever the logout broadcast arrives; it is registered in onCreate and
     * unregistered in onDestroy, so every live instance closes on logout.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    /**
     * Wall-clock time of the last pause or resume of any instance; 0 means none has happened yet
     * in this process, which keeps the first onResume from reporting a return from background.
     */
    public static long sPauseTime = 0;
    /**
     * Created during class initialisation, so it posts to the looper of the thread that first
     * loads this class.
     */
    public static Handler sPauseHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the tablet branch so that both paths have something for onDestroy to
        // unregister.
        IntentFilter logoutFilter = new IntentFilter("banjo.action.logout");
        registerReceiver(mLogoutReceiver, logoutFilter);

        BusProvider.get().register(this);

        // When redirecting, the intent extras are copied to the tablet activity and this one
        // finishes at once, skipping action bar setup, extra parsing and the Google+ handler;
        // mGPlusHandler then stays null, which is why the lifecycle methods below null-check it.
        if (DeviceUtils.isTablet() && getTabletActivityClass() != null) {
            Intent tabletIntent = new Intent(this, getTabletActivityClass());
            if (getExtras() != null) {
                tabletIntent.putExtras(getExtras());
            }
            startActivity(tabletIntent);

            finish();

        } else {
            setupActionBar(getSupportActionBar());

            if (getExtras() != null) {
                // we have a notification that might need to be cleared
                mNotificationId = getExtras().getString(EXTRA_NOTIFICATION_ID);
                if (!TextUtils.isEmpty(mNotificationId)) {
                    new ClearNotificationRequest(mNotificationId).put(null);
                }

                // Integer.MIN_VALUE is the "no push id" sentinel, so any real id, including 0 or
                // negatives other than that, counts as a push launch.
                int pushId = getExtras().getInt(EXTRA_PUSH_ID, Integer.MIN_VALUE);
                if (pushId != Integer.MIN_VALUE) {
                    mFromExternal = true;
                    PushUtils.onPushCancelled(pushId);
                    MainActivity.isRunning = true;

                    PushUtils.updatePendingNotifications(this);
                    mReferrer = "push";
                }

                // Referrer precedence follows the order of these checks: a push sets "push", a
                // deep link overwrites it with "deep_link", and a non-empty "extras.referrer"
                // overwrites both. For example, a push that also carries a deep link ends up with
                // "deep_link".
                String deepLink = getExtras().getString(EXTRA_DEEP_LINK);
                if (deepLink != null) {
                    mFromExternal = true;
                    mReferrer = "deep_link";
                }

                // if someone passed us a referrer we will trust that as well over deep links
                String extraReferrer = getExtras().getString("extras.referrer");
                if (!TextUtils.isEmpty(extraReferrer)) {
                    mReferrer = extraReferrer;
                }
            }
            createGPlusHandler();
            FacebookTool.getInstance().onCreate(this, savedInstanceState);
        }
    }

    protected void createGPlusHandler() {
        // Uses the static scope string, so every screen asks for the same Google+ scope.
        mGPlusHandler = new GPlusHandler(this, getGPlusScopes());
    }

    protected void setupActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.actionbar_appicon);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public static String getGPlusScopes() {
        StringBuilder builder = new StringBuilder("https://www.googleapis.com/auth/plus.login");
        return builder.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // if the pause lasted at least PAUSE_LIMIT the app went to the background,
        // otherwise we stayed in the app and the pending background runnable is dropped
        if (System.currentTimeMillis() - sPauseTime >= PAUSE_LIMIT && sPauseTime > 0) {
            getBanjoApplication().onResume();
        } else {
            sPauseHandler.removeCallbacks(sPauseRunnable);
            sPauseRunnable = null;

        }

        // Refreshed here as well, so sPauseTime is nonzero after the first resume and the next
        // pause/resume comparison measures from a recent time.
        sPauseTime = System.currentTimeMillis();

        // this is needed in case the process is being killed after being set to
        // background
        // in onBackground and the open code above is not hit
        BanjoAnalytics.openSession();
        BanjoAnalytics.tagScreen(getClass().getSimpleName());
        BanjoAnalytics.tagEvent(TAG, "Entry");

        // Within this class mFromExternal is only set while extras exist, so getExtras() here is
        // non-null for those launches.
        if (isFromExternal()) {
            String pushType = getExtras().getString(EXTRA_PUSH_TYPE);
            if (TextUtils.isEmpty(pushType)) {
                pushType = "unknown";
            }

            BanjoAnalytics.tagEvent(TAG, "Opened From Push", pushType);
        }

        FacebookTool.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BanjoAnalytics.tagEvent(TAG, "Exit");
        BanjoAnalytics.closeSession();

        sPauseTime = System.currentTimeMillis();

        // start app timer to report going to the background after PAUSE_LIMIT
        sPauseRunnable = new Runnable() {

            @Override
            public void run() {
                // this is needed in case the process is being killed after
                // being set to background
                // in onBackground
                // and the open code above is not hit
                BanjoAnalytics.openSession();
                BanjoAnalytics.tagEvent(TAG, "Went to Background");
                getBanjoApplication().onBackground();
                onBackground();
                BanjoAnalytics.closeSession();
            }
        };
        sPauseHandler.postDelayed(sPauseRunnable, PAUSE_LIMIT);

        FacebookTool.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration at the top of onCreate;
        // this runs on both the tablet-redirect and normal paths.
        unregisterReceiver(mLogoutReceiver);

        BusProvider.get().unregister(this);

        super.onDestroy();

        // Dismisses any loading dialog still attached to this activity and nulls the reference.
        hideLoadingMask();

        if (mGPlusHandler != null) {
            mGPlusHandler.cleanup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login activity returns the provider identifier in the result intent's action, which
        // Provider.from turns back into a Provider.
        if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            onLoginComplete(Provider.from(data.getAction()));
        }
        // Success or cancellation is tagged with the share type recorded when the share started,
        // and the type is then cleared so a later result isn't labelled with it.
        if (requestCode == GPlusHandler.REQUEST_CODE_SHARE) {
            if (resultCode == RESULT_OK) {
                BanjoAnalytics.tagEvent(TAG, "Successful Google+ Share - "
                        + getActiveGoogleShareBuilderType());
            } else {
                BanjoAnalytics.tagEvent(TAG, "Cancelled Google+ Share - "
                        + getActiveGoogleShareBuilderType());
            }
            setActiveGoogleShareBuilderType(null);
        }
        // Every result, whatever its request code, is also forwarded to the Google+ handler and to
        // FacebookTool so each can pick out its own codes.
        if (mGPlusHandler != null) {
            mGPlusHandler.onActivityResult(this, requestCode, resultCode);
        }

        FacebookTool.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onRestoreInstanceState can restore the share label if the activity is recreated
        // while the share screen is open, letting the result still be tagged correctly.
        outState.putString(EXTRA_GPLUS_SHARE_TYPE, getActiveGoogleShareBuilderType());

        FacebookTool.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mActiveGoogleShareBuilderType = savedInstanceState.getString(EXTRA_GPLUS_SHARE_TYPE);
    }

    /**
     * Menus here are read by their android: attributes, as on ActionBarSherlock, so a search item
     * gives the widget.BanjoSearchView that these screens expect.
     */
    @Override
    public MenuInflater getMenuInflater() {
        // The action bar's themed context is used when there is an action bar, so inflated action
        // views take the action bar theme; otherwise the activity itself is the context.
        return new MenuInflater(getSupportActionBar() != null ? getSupportActionBar().getThemedContext() : this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpClick();
            return true;
        }
        // Up is handled by onUpClick. Other items go to super and its return value is what is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the visiblity of the action bar title
     */
    public void setTitleViewVisibility(int visiblity) {
        // Any value other than View.VISIBLE, including INVISIBLE, hides the title.
        getSupportActionBar().setDisplayShowTitleEnabled(visiblity == View.VISIBLE);
    }

    @Override
    public void setTitle(int titleResId) {
        // the action bar shows the title
        getSupportActionBar().setTitle(titleResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // the action bar shows the title
        getSupportActionBar().setTitle(title);
    }

    /**
     * Called from the delayed pause runnable after the application's own onBackground; the default
     * does nothing.
     */
    protected void onBackground() {
        // subclasses should implement
    }

    public BanjoApplication getBanjoApplication() {
        // Casts without checking, so the manifest's application class must be BanjoApplication.
        return (BanjoApplication) getApplication();
    }

    /**
     * Get the received extra paramaters
     */
    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    @SuppressWarnings("deprecation")
    protected int getResColor(int id) {
        return getResources().getColor(id);
    }

    // Shared Methods

    public void startUserActivity(SocialUser user) {
        SocialUserActivity.start(this, user);
    }

    public void startUserActivity(SocialUpdate update) {
        SocialUserActivity.start(this, update);
    }

    public void startChatActivity(SocialUser user) {
        ChatRoomActivity.start(this, user);
    }

    public void startUrl(String url) {
        WebViewActivity.start(this, url);
    }

    public void startUrl(String url, String title) {
        WebViewActivity.start(this, url, title);
    }

    public void startSponsoredUserActivity(SocialUser user, SponsoredUpdate update) {
        SponsoredUserActivity.start(this, user, update);
    }

    /**
     * Google+ login goes through the handler's own flow and reaches onLoginComplete by another
     * route; other providers open the OAuth screen with LOGIN_CODE, and its RESULT_OK comes back
     * through onActivityResult. The Google+ branch needs mGPlusHandler, which is not created on
     * the tablet-redirect path.
     */
    public void startLoginForResult(Provider provider) {
        if (Provider.GPLUS == provider) {
            mGPlusHandler.onGPlusLogin();
        } else {
            startActivityForResult(OAuthActivity.getLoginIntent(this, provider), LOGIN_CODE);
        }
    }

    public void startEvent(FavoritePlace item, String referrer) {
        EventsTabsActivity.startWithEventIdName(this, item.getLatitude(), item.getLongitude(),
                item.getRecentPlaceDisplayName(), item.getResourceId(), referrer);
    }

    public void startPlace(FavoritePlace item, String referrer) {
        PlacesTabsActivity.startWithCoordinateName(this, item.getLatitude(), item.getLongitude(),
                item.getRecentPlaceDisplayName(), referrer);
    }

    /**
     * The steps run in order: analytics, then Google+ connection handling (which may launch a
     * pending share), then sync and friend state resets, and only then the EventLoginComplete
     * post, so subscribers see the cleared state.
     */
    public void onLoginComplete(Provider provider) {
        // Login performed inside LoginActivity is not counted as an added network.
        if (!((Object) this instanceof LoginActivity)) {
            // only track outside of LoginActivity
            BanjoAnalytics.tagEvent(TAG, "Network Added", provider.getDisplayName());
        }

        if (Provider.GPLUS == provider) {
            onGPlusConnected();
        }

        // sync immediately with updated friends and clear old state
        AccountSyncAdapter.resetSyncStates();
        BanjoApplication.refreshDashboard();
        ProviderFriends.clear();

        // alert listeners that the login has completed
        BusProvider.get().post(new EventLoginComplete(provider));
    }

    public void showLoadingMask() {
        showLoadingMask(R.string.loading);
    }

    /**
     * A resId of 0 falls back to the default loading string instead of being passed to getString.
     */
    public void showLoadingMask(int resId) {
        if (resId != 0) {
            showLoadingMask(getString(resId));
        } else {
            showLoadingMask(getString(R.string.loading));
        }
    }

    public void showLoadingMask(CharSequence message) {
        // At most one loading dialog is shown at a time; repeat calls while one is showing keep
        // the first message.
        if (isFinishing() || (mProgressDialog != null && mProgressDialog.isShowing())) {
            // don't do anything if we're finishing or a dialog is already showing
            return;
        }
        mProgressDialog = new BanjoProgressDialog(this);
        mProgressDialog.setMessage(message);
        // Cancelling the dialog, for example with Back, finishes the whole activity rather than
        // only hiding the mask.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mProgressDialog.show();
    }

    public void hideLoadingMask() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();

        }

        // Cleared even when nothing was showing, so the next showLoadingMask always builds a fresh
        // dialog.
        mProgressDialog = null;

    }

    public void showNetworkError() {
        showNetworkError(R.string.network_error);
    }

    public void showNetworkError(int resId) {
        // The previous error toast is cancelled first so repeated errors replace one another
        // instead of queuing; this happens even when the activity is finishing and no new toast is
        // shown.
        if (mNetworkError != null) {
            mNetworkError.cancel();
        }
        if (!isFinishing()) {
            mNetworkError = BanjoToast.makeToast(this, R.drawable.icon_fail, resId, Toast.LENGTH_SHORT);
            mNetworkError.show();
        }
    }

    public void showMessageDialog(String message, String title) {
        showMessageDialog(message, title, null);
    }

    public void showMessageDialog(String message, String title, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A null or empty title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        // With no listener supplied, the single OK button just dismisses the dialog.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        builder.setNeutralButton(R.string.ok, listener);
        builder.show();
    }

    public void showMessageDialog(int message, int title) {
        showMessageDialog(getString(message), getString(title));

    }

    public void showMessageDialog(String message) {
        showMessageDialog(message, null);
    }

    public void showMessageDialog(int message) {
        showMessageDialog(getString(message));
    }

    public void showLocationDialog() {
        showMessageDialog(R.string.location_error);
    }

    /**
     * The message resource is resolved here and the String overload builds the dialog.
     */
    public void showConfirmationDialog(int message, final DialogInterface.OnClickListener onCofirmListener) {
        showConfirmationDialog(getString(message), onCofirmListener);
    }

    public void showConfirmationDialog(String message, final DialogInterface.OnClickListener onCofirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, onCofirmListener);
        // Cancel calls dialog.cancel() rather than dismiss(), so any cancel listener on the dialog
        // fires; only OK reaches the caller's listener.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Gets the handler associated with this activity. Will create a new handler if none exists.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            // Created lazily with the no-argument constructor, so it binds to the looper of the
            // thread that first calls this, normally the main thread.
            mHandler = new Handler();
        }
        return mHandler;
    }

    public void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    protected void setDisplayShowBanjoTitleView() {
        // The title layout is inflated without a parent and its notifications badge is hidden
        // before it becomes the action bar's custom view.
        ViewGroup titleView = (ViewGroup) View.inflate(this, R.layout.home_title_view, null);
        TextView notificationsTextView = (TextView) titleView.findViewById(R.id.notifications_badge);
        notificationsTextView.setVisibility(View.GONE);
        getSupportActionBar().setCustomView(titleView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Returns whether this activity originated from outside the app
     */
    public boolean isFromExternal() {
        return mFromExternal;
    }

    /**
     * Subclasses should override this when they have a different activity they want to launch for tablets
     */
    protected Class getTabletActivityClass() {
        // Returning null keeps onCreate on the normal path even on tablets.
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect and disconnect follow onStart and onStop, so the Google+ client is only
        // connected while the screen is visible.
        if (mGPlusHandler != null) {
            mGPlusHandler.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGPlusHandler != null) {
            mGPlusHandler.disconnect();
        }
    }

    public void setGPlusLoginClick(View listener) {
        // Needs mGPlusHandler, so it only works on screens that took the normal onCreate path.
        listener.setOnClickListener(mGPlusHandler.getGPlusClickListener(this));
    }

    /**
     * Should be called when {@link GPlusHandler#onConnected(android.os.Bundle)} is invoked
     */
    public void onGPlusConnected() {
        // inform all listeners that Google+ is connected
        BusProvider.get().post(new EventGPlusConnected());

        // check if we have a builder waiting to go and share it to google plus if we do
        if (getPendingGoogleShareBuilder() != null) {
            // The pending share is launched with REQUEST_CODE_SHARE so its result is tagged in
            // onActivityResult, and it is cleared right after so a later reconnection does not
            // share it again.
            IntentUtils.startGPlusIntent(this, getPendingGoogleShareBuilder(),
                    GPlusHandler.REQUEST_CODE_SHARE);
            setPendingGoogleShareBuilder(null);
        }
    }

    public GPlusHandler getGooglePlusHandler() {
        return mGPlusHandler;
    }

    /**
     * This method is for testing purposes only. It allows you to set the GPlusHandler, so you can more than likely
     * be setting it to a mock instance of the GPlusHandler.
     */
    @Deprecated
    public void setGPlusForTest(GPlusHandler gPlusHandler) {
        this.mGPlusHandler = gPlusHandler;
    }

    public void onRemoveAccount(Provider provider) {
        if (Provider.GPLUS == provider) {
            // Signs out through the live handler and then clears Google+ data stored for this
            // context; other providers need nothing here.
            mGPlusHandler.logout();
            GPlusHandler.clear(this);
        }
    }

    /**
     * Used for when a google share has been requested but the user is not logged in yet
     */
    public GPlusShareBuilder getPendingGoogleShareBuilder() {
        return mPendingGoogleShareBuilder;
    }

    /**
     * Used for when a google share has been requested but the user is not logged in yet
     */
    public void setPendingGoogleShareBuilder(GPlusShareBuilder pendingGoogleShareBuilder) {
        this.mPendingGoogleShareBuilder = pendingGoogleShareBuilder;
    }

    /**
     * Returns the active google share type
     */
    public String getActiveGoogleShareBuilderType() {
        return mActiveGoogleShareBuilderType;
    }

    /**
     * Sets the active google share type
     */
    public void setActiveGoogleShareBuilderType(String activeGoogleShareBuilderType) {
        this.mActiveGoogleShareBuilderType = activeGoogleShareBuilderType;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are injected after super so the inflated layout exists for the injector to look
        // up.
        super.setContentView(layoutResID);
        Injector.injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Injector.injectViews(this);
    }

    public String getReferrer_2() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    protected void onUpClick() {
        // An open gallery fragment takes Up first; only when none was popped does Up leave the
        // screen.
        if (TouchGalleryFragment.popFromStack(this)) {
            return;
        }

        Intent upIntent = NavUtils.getParentActivityIntent(this);

        // With no declared parent, Up behaves like finishing this screen.
        if (upIntent == null) {
            finish();

        } else if (isFromExternal()) {
            LoggerUtils.d("Backstack", "should recreate task");
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(this);

            for (int i = 0; i < taskStackBuilder.getIntentCount(); i++) {
                startActivity(taskStackBuilder.editIntentAt(i));
            }

            finish();

        } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            LoggerUtils.d("Backstack", "should recreate task");

            startActivity(upIntent);
            finish();

        } else {
            finish();
        }
    }

    public void setDefaultActionBar() {
        // Unlike setupActionBar, this does not check for null, so it needs an action bar to be
        // present.
        ActionBar ab = getSupportActionBar();
        ab.setIcon(R.drawable.actionbar_appicon);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

}
