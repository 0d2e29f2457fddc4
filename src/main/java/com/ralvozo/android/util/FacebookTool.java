/*
 * Wraps the Facebook SDK Session as a lazily created singleton that authorizes read access and
 * then publish permissions, stores the resulting access token and expiry in a Pref store, and
 * shows the app-request dialog. The host activity must forward its lifecycle calls. onCreate
 * installs an active Session, which authorizeRead, authorizePublish and hasPublishPermissions all
 * dereference. onActivityResult passes login results back to that session so its status callbacks
 * can fire. createAppRequest chains read authorization, publish authorization and the request
 * dialog, each step starting from the previous step's success callback.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.listener.OAuthListener;
import com.ralvozo.android.model.node.SocialAccount;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FacebookTool {

    /**
     * Receives the outcome of showRequestDialog. onComplete gets the recipient ids read from the
     * dialog result. onFailed is called only for errors other than a user cancel.
     */
    public interface AppsRequestListener {
        void onComplete(ArrayList<String> providerIds);

        void onFailed();
    }

    public static final String TAG = FacebookTool.class.getSimpleName();

    public static final int FACEBOOK_AUTH_CODE = 32420;

    private static final String PREFS_NAME = "FacebookPrefs";
    private static final String PREF_KEY_TOKEN = "fbToken";
    private static final String PREF_KEY_EXPIRE = "fbTokenExpire";

    private static boolean ssoEnabled = true;

    private static FacebookTool sInstance;

    /**
     * Created on first use by getPrefs. Every token and expiry read or write goes through it.
     */
    protected Pref mPref;

    /**
     * Both arrays are loaded once from string-array resources in the constructor. Read permissions
     * go to openForRead. Publish permissions go to requestNewPublishPermissions and to the
     * containsAll check in hasPublishPermissions.
     */
    protected final String[] mReadPermissions;
    protected final String[] mPublishPermissions;

    /**
     * Reads resources through BanjoApplication.getContext(), so the application context must be
     * available before the first getInstance call.
     */
    protected FacebookTool() {
        getPrefs().commit();
        Context context = BanjoApplication.getContext();
        mReadPermissions = context.getResources().getStringArray(R.array.facebook_read_permissions);
        mPublishPermissions = context.getResources().getStringArray(R.array.facebook_publish_permissions);

    }

    private Pref getPrefs() {
        if (mPref == null) {
            mPref = new Pref(PREFS_NAME);
        }
        return mPref;
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards, unless setForTest
     * replaces it.
     */
    public static FacebookTool getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookTool();
        }
        return sInstance;
    }

    public static boolean isSSOEnabled() {
        return ssoEnabled;
    }

    /**
     * Unlike logout(Context), which removes only the token and expiry keys, this calls clear() on
     * the whole preference store.
     */
    public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        getPrefs().clear();
    }

    /**
     * Closes the active session and clears the stored token and expiration.
     * @param pActivity The calling context.
     */
    public void logout(Context pActivity) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        clearAccessToken();
        clearExpiration();

    }

    /**
     * Stores the current Facebook access token.
     * @param pAccessToken OAuth 2.0 Facebook access token
     */
    public void setAccessToken(String pAccessToken) {
        getPrefs().putString(PREF_KEY_TOKEN, pAccessToken);
    }

    /**
     * Gets the current Facebook OAuth 2.0 token.
     * @return Facebook OAuth 2.0 token
     */
    public String getAccessToken() {
        return getPrefs().getString(PREF_KEY_TOKEN, null);
    }

    /**
     * Clears the stored access token.
     */
    public void clearAccessToken() {
        getPrefs().remove(PREF_KEY_TOKEN);
    }

    /**
     * Sets the expiration time of the current token.
     * @param expiration The epoch time in milliseconds the Facebook token will expire.
     */
    public void setExpiration(long expiration) {
        getPrefs().putLong(PREF_KEY_EXPIRE, expiration);
    }

    /**
     * Gets the current expiration time in milliseconds
     * @return The epoch time in milliseconds the Facebook token will expire
     */
    public long getExpiration() {
        // Returns 0 when no expiry was stored or after clearExpiration.
        return getPrefs().getLong(PREF_KEY_EXPIRE, 0);
    }

    /**
     * Clears the stored token expiration.
     */
    public void clearExpiration() {
        getPrefs().remove(PREF_KEY_EXPIRE);
    }

    public void createAppRequest(final AbstractActivity activity, final AppsRequestListener listener) {
        createAppRequest(activity, null, listener);
    }

    /**
     * Runs read authorization, then publish authorization, then the dialog. A read failure is only
     * logged, so the listener hears nothing in that case.
     */
    public void createAppRequest(final AbstractActivity activity, final SocialAccount account, final AppsRequestListener listener) {

        authorizeRead(activity, new OAuthListener() {
            @Override
            public void onSuccess() {
                makePublishRequestAndShowDialog(activity, account, listener);
            }

            @Override
            public void onError(Exception e) {
                LoggerUtils.e(TAG, "Facebook SSO error", e);
            }
        });
    }

    /**
     * A publish failure is logged but the dialog is still shown, since a request can be sent with
     * read access alone.
     */
    private void makePublishRequestAndShowDialog(final AbstractActivity activity, final SocialAccount account, final AppsRequestListener listener) {

        authorizePublish(activity, new OAuthListener() {
            @Override
            public void onSuccess() {
                showRequestDialog(activity, account, listener);
            }

            @Override
            public void onError(Exception e) {
                LoggerUtils.e(TAG, "Facebook SSO error", e);
                showRequestDialog(activity, account, listener);
            }
        });
    }

    /**
     * Passing an account puts its id under "to" so the dialog targets that recipient. Passing null
     * lets the user pick friends.
     */
    public void showRequestDialog(final AbstractActivity activity, final SocialAccount account, final AppsRequestListener listener) {
        Bundle params = new Bundle();
        if (account != null) {
            params.putString("to", account.getId());
        }

        params.putString("message", "Invite your friends to banjo.");

        WebDialog.RequestsDialogBuilder requestsDialog = new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params);
        requestsDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException e) {
                // Report failures other than a user cancel; otherwise collect the invited ids
                if (listener != null && (e != null && (!(e instanceof FacebookOperationCanceledException)))) {
                    LoggerUtils.e(TAG, "Facebook SSO error", e);
                    listener.onFailed();

                } else if (values != null) {

                    // Ids are collected only when the result holds at least one recipient under
                    // "to[0]".
                    String invite = values.getString("to[0]");
                    if (invite != null) {
                        ArrayList<String> providerIds = new ArrayList<String>();
                        // Every key beginning with "to" counts as a recipient. For example, keys
                        // "request", "to[0]" and "to[1]" yield two ids.
                        for (String key : values.keySet()) {
                            if (key.indexOf("to") == 0) {
                                providerIds.add(values.getString(key));
                            }
                        }

                        if (listener != null) {
                            listener.onComplete(providerIds);
                        }
                    }
                }
            }
        });

        requestsDialog.build().show();
    }

    /**
     * Gets an indication if there is a valid session on Facebook.
     * @return returns the boolean of Session.isOpened() or false if there is no current session
     */

    public boolean isSessionValid() {
        Session session = Session.getActiveSession();
        return (session == null ? false : session.isOpened());
    }

    /**
     * Authorize using an existing Facebook SDK Session. If no token is found, then a token will be
     * requested.
     * @param activity
     */
    public void authorizeRead(AbstractActivity activity, final OAuthListener dialogListener) {
        // An already opened session succeeds at once, without touching the stored token.
        if (isSessionValid()) {
            dialogListener.onSuccess();
        } else {
            Session session = Session.getActiveSession();
            // Handles only two outcomes: an opened session with a token, or an exception. Other
            // state changes leave the callback registered so that it sees the next one. Both
            // outcomes clear BanjoApplication.isPerformingSSO and unregister the callback.
            Session.StatusCallback callback = new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    String accessToken = session.getAccessToken();
                    Date expires = session.getExpirationDate();
                    if (!TextUtils.isEmpty(accessToken) && session.isOpened()) {
                        BanjoApplication.isPerformingSSO = false;
                        setAccessToken(accessToken);
                        // When the session reports no expiry date, the current time is stored as
                        // the expiration.
                        setExpiration(expires == null ? new Date().getTime() : expires.getTime());
                        dialogListener.onSuccess();
                        session.removeCallback(this);
                    } else if (exception != null) {
                        BanjoApplication.isPerformingSSO = false;
                        LoggerUtils.e(TAG, "Facebook SSO error", exception);
                        dialogListener.onError(exception);
                        session.removeCallback(this);
                    }
                }
            };

            // A session that has already been opened or closed goes through openActiveSession,
            // which opens an active session with login UI allowed but without the configured read
            // permissions. Any other session is opened for read with mReadPermissions.
            if (session.isClosed() || session.isOpened()) {
                Session.openActiveSession(activity, true, callback);
            } else {
                Session.OpenRequest openRequest = new Session.OpenRequest(activity);
                openRequest.setPermissions(Arrays.asList(mReadPermissions));

                // The callback is added before openForRead so that it catches the state changes
                // that call triggers.
                session.addCallback(callback);
                session.openForRead(openRequest);
            }
        }
    }

    /**
     * Authorize the facebook user with publish permissions. If unauthorized, a read session is
     * first created
     * @param context
     * @param dialogListener
     */
    public void authorizePublish(final AbstractActivity context, final OAuthListener dialogListener) {
        Session session = Session.getActiveSession();
        // hasPublishPermissions reads the active session's permissions, so an active session must
        // already exist here.
        if (hasPublishPermissions() && session.isOpened()) {
            dialogListener.onSuccess();
        } else {
            // Differs from the read callback: success needs only a non-empty token and no
            // exception, and does not require the session to report opened.
            final Session.StatusCallback callback = new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    String accessToken = session.getAccessToken();
                    Date expires = session.getExpirationDate();
                    if (!TextUtils.isEmpty(accessToken) && exception == null) {
                        BanjoApplication.isPerformingSSO = false;
                        setAccessToken(accessToken);
                        setExpiration(expires == null ? new Date().getTime() : expires.getTime());
                        dialogListener.onSuccess();
                        session.removeCallback(this);
                    } else if (exception != null) {
                        BanjoApplication.isPerformingSSO = false;
                        LoggerUtils.e(TAG, "Facebook SSO error", exception);
                        dialogListener.onError(exception);
                        session.removeCallback(this);
                    }
                }
            };

            final List<String> mPublishPermissionsList = Arrays.asList(mPublishPermissions);

            // A session that is not open first goes through authorizeRead, and publish permissions
            // are requested only after it succeeds.
            if (!session.isOpened()) {

                // first have read permission
                authorizeRead(context, new OAuthListener() {

                    @Override
                    public void onSuccess() {

                        // then get publish permission
                        if (!hasPublishPermissions()) {
                            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, mPublishPermissionsList);

                            // The active session is fetched again because authorizeRead may have
                            // opened a different session object than the one read above.
                            Session session = Session.getActiveSession();
                            session.addCallback(callback);
                            session.requestNewPublishPermissions(newPermissionsRequest);
                        } else {
                            dialogListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        dialogListener.onError(e);
                    }
                });

            } else {
                // get publish permission
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, mPublishPermissionsList);
                // The session is already open, so publish permissions are requested directly on
                // it.
                session.addCallback(callback);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
    }

    public boolean hasPublishPermissions() {
        Session session = Session.getActiveSession();
        List<String> mPublishPermissionsList = Arrays.asList(mPublishPermissions);

        // Requires every configured publish permission. For example, a session holding only
        // "publish_actions" fails if a second publish permission is configured.
        return session.getPermissions().containsAll(mPublishPermissionsList);
    }

    /**
     * Creates and installs a Session only when none is active, so an existing session survives
     * activity recreation.
     */
    public void onCreate(final AbstractActivity context, Bundle savedInstanceState) {
        // create a Session if it doesn't exist
        Session session = Session.getActiveSession();

        if (session == null) {
            session = new Session(context);
            Session.setActiveSession(session);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Forwarding the result lets the active session finish a login or permission request and
     * invoke the registered callbacks.
     */
    public void onActivityResult(AbstractActivity context, int requestCode, int resultCode, Intent data) {
        if (context != null) {
            Session.getActiveSession().onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onPause(AbstractActivity context) {
    }

    public void onResume(AbstractActivity context) {
    }

    /**
     * Replaces the singleton returned by getInstance.
     */
    @Deprecated
    public static void setForTest(FacebookTool facebookTool) {
        sInstance = facebookTool;
    }
}
