/*
 * Runs a Facebook read-permission login for the caller and reports RESULT_OK only when the
 * provider's success callback arrives. When the like experience is on in the config, it first
 * shows a screen with a like switch and waits for the done button. Otherwise it starts authorizing
 * at once. startAuth builds the open request through getOpenRequest, which drops the user-likes
 * permission unless both the config and the switch allow it. Results from Facebook screens are
 * forwarded to the active session.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.social.FacebookLoginProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.widget.BanjoSwitch;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLoginProxyActivity extends BaseActivity implements SocialLoginProvider.SocialAuthListener {
    private FacebookLoginProvider mFacebookLoginProvider;
    @InjectView(R.id.fb_like_switch)
    @Optional
    BanjoSwitch mLikeSwitch;
    private String[] mReadPermissions;
    private String mTagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default result, so leaving through back or onLoginError reports
        // RESULT_CANCELED. Only onLoginComplete replaces it.
        setResult(RESULT_CANCELED);

        mTagName = getIntent().getStringExtra("extras.source");

        boolean isLikeExperienceEnabled = BanjoConfigurationsProvider.get().getConfig().isLikeExperienceEnabled();
        if (isLikeExperienceEnabled) {
            if (ResourceUtils.facebookDialogMode()) {
                WidgetUtils.setDialogMode(getWindow(), this);
            }
            setContentView(R.layout.view_facebook_like_exp);
            // The switch starts checked, so pressing done without touching it keeps the likes
            // permission whenever the config allows it.
            mLikeSwitch.setSwitchChecked(true);
        } else {
            startAuth(mTagName);
        }
    }

    @OnClick(R.id.done)
    public void onDoneClick(View view) {
        startAuth(mTagName);
    }

    private void startAuth(String source) {
        // getOpenRequest reads both mReadPermissions and mFacebookLoginProvider, so both are set
        // here before it is called.
        mReadPermissions = BanjoApplication.getContext().getResources().getStringArray(R.array.facebook_read_permissions);
        mFacebookLoginProvider = new FacebookLoginProvider();
        ApplicationStateHandler.extendDelayTime();
        Session.OpenRequest openRequest = getOpenRequest(new Session.OpenRequest(this));
        mFacebookLoginProvider.openReadRequest(this, this, openRequest, source);
    }

    private Session.OpenRequest getOpenRequest(Session.OpenRequest openRequest) {
        mFacebookLoginProvider.getActiveSession();

        List<String> permissions = new ArrayList<String>(Arrays.asList(mReadPermissions));

        // A null switch counts as checked, so when the like layout was never set, the config flag
        // alone decides. For example, with the flag on and the switch unchecked, isLikeEnabled is
        // false and the likes permission is removed from the list.
        boolean isLikeEnabled = BanjoConfigurationsProvider.get().getConfig().isLikePermissionEnabled()
                && (mLikeSwitch == null || mLikeSwitch.isChecked());

        if (!isLikeEnabled) {
            String userLikesPermission = getResources().getString(R.string.facebook_user_likes_permission);
            permissions.remove(userLikesPermission);
        }

        openRequest.setPermissions(permissions);
        return openRequest;
    }

    @Override
    public void onLoginComplete() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginError() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recreated activity may get the result before startAuth ever ran. In that case a new
        // provider is made just to reach the active session.
        if (mFacebookLoginProvider == null) {
            mFacebookLoginProvider = new FacebookLoginProvider();
        }
        Session session = mFacebookLoginProvider.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
