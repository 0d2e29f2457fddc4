package com.ralvozo.android.fragment.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvozo.android.R;
import com.ralvozo.android.animation.Rotate3DAnimation;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.util.IntentUtils;

import org.apache.commons.lang3.StringUtils;

public class WebViewDialog extends DialogFragment implements ViewInjector {

    private String mUrl;

    @InjectView(R.id.loading_icon)
    private View mLoadingIcon;

    @InjectView(R.id.web_view)
    private WebView mWebView;

    /**
     * Required so the framework can re-create the dialog; the URL comes back from the arguments.
     */
    public WebViewDialog() {
    }

    /**
     * Private, so show is the only way to build one with a URL.
     */
    private WebViewDialog(String url) {
        Bundle args = new Bundle();
        args.putString("extras.url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("extras.url");
        }

        // Read after the saved state, so when both are present the arguments win; the saved copy
        // is used only when there are no arguments.
        if (getArguments() != null) {
            mUrl = getArguments().getString("extras.url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector.injectViews(this);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Posted to the icon's message queue, so the animation starts after the current layout
        // pass instead of inside onViewCreated.
        mLoadingIcon.post(new Runnable() {
            @Override
            public void run() {
                Drawable d = getActivity().getResources().getDrawable(R.drawable.icon_loading_b_small);
                // Pivots on the drawable's centre; a 48-pixel-wide icon gives centerX 24.
                float centerX = (float) d.getIntrinsicWidth() / 2.0f;
                float centerY = (float) d.getIntrinsicHeight() / 2.0f;

                // Turns from 0 to 359 degrees each second and restarts endlessly; it stops only
                // when onPageFinished clears it.
                Rotate3DAnimation rotateAnim = new Rotate3DAnimation(0, 359, centerX, centerY);
                rotateAnim.setFillEnabled(true);
                rotateAnim.setFillBefore(true);
                rotateAnim.setFillAfter(true);
                rotateAnim.setDuration(1000);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setRepeatMode(Animation.RESTART);

                mLoadingIcon.startAnimation(rotateAnim);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtils.startsWith(url, "banjo://")) {
                    String command = url.replace("banjo://", "");
                    handleBanjoCommand(command);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Compares without regard to case; unknown commands are swallowed silently because the
            // URL was already consumed.
            private void handleBanjoCommand(String command) {
                if (StringUtils.equalsIgnoreCase(command, "close")) {
                    dismiss();
                } else if (StringUtils.equalsIgnoreCase(command, "weather_channel")) {
                    // Opens the Play Store listing for a fixed package id.
                    IntentUtils.startGooglePlayStore(getActivity(), "com.weather.Weather");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingIcon.clearAnimation();
                // GONE also frees the icon's layout space, and it fires on every page finish, not
                // only the first.
                mLoadingIcon.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads, so a re-created dialog without arguments still
        // has its URL.
        outState.putString("extras.url", mUrl);
    }

    public static void show(FragmentActivity activity, String url) {
        WebViewDialog webviewDialog = new WebViewDialog(url);
        webviewDialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public View findViewById(int id) {
        // Required by ViewInjector; injection must therefore wait until getView() returns the
        // inflated layout.
        return getView().findViewById(id);
    }

}
