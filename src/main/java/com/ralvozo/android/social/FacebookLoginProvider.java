/*
 * Signs a user in with Facebook and trades the Facebook access token for the app's own auth token.
 * Plain login runs through a proxy activity started for result; onActivityResult then reports that
 * result to the listener kept in mListener and forwards all other request codes to the active
 * Facebook session. Publishing first makes sure a session is open, logging in if needed. It then
 * requests the publish permissions read from resources and waits on a session status callback. The
 * session-callback paths end in uploadToken, which sends the token in an SSO request, stores the
 * returned auth token and calls onLoginSuccess.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.FacebookLoginProxyActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SSORequest;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResponseUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

public class FacebookLoginProvider extends SocialLoginProvider {

    /**
     * Request code for the proxy activity; onActivityResult treats only this code as a login
     * result and hands every other code to the Facebook session.
     */
    public static final int FACEBOOK_LIKE_EXPERIENCE_REQUEST_CODE = 1524;

    /**
     * Listener of the latest authorize call; each call overwrites it, so only the most recent
     * caller hears the proxy activity's result.
     */
    private SocialAuthListener mListener;

    /**
     * Publish permissions read once from app resources; hasPublishPermissions requires the session
     * to hold all of them.
     */
    private final String[] mPublishPermissions;

    public FacebookLoginProvider() {
        super(SocialProvider.FACEBOOK);
        mPublishPermissions = BanjoApplication.getContext().getResources().getStringArray(R.array.facebook_publish_permissions);
    }

    /**
     * Returns the active session, trying to open one from the cached token when none is set; the
     * result can still be null, which callers here check.
     */
    public static Session getActiveSessionFromCache() {
        Session session = Session.getActiveSession();
        if (session == null) {
            Session.openActiveSessionFromCache(BanjoApplication.getContext());
            session = Session.getActiveSession();
        }
        return session;
    }

    /**
     * Acts only on an open session, sending an async "me" request with no callback; the response
     * is ignored and the request is sent only for its effect on the session.
     */
    public static void extendAccessTokenIfPossible() {
        Session session = getActiveSessionFromCache();
        if (session != null && session.isOpened()) {
            LoggerUtils.i("FacebookToken", "token expiration: " + session.getExpirationDate());

            Request request = Request.newMeRequest(session, null);
            request.executeAsync();
        }
    }

    //region Login
    @Override
    public void authorize(Activity activity, SocialAuthListener listener) {
        mListener = listener;

        // The activity must be a BaseActivity, or the cast throws; its tag name is passed to the
        // proxy as the login source.
        String source = ((BaseActivity) activity).getTagName();

        new IntentBuilder(activity, FacebookLoginProxyActivity.class)
                .withString("extras.source", source)
                .startForResult((FragmentActivity) activity, FACEBOOK_LIKE_EXPERIENCE_REQUEST_CODE);
    }


    @Override
    public void authorize(Fragment fragment, SocialAuthListener listener) {
        mListener = listener;

        // The fragment must be a BaseFragment; its tag name becomes the login source.
        String source = ((BaseFragment) fragment).getTagName();

        final FragmentActivity activity = fragment.getActivity();
        new IntentBuilder(activity, FacebookLoginProxyActivity.class)
                .withString("extras.source", source)
                .startForResult(fragment, activity, FACEBOOK_LIKE_EXPERIENCE_REQUEST_CODE);

    }

    //endregion

    //region Facebook Session Builder Methods

    public Session getActiveSession() {
        // Unlike getActiveSessionFromCache, this never returns null: a missing or closed session
        // is replaced by a fresh, unopened one built on the application context and made active.
        Session session = getActiveSessionFromCache();
        if (session == null || session.getState().isClosed()) {
            session = new Session.Builder(BanjoApplication.getContext()).build();
            Session.setActiveSession(session);
        }
        return session;
    }

    /**
     * For an unopened session, attaches a status callback and opens the session for read; an
     * already open session skips opening and uploads its current token directly.
     */
    public void openReadRequest(final Activity activity, final SocialAuthListener listener, Session.OpenRequest request, final String source) {
        Session session = getActiveSession();
        if (!session.isOpened()) {
            // The callback stays attached through intermediate states that carry no exception; it
            // removes itself only once the session opens or a state change reports an exception.
            session.addCallback(new Session.StatusCallback() {
                public void call(Session currentSession, SessionState stateofSession, Exception exception) {

                    LoggerUtils.i(TAG, currentSession.toString());

                    if (currentSession.isOpened()) {
                        currentSession.removeCallback(this);
                        String accessToken = currentSession.getAccessToken();
                        // An open session with an empty token goes no further, and the listener is
                        // not called.
                        if (!TextUtils.isEmpty(accessToken)) {
                            uploadToken(activity, listener, accessToken, source);
                        }
                    } else if (exception != null) {
                        LoggerUtils.e(TAG, "Login failed", exception);
                        currentSession.removeCallback(this);
                        if (listener != null) {
                            listener.onLoginError();
                        }
                    }
                }
            });
            session.openForRead(request);
        } else {
            String accessToken = getActiveSession().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                // Wraps the caller's listener so that a failed upload closes the session and
                // clears its cached token before the error is passed on, forcing a fresh login
                // next time.
                SocialLoginProvider.SocialAuthListener socialAuthListener = new SocialLoginProvider.SocialAuthListener() {
                    @Override
                    public void onLoginComplete() {
                        if (listener != null) {
                            listener.onLoginComplete();
                        }
                    }

                    @Override
                    public void onLoginError() {
                        getActiveSession().closeAndClearTokenInformation();
                        if (listener != null) {
                            listener.onLoginError();
                        }
                    }
                };
                uploadToken(activity, socialAuthListener, accessToken, source);
            }
        }
    }

    //endregion

    //region Publish Permissions

    @Override
    public void authorizeForPublish(final Activity activity, final SocialAuthListener listener) {

        // Chains login into the permission request: on success it builds a publish-permissions
        // request tied to the activity and opens it; on failure it only relays the error.
        final SocialAuthListener networkListener = new SocialAuthListener() {
            @Override
            public void onLoginComplete() {
                Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, mPublishPermissions);
                openPublishRequest(activity, listener, request);
            }

            @Override
            public void onLoginError() {
                if (listener != null) {
                    listener.onLoginError();
                }
            }
        };

        // With no open session, login runs first through the proxy activity, and its result
        // reaches networkListener via mListener in onActivityResult; otherwise the permission
        // request starts at once.
        if (!isSessionValid()) {
            authorize(activity, networkListener);
        } else {
            networkListener.onLoginComplete();
        }
    }

    @Override
    public void authorizeForPublish(final Fragment fragment, final SocialAuthListener listener) {
        final SocialAuthListener networkListener = new SocialAuthListener() {
            @Override
            public void onLoginComplete() {
                // Built on the fragment, so the permission screen's result is delivered to the
                // fragment.
                Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(fragment, mPublishPermissions);
                // The fragment must be attached here: its activity is passed on and, in
                // openPublishRequest, cast to BaseActivity for the source tag.
                openPublishRequest(fragment.getActivity(), listener, request);
            }

            @Override
            public void onLoginError() {
                if (listener != null) {
                    listener.onLoginError();
                }
            }
        };

        if (!isSessionValid()) {
            authorize(fragment, networkListener);
        } else {
            networkListener.onLoginComplete();
        }
    }

    /**
     * Registers the status callback on the active session before requesting new permissions, so
     * every state change from the request reaches it; the session is already open when
     * authorizeForPublish calls this.
     */
    private void openPublishRequest(final Activity activity, final SocialAuthListener listener, Session.NewPermissionsRequest request) {
        getActiveSession().addCallback(new Session.StatusCallback() {
            public void call(Session currentSession, SessionState sessionState, Exception exception) {
                LoggerUtils.i(TAG, currentSession.toString());

                // Fires only when the session is open and holds every publish permission. A token
                // update that still lacks a permission reports an error; other state changes
                // without an exception leave the callback attached.
                if (currentSession.isOpened() && hasPublishPermissions()) {
                    currentSession.removeCallback(this);
                    String accessToken = Session.getActiveSession().getAccessToken();

                    if (!TextUtils.isEmpty(accessToken)) {
                        // The source tag comes from the activity, which must be a BaseActivity.
                        uploadToken(activity, listener, accessToken, ((BaseActivity) activity).getTagName());
                    }
                } else if (exception != null) {
                    LoggerUtils.e(TAG, "Login failed", exception);
                    currentSession.removeCallback(this);
                    // Authorization failures also clear the cached token, so the next attempt
                    // starts from a fresh login.
                    if (exception instanceof FacebookAuthorizationException) {
                        clearSession();
                    }
                    if (listener != null) {
                        listener.onLoginError();
                    }

                } else if (sessionState == SessionState.OPENED_TOKEN_UPDATED) {
                    currentSession.removeCallback(this);
                    if (listener != null) {
                        listener.onLoginError();
                    }
                }
            }
        });

        getActiveSession().requestNewPublishPermissions(request);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, String source) {
        // Proxy results settle mListener: RESULT_OK counts as a login, and any other code,
        // including cancel, counts as an error. mListener is not cleared afterwards.
        if (requestCode == FACEBOOK_LIKE_EXPERIENCE_REQUEST_CODE) {
            if (mListener != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mListener.onLoginComplete();
                } else {
                    mListener.onLoginError();
                }
            }
            return;
        } else {
            // Every other request code goes to the session, so the Facebook SDK can finish its own
            // login or permission flow and fire the status callbacks registered above.
            Session session = getActiveSession();
            if (session != null) {
                session.onActivityResult(context, requestCode, resultCode, data);
            }
        }
    }
    //endregion

    //region Validation Utility Methods
    @Override
    public boolean isSessionValid() {
        // Valid means only that the active session is in an open state.
        Session session = getActiveSession();
        if ((session != null) && session.isOpened()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPublishPermissions() {
        Session session = getActiveSession();
        List<String> permissionList = Arrays.asList(mPublishPermissions);

        // The check passes only when the session's granted permissions include every configured
        // publish permission.
        if ((session != null) && session.getPermissions().containsAll(permissionList)) {
            return true;
        }
        return false;
    }

    //endregion

    @Override
    public void uploadToken(final Activity activity, final SocialAuthListener listener, String socialToken, final String source) {

        // A progress dialog is shown only when there is an activity; with a null activity the
        // upload runs without one, and null is passed to dismissDialog.
        final ProgressDialog dialog;
        if (activity != null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            WidgetUtils.showDialog(dialog);
        } else {
            dialog = null;
        }


        // Exchanges the Facebook token for the app's auth token through the SSO request; the
        // dialog is dismissed on both outcomes.
        new SSORequest(mProvider, socialToken).get(new OnResponseListener<SSOResponse>() {
            @Override
            public void onResponseSuccess(SSOResponse response) {
                WidgetUtils.dismissDialog(dialog);
                String authToken = response.getAuthToken();
                // A success response without an auth token counts as a failed login;
                // onLoginSuccess runs only after the token has been stored.
                if (!TextUtils.isEmpty(authToken)) {
                    AuthTokenProvider.get().setToken(authToken);
                    onLoginSuccess(activity, listener, source);
                } else {
                    if (listener != null) {
                        listener.onLoginError();
                    }
                }
            }

            @Override
            public void onResponseError(SSOResponse response) {
                WidgetUtils.dismissDialog(dialog);
                // Server errors go to the shared SSO error handler first and are then reported to
                // the listener.
                ResponseUtils.handleSSOError(activity, response, SocialProvider.FACEBOOK);
                if (listener != null) {
                    listener.onLoginError();
                }
            }
        });
    }

    /**
     * Shows the Facebook app-request dialog with a fixed message and returns the chosen recipient
     * ids through the listener.
     */
    public void showInviteRequestDialog(Activity activity, final AppsRequestListener listener) {
        Bundle params = new Bundle();
        params.putString("message", activity.getString(R.string.facebook_request_dialog_message));

        WebDialog requestsDialog =
                new WebDialog.RequestsDialogBuilder(activity, getActiveSession(), params)
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values,
                                                   FacebookException error) {
                                // A cancel error is not reported as a failure; it falls to the
                                // next branch, which acts only when values is non-null.
                                if (listener != null && error != null && !(error instanceof FacebookOperationCanceledException)) {
                                    LoggerUtils.e(TAG, "Facebook SSO error", error);
                                    listener.onFailed();
                                } else if (values != null && listener != null) {
                                    // Recipients come back under keys that start with "to". For
                                    // example, keys request, to[0] and to[1] give ids holding the
                                    // two recipient values, in the Bundle's key-set order rather
                                    // than by index. With no to[0], nothing is reported.
                                    if (values.getString("to[0]") == null) {
                                        // ignore otherwise
                                    } else {
                                        List<String> ids = CollectionUtils.newArrayList();
                                        for (String key : values.keySet()) {
                                            if (key.indexOf("to") == 0) {
                                                ids.add(values.getString(key));
                                            }
                                        }
                                        listener.onComplete(ids.toArray(new String[0]));
                                    }

                                }

                            }

                        })
                        .build();
        requestsDialog.show();
    }

    //region Clear Session

    public void clearSession() {
        // Closes the session and clears its cached token; because the session is now closed, the
        // next getActiveSession call builds a new one.
        final Session session = getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }
//endregion

    public interface AppsRequestListener {
        /**
         * Receives the recipient ids chosen in the invite dialog.
         */
        void onComplete(String[] ids);

        /**
         * Called when the dialog returns an error other than cancellation.
         */
        void onFailed();
    }



}
