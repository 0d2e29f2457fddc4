/*
 * Signs a user in with VK by launching VKLoginProxyActivity for a result. On RESULT_OK it reads
 * the VK access token saved under the "pref.vk" preferences and exchanges it with the server
 * through SSORequest. A non-empty auth token in the reply is saved to AuthTokenProvider and
 * onLoginSuccess runs; otherwise the listener gets onLoginError. A server error also sets a static
 * flag, shared by all instances, that isTokenUploadFailed exposes and that nothing here resets.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.VKLoginProxyActivity;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SSORequest;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.vk.sdk.VKAccessToken;

public class VKLoginProvider extends SocialLoginProvider {

    private static final int REQUEST_CODE_VK_LOGIN = 45678;

    /**
     * Static, so one failed upload is visible everywhere through isTokenUploadFailed.
     */
    private static boolean sTokenUploadFailed = false;

    private SocialAuthListener mListener;

    /**
     * The provider given here is sent with the SSO request as mProvider.
     */
    public VKLoginProvider(final SocialProvider provider) {
        super(provider);
    }

    @Override
    public void authorize(final Activity activity, final SocialAuthListener listener) {
        mListener = listener;

        new IntentBuilder(activity, VKLoginProxyActivity.class)
                .startActivityForResult(activity, REQUEST_CODE_VK_LOGIN);
    }

    @Override
    public void authorize(final Fragment fragment, final SocialAuthListener listener) {
        mListener = listener;

        new IntentBuilder(fragment.getActivity(), VKLoginProxyActivity.class)
                .startActivityForResult(fragment, REQUEST_CODE_VK_LOGIN);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data, final String tagName) {
        // A non-OK result, or a result with another request code, is ignored and no listener
        // method is called.
        if (requestCode == REQUEST_CODE_VK_LOGIN && resultCode == Activity.RESULT_OK) {
            VKAccessToken token = VKAccessToken.tokenFromSharedPreferences(activity, "pref.vk");

            // A missing token or an empty access token string is reported as a login error.
            if (token == null || !StringUtils.isNotEmpty(token.accessToken)) {
                if (mListener != null) {
                    mListener.onLoginError();
                }
            } else {
                // The tag name comes from casting activity to BaseActivity; the tagName argument
                // is not used.
                uploadToken(activity, mListener, token.accessToken, ((BaseActivity) activity).getTagName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Once cleared, onActivityResult's error path notifies no one, and uploadToken is handed a
        // null listener.
        mListener = null;
    }

    @Override
    public void uploadToken(final Activity activity, final SocialAuthListener listener, final String vkAccessToken, final String tagName) {
        // Reads the saved token again only for its expiry and user id. If none is saved, expiresIn
        // is 0 and userId is null, while the access token string always comes from the argument.
        VKAccessToken token = VKAccessToken.tokenFromSharedPreferences(activity, "pref.vk");

        final ProgressDialog progressDialog;
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            WidgetUtils.showDialog(progressDialog);
        } else {
            progressDialog = null;
        }

        SSORequest ssoRequest = new SSORequest(mProvider, vkAccessToken)
                .setExpiresIn(token != null ? token.expiresIn : 0)
                .setUserId(token != null ? token.userId : null);

        ssoRequest.get(new OnResponseListener<SSOResponse>() {
            @Override
            public void onResponseSuccess(final SSOResponse response) {
                WidgetUtils.dismissDialog(progressDialog);

                // A success reply with no auth token counts as a failure, but does not set the
                // static flag.
                String authToken = response != null ? response.getAuthToken() : null;
                if (response == null || TextUtils.isEmpty(authToken)) {
                    if (listener != null) {
                        listener.onLoginError();
                    }

                    return;
                }

                AuthTokenProvider.get().setToken(authToken);
                onLoginSuccess(activity, listener, tagName);
            }

            @Override
            public void onResponseError(final SSOResponse response) {
                WidgetUtils.dismissDialog(progressDialog);

                // Set before the listener is called and never cleared here, so it stays true for
                // the rest of the process.
                sTokenUploadFailed = true;

                if (listener != null) {
                    listener.onLoginError();
                }
            }
        });

    }

    public static boolean isTokenUploadFailed() {
        return sTokenUploadFailed;
    }
}
