package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.fragment.FullImageFragment;
import com.ralvozo.android.util.IntentBuilder;

/**
 * Hosts FullImageFragment, which reads "extra.photo.url" and "extra.social.update" from this
 * intent.
 */
public class FullImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FullImageFragment())
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    /**
     * Only the image url reaches the fragment, which builds its own share links.
     */
    public static Intent getStartIntent(Context context, String url, String source, String sourceName, String sourceLink) {
        return new IntentBuilder(context, FullImageActivity.class)
                .withString("extra.photo.url", url)
                .build();
    }

    public static void start(Context context, String url, String source) {
        context.startActivity(getStartIntent(context, url, source, null, null));
    }

    public static void startWithShareUrl(Context context, String url, String shareUrl) {
        context.startActivity(getStartIntent(context, url, null, null, shareUrl));
    }
}
