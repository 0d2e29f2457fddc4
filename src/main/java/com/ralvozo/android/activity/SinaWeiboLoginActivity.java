/*
 * Runs Sina Weibo SSO authorization as soon as the activity is created and forwards activity
 * results to the SSO handler. The result is set to cancelled at the start, so any exit without
 * success reports RESULT_CANCELED. A valid session replaces it with RESULT_OK and extras holding
 * the token, expiry time, refresh token and uid.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboLoginActivity extends BaseActivity {

    /** 微博授权类，提供登陆等功能  */
    private SsoHandler mSsoHandler;

    public final String TAG = getClass().getSimpleName();

    /**
     * This scope string is passed to AuthInfo with the app id and callback string resources.
     */
    public static final String SCOPE = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getString(R.string.api_id_sina);
        AuthInfo authInfo = new AuthInfo(this, appId, getString(R.string.sina_callback), SCOPE);

        mSsoHandler = new SsoHandler(this, authInfo);
        mSsoHandler.authorize(new AuthListener());
        // Cancelled is the default result until AuthListener sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The guard keeps the callback from running when no handler exists yet.
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。
     * 授权成功后，将 access_token、过期时间、refresh_token 和 uid 作为结果返回。
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // If the session is invalid, only whether a "code" value arrived is logged, and the
            // activity stays open with its cancelled result.
            if (mAccessToken.isSessionValid()) {
                LoggerUtils.i(TAG, "AccessToken received");
                long expireTime = mAccessToken.getExpiresTime();
                String id = mAccessToken.getUid();
                Intent intent = new Intent();
                // The callers read these extra keys, so they must stay unchanged.
                intent.putExtra("extra.params", mAccessToken.getToken())
                    .putExtra("extra.time", expireTime)
                    .putExtra("extras.refresh.token", mAccessToken.getRefreshToken())
                    .putExtra("extra.id", id);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String code = values.getString("code");
                LoggerUtils.i(TAG, "Code received : " + (code != null));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Errors are only logged, and the activity is not finished here.
            LoggerUtils.e(TAG, "", e);
        }

        @Override
        public void onCancel() {
            LoggerUtils.i(TAG, "onCancel");
            // Finishing here returns the default RESULT_CANCELED set in onCreate.
            finish();
        }
    }
}
