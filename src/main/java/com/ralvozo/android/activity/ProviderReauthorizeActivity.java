package com.ralvozo.android.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.widget.BanjoToast;

/**
 * Renews a provider's token and publish permission, then sends the optional
 * "extra.pending.intent" (for example a wear share to retry) and closes.
 */
public class ProviderReauthorizeActivity extends BaseActivity implements SocialLoginProvider.SocialAuthListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            SocialProvider provider = (SocialProvider) getIntent().getSerializableExtra("extra.network.provider");
            startLoginProvider(provider, this).authorizeForPublish(this, this);
        } else if (getCurrentLoginProvider() != null) {
            getCurrentLoginProvider().setSocialAuthListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The login provider reports only successful results, so a cancel ends here.
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onLoginComplete() {
        PendingIntent pendingIntent = getIntent().getParcelableExtra("extra.pending.intent");
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                LoggerUtils.e(TAG, "", e);
            }
        }
        finish();
    }

    @Override
    public void onLoginError() {
        BanjoToast.makeError().show();
        finish();
    }

    public static Intent getIntent(Context context, SocialProvider provider, String referrer) {
        return getIntent(context, provider, referrer, null);
    }

    public static Intent getIntent(Context context, SocialProvider provider, String referrer, PendingIntent pendingIntent) {
        return new IntentBuilder(context, ProviderReauthorizeActivity.class)
                .withSerializable("extra.network.provider", provider)
                .withParcelable("extra.pending.intent", pendingIntent)
                .withReferrer(referrer)
                .build();
    }
}
