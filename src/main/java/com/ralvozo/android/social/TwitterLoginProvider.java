/*
 * Signs a user in with Twitter by launching TwitterLoginProxyActivity for a result, then trading
 * the Twitter credentials for the app's own auth token. authorize stores the listener and the
 * caller's tag name in fields, so it must run before onActivityResult. onActivityResult parses the
 * JSON extra into TwitterLoginValues and passes them to uploadToken. uploadToken sends them with
 * TwitterSSORequest behind a progress dialog. A non-empty token is stored in AuthTokenProvider and
 * onLoginSuccess runs; any other outcome ends in the listener's onLoginError.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.TwitterLoginProxyActivity;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.http.TwitterSSORequest;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.ResponseUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginProvider extends SocialLoginProvider {

    /**
     * Intent extra key under which onActivityResult expects the login values as a JSON string.
     */
    public static final String EXTRA_RESULT_VALUES = "auth.extras.values";

    public static final int REQUEST_CODE = 4375;

    private SocialAuthListener mListener;

    private String mTagName;

    public TwitterLoginProvider() {
        super(SocialProvider.TWITTER);
    }

    @Override
    public void authorize(final Activity activity, final SocialAuthListener listener) {
        mListener = listener;
        // The cast requires the caller to be a BaseActivity. The tag name kept here is what
        // onLoginSuccess later receives.
        mTagName = ((BaseActivity) activity).getTagName();

        activity.startActivityForResult(new Intent(activity, TwitterLoginProxyActivity.class), REQUEST_CODE);
    }

    @Override
    public void authorize(final Fragment fragment, final SocialAuthListener listener) {
        mListener = listener;
        mTagName = ((BaseFragment) fragment).getTagName();

        fragment.startActivityForResult(new Intent(fragment.getActivity(), TwitterLoginProxyActivity.class), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data, final String tagName) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, data must be non-null, because getStringExtra is called on it
                // directly.
                TwitterLoginValues values = JsonUtils.fromJson(data.getStringExtra(EXTRA_RESULT_VALUES), TwitterLoginValues.class);
                uploadToken(activity, mListener, values);
            } else {
                // cancelled or errored
                if (mListener != null) {
                    // Any result other than RESULT_OK, including cancellation, is reported as an
                    // error to the listener stored by authorize.
                    mListener.onLoginError();
                }
            }
        }
    }

    /**
     * Can be called directly with values from elsewhere. The listener comes from the argument, but
     * the tag name always comes from mTagName, which only authorize sets.
     */
    public void uploadToken(final Activity activity, final SocialAuthListener listener, final TwitterLoginValues twitterLoginValues) {
        final ProgressDialog progressDialog;
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            // The user cannot dismiss the dialog while the request runs; both response callbacks
            // dismiss it.
            progressDialog.setCancelable(false);
            WidgetUtils.showDialog(progressDialog);
        } else {
            progressDialog = null;
        }

        TwitterSSORequest ssoRequest = new TwitterSSORequest(twitterLoginValues);

        ssoRequest.get(new OnResponseListener<SSOResponse>() {
            @Override
            public void onResponseSuccess(final SSOResponse response) {
                WidgetUtils.dismissDialog(progressDialog);

                String authToken = response != null ? response.getAuthToken() : null;
                // A success reply with no auth token is handled as a failure.
                if (response == null || TextUtils.isEmpty(authToken)) {
                    if (listener != null) {
                        listener.onLoginError();
                    }

                    return;
                }

                AuthTokenProvider.get().setToken(authToken);
                onLoginSuccess(activity, listener, mTagName);
            }

            @Override
            public void onResponseError(final SSOResponse response) {
                WidgetUtils.dismissDialog(progressDialog);

                // ResponseUtils reports the failure for Twitter before the listener is told.
                ResponseUtils.handleSSOError(activity, response, SocialProvider.TWITTER);

                if (listener != null) {
                    listener.onLoginError();
                }
            }
        });

    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Credentials mapped by Gson. The keys token, secret, user_id and user_name are the JSON names
     * read in onActivityResult, and the constructor copies the values out of a TwitterSession.
     */
    public static class TwitterLoginValues {

        @SerializedName("token")
        String mToken;

        @SerializedName("secret")
        String mSecret;

        @SerializedName("user_id")
        long mUserId;

        @SerializedName("user_name")
        String mUserName;

        public TwitterLoginValues(final TwitterSession twitterSession) {
            TwitterAuthToken authToken = twitterSession.getAuthToken();
            mToken = authToken.token;
            mSecret = authToken.secret;
            mUserId = twitterSession.getUserId();
            mUserName = twitterSession.getUserName();
        }

        public String getToken() {
            return mToken;
        }

        public String getSecret() {
            return mSecret;
        }

        public long getUserId() {
            return mUserId;
        }

        public String getUserName() {
            return mUserName;
        }
    }
}
