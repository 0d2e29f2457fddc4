/*
 * Runs Google+ sign-in through one shared GoogleApiClient and trades the resulting OAuth token for
 * the app's auth token. authorize records the caller's activity, fragment and listener and shows a
 * progress dialog. It then fetches a token at once when connected, or starts the stored connection
 * resolution; onConnected and onConnectionFailed carry the flow on from client callbacks.
 * onResultSuccess fetches the token on a background thread, and an SSO request uploads it, with
 * the outcome reported to mListener. Callers pass their activity results to onActivityResult and
 * call onDestroy to drop the held activity, fragment and listener.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GPlusLoginProxyActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SSORequest;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResponseUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.concurrent.Future;

public class GPlusHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = GPlusHandler.class.getSimpleName();
    /**
     * Used both for the resolution proxy and for the consent screen; onActivityResult handles it
     * the same way as the missing-services code.
     */
    public static final int REQUEST_CODE_RESOLVE_FAILURE = 9000;
    private static final int REQUEST_CODE_RESOLVE_MISSING_GP = 9001;
    public static final int REQUEST_CODE_SHARE = 8000;

    /**
     * Single shared instance, created on the first get().
     */
    private static GPlusHandler sPlusHandler;

    private final GoogleApiClient mPlusClient;
    private SocialLoginProvider.SocialAuthListener mListener;

    /**
     * Last connection failure that needs sign-in or resolution; authorize launches its resolution,
     * and clearState drops it.
     */
    private ConnectionResult mState;
    /**
     * Activity of the pending login; onConnected fetches a token only while this is set, and
     * onDestroy clears it.
     */
    private Activity mContext;
    /**
     * Progress dialog from authorize, kept so that failures and activity results can dismiss it.
     */
    private AlertDialog mAlertDialog;
    /**
     * Pending token fetch; onConnected does not start a second fetch while this one is still
     * running.
     */
    private Future<?> mFuture;
    /**
     * When set, the resolution proxy and the consent screen are started from this fragment, so
     * their results go to it.
     */
    private Fragment mFragment;

    /**
     * Caller-supplied outcome of checkGoogleApps; by default an error shows the Play services
     * error dialog on the given activity.
     */
    public abstract static class GoogleCheckCallbacks {

        private Activity mContext;

        public GoogleCheckCallbacks(Activity context) {
            mContext = context;
        }

        public void onGooglePlayError(int result) {
            GooglePlayServicesUtil.getErrorDialog(result, mContext, 3234).show();
        }

        public abstract void onSuccess();
    }

    /**
     * Builds the client on the application context for the Plus API with the plus.login scope and
     * starts connecting at once, so a connection result can arrive before any authorize call.
     */
    GPlusHandler() {
        mPlusClient = new GoogleApiClient.Builder(BanjoApplication.getContext())
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mPlusClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LoggerUtils.i(TAG, "GPLUS onConnected Name " + Plus.AccountApi.getAccountName(mPlusClient));
        // A connection at startup with no pending login does nothing; a token fetch starts only
        // when a caller is waiting and no fetch is in flight.
        if (mContext != null && (mFuture == null || mFuture.isDone())) {
            onResultSuccess(mContext);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Caller state is kept across a suspension; the client reconnects and onConnected
        // carries on with a pending login.
        mPlusClient.connect();
    }

    /**
     * Sign-in and resolution codes are kept in mState. If a login is pending, authorize runs again
     * to launch the resolution; otherwise the next authorize call uses the stored state.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null) {
            mState = connectionResult;
            if (mContext != null && (ConnectionResult.SIGN_IN_REQUIRED == mState.getErrorCode() || ConnectionResult.RESOLUTION_REQUIRED == mState.getErrorCode())) {
                authorize(mContext, mListener);
            }

            // Codes without a sign-in or resolution flow reach the listener and are not kept in mState.
            if (ConnectionResult.SIGN_IN_REQUIRED != connectionResult.getErrorCode() && ConnectionResult.RESOLUTION_REQUIRED != connectionResult.getErrorCode()) {
                clearState();
                WidgetUtils.dismissDialog(mAlertDialog);
                onLoginError(mListener);
            }
        }
    }

    private void uploadToken(final String gPlusToken, final SocialLoginProvider.SocialAuthListener listener) {

        // An empty token is dropped without notifying the listener.
        if (!TextUtils.isEmpty(gPlusToken)) {
            LoggerUtils.i(TAG, "Token received");

            new SSORequest(SocialProvider.GPLUS, gPlusToken).get(new OnResponseListener<SSOResponse>() {
                @Override
                public void onResponseSuccess(SSOResponse response) {
                    // A null response logs out of Google+ before the error is reported; otherwise
                    // the response's auth token is stored as returned.
                    if (response != null) {
                        AuthTokenProvider.get().setToken(response.getAuthToken());
                        onLoginComplete(listener);
                    } else {
                        logout();
                        onLoginError(listener);
                    }
                }

                @Override
                public void onResponseError(SSOResponse response) {
                    ResponseUtils.handleSSOError(mContext, response, SocialProvider.GPLUS);
                    onLoginError(listener);
                }
            });
        }
    }

    /**
     * The fragment stays set until onDestroy, so later activity-only authorize calls still start
     * screens from it.
     */
    public void authorize(Fragment fragment, SocialLoginProvider.SocialAuthListener listener) {
        mFragment = fragment;
        authorize(fragment.getActivity(), listener);
    }

    public void authorize(final Activity context, SocialLoginProvider.SocialAuthListener listener) {

        mContext = context;
        mListener = listener;

        // Only one progress dialog at a time: if one is already showing, it is reused.
        if (mContext != null && (mAlertDialog == null || !mAlertDialog.isShowing())) {
            mAlertDialog = showProgressDialog(context, R.string.loading);
        }

        // Three cases: a connected client goes straight to the token fetch, a stored failure
        // launches its resolution, and with nothing stored the client connects and the callbacks
        // continue. A stored failure with a null mContext does nothing.
        if (isConnected()) {
            onResultSuccess(context);
        } else {
            if (mState != null && mContext != null) {
                ApplicationStateHandler.extendDelayTime();
                if (mFragment != null && mFragment.getActivity() != null) {
                    // With an attached fragment, a proxy activity receives the resolution intent
                    // and error code, so the result lands in the fragment; otherwise the
                    // resolution starts directly on the activity.
                    new IntentBuilder(mContext, GPlusLoginProxyActivity.class)
                            .withParcelable("extra.pending.intent", mState.getResolution())
                            .withInt("extra.error.code", mState.getErrorCode())
                            .startActivityForResult(mFragment, REQUEST_CODE_RESOLVE_FAILURE);
                } else {
                    try {
                        mState.startResolutionForResult(mContext, REQUEST_CODE_RESOLVE_FAILURE);
                    }
                    catch (IntentSender.SendIntentException e) {
                        // If the resolution intent can no longer be sent, the stale state is
                        // dropped and a fresh connect produces a new result.
                        clearState();
                        mPlusClient.connect();
                    }
                }

            } else if (mState == null) {
                mPlusClient.connect();
            }
        }
    }

    /**
     * Submits the token fetch and keeps its future. The fragment is captured at submit time, so
     * clearing mFragment later does not change where the consent screen starts.
     */
    private void onResultSuccess(final Activity context) {
        final Fragment fragment = mFragment;
        mFuture = AsyncRunner.submit(new AsyncOperation<String>() {

            private volatile boolean mConsentPending;

            @Override
            public String doInBackground() {

                final String accountName = Plus.AccountApi.getAccountName(mPlusClient);
                // Builds "oauth2:" followed by the single plus.login scope URL; joining one
                // element adds no separator.
                final String scopes = "oauth2:" + TextUtils.join("", new String[]{"https://www.googleapis.com/auth/plus.login"});

                try {
                    // GoogleAuthUtil.getToken blocks on the network, which is why it runs in
                    // doInBackground.
                    return GoogleAuthUtil.getToken(context, accountName, scopes);
                }
                catch (UserRecoverableAuthException userAuthEx) {
                    // This launches the consent screen and returns null; the outcome arrives
                    // through onActivityResult, so no login error is reported here.
                    mConsentPending = true;
                    if (fragment != null) {
                        fragment.startActivityForResult(userAuthEx.getIntent(), REQUEST_CODE_RESOLVE_FAILURE);
                    } else {
                        context.startActivityForResult(userAuthEx.getIntent(), REQUEST_CODE_RESOLVE_FAILURE);
                    }
                }
                catch (Exception e) {
                    // Other failures return null, and runOnUiThread then reports a login error.
                    LoggerUtils.e(TAG, "", e);
                }

                return null;
            }

            @Override
            public void runOnUiThread(String token) {
                if (token != null) {
                    LoggerUtils.i(TAG, "GPLUS is connected.");
                    // mListener is read at delivery time, so a listener replaced by a newer
                    // authorize call, or cleared by onDestroy, decides who is notified.
                    uploadToken(token, mListener);
                } else if (!mConsentPending) {
                    onLoginError(mListener);
                }
            }
        });
    }

    private void onLoginError(SocialLoginProvider.SocialAuthListener listener) {
        if (listener != null) {
            listener.onLoginError();
        }
    }

    private void onLoginComplete(SocialLoginProvider.SocialAuthListener listener) {
        if (listener != null) {
            listener.onLoginComplete();
        }
    }

    /**
     * Returns an indeterminate progress dialog shown through WidgetUtils; unlike the Facebook
     * upload dialog, it is left cancelable.
     */
    private static AlertDialog showProgressDialog(Context context, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(context.getString(messageId));
        WidgetUtils.showDialog(dialog);
        return dialog;
    }

    /**
     * Any result for the two resolution codes either resumes the login or, if not OK, dismisses
     * the dialog and reports an error; results for other request codes only dismiss the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_RESOLVE_FAILURE || requestCode == REQUEST_CODE_RESOLVE_MISSING_GP) {
            // If already connected, onConnected is rerun to fetch the token; otherwise the
            // connect callback does it.
            if (resultCode == Activity.RESULT_OK) {
                if (isConnected()) {
                    onConnected(null);
                } else {
                    mPlusClient.connect();
                }
            } else {
                WidgetUtils.dismissDialog(mAlertDialog);
                onLoginError(mListener);
                LoggerUtils.i("GPlusHandler", "Unable to resolve connection with Google Play services.");
            }
        } else {
            WidgetUtils.dismissDialog(mAlertDialog);
        }
    }

    /**
     * With mState gone, the next authorize call connects afresh instead of relaunching an old
     * resolution.
     */
    public void clearState() {
        mState = null;
    }

    /**
     * Disconnecting needs a connected client. When not connected, a one-shot callback connects
     * first, disconnects on connect, and removes itself on connect or suspension.
     */
    public void logout() {
        if (isConnected()) {
            LoggerUtils.i(TAG, "Connected and logout");
            disconnectGPlus();
        } else {
            mPlusClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    LoggerUtils.i(TAG, "Connect and logout");
                    mPlusClient.unregisterConnectionCallbacks(this);
                    disconnectGPlus();
                }

                @Override
                public void onConnectionSuspended(int i) {
                    mPlusClient.unregisterConnectionCallbacks(this);
                }
            });
            mPlusClient.connect();
        }
    }

    private void disconnectGPlus() {
        // Clears the chosen account so the next sign-in asks for an account again, then
        // disconnects the client.
        mPlusClient.clearDefaultAccountAndReconnect();
        mPlusClient.disconnect();
    }

    public boolean isConnected() {
        return mPlusClient.isConnected();
    }

    /**
     * Reports Play services availability: SUCCESS goes to onSuccess, and any other code goes to
     * onGooglePlayError.
     */
    public void checkGoogleApps(Context context, GoogleCheckCallbacks callbacks) {
        final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            callbacks.onGooglePlayError(errorCode);
        } else {
            callbacks.onSuccess();
        }
    }

    /**
     * Creates the shared handler on first use; construction also starts the client connecting.
     */
    public static GPlusHandler get() {
        if (sPlusHandler == null) {
            sPlusHandler = new GPlusHandler();
        }
        return sPlusHandler;
    }

    /**
     * Drops the caller's activity, fragment, listener and dialog but keeps mState. A running token
     * fetch is not cancelled, and its outcome then reaches no listener.
     */
    public void onDestroy() {
        WidgetUtils.dismissDialog(mAlertDialog);
        mAlertDialog = null;
        mContext = null;
        mFragment = null;
        mListener = null;
        mFuture = null;
    }

    /**
     * Returns a new share builder on each call, tagged with the given source.
     */
    public GPlusShareBuilder getShareBuilder(String source) {
        return new GPlusShareBuilder(source);
    }

    public void connect() {
        mPlusClient.connect();
    }

    public GoogleApiClient getPlusClient() {
        return mPlusClient;
    }

}
