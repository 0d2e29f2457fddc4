package com.ralvozo.android.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.util.DeepLinkUtils;
import com.ralvozo.android.util.IntentUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class BanjoWebClient extends WebViewClient {

    public static final String BANJO_PREFIX = "banjo://";

    private static final String PREFIX_MAILTO = "mailto:";
    private static final String PREFIX_TRUSTE = "http://redirect.truste";
    private static final String BANJO_WEATHER_CHANNEL = BANJO_PREFIX + "weather_channel";

    /**
     * Null when the no-argument constructor is used; every use of it is null-checked.
     */
    private FragmentActivity mActivity;

    private boolean mLoadingFinished;
    private boolean mRedirect;

    public BanjoWebClient() {}

    public BanjoWebClient(FragmentActivity activity) {
        mActivity = activity;
    }

    public abstract void hideLoadingMask();

    protected void onPageLoaded(String url) {
        // override in subclasses
    }

    public abstract void showNetworkError();

    /**
     * Trace: page A starts (finished=false), then a link to B is loaded before A finishes, setting
     * redirect=true. A's finish then only resets redirect, and B's finish sets finished=true,
     * hides the mask and reports B.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mRedirect) {
            mLoadingFinished = true;
        }

        if (mLoadingFinished && !mRedirect) {
            hideLoadingMask();
            onPageLoaded(url);
        } else {
            mRedirect = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoggerUtils.d(getClass().getSimpleName(), "onPageStarted: " + url);
        mLoadingFinished = false;

        // Deep links are also caught when a page starts loading. This happens only while a host
        // activity exists and is not finishing; loading is stopped before that activity finishes.
        if (url.startsWith(getDeepLinkScheme()) && mActivity != null && !mActivity.isFinishing()) {
            final Intent i = new Intent().putExtra("tour.extras.deeplink", url);
            DeepLinkUtils.handleUrl(view.getContext(), i);
            view.stopLoading();

            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LoggerUtils.d(getClass().getSimpleName(), "shouldOverrideUrlLoading: " + url);
        return handleUrl(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showNetworkError();
    }

    /**
     * Returns true for URLs this class has fully handled; the mailto branch reaches the final
     * return true.
     */
    protected boolean handleUrl(WebView view, String url) {
        if (url.startsWith(PREFIX_MAILTO)) {
            hideLoadingMask();

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BanjoApplication.getContext().startActivity(emailIntent);
        } else if (url.startsWith("market://")) {
            url = IntentUtils.parseGooglePlayUrl(url);
            // A new load that starts before the current page has finished is marked as a redirect,
            // so the earlier page's onPageFinished does not hide the mask.
            if (!mLoadingFinished) {
                mRedirect = true;
            }
            mLoadingFinished = false;

            view.loadUrl(url);
            return true;
        } else if (url.startsWith(getDeepLinkScheme())) {
            final Intent i = new Intent().putExtra("tour.extras.deeplink", url);
            DeepLinkUtils.handleUrl(view.getContext(), i);

            if (mActivity != null) {
                mActivity.finish();
            }
            return true;
        } else if (url.startsWith(PREFIX_TRUSTE)) {
            // Assumes the WebView was created with an Activity context; any other context makes
            // this cast throw.
            final Activity ctx = (Activity) view.getContext();
            String trusteUrl = "http://privacy-policy.truste.com/certified-policy/mobile/app/en/Banjo.com";
            WebViewActivity.startWithNoShareMenu(ctx,
                                      trusteUrl,
                                      ctx.getString(R.string.title_truste));

            return true;
        } else if (StringUtils.equals(url, BANJO_WEATHER_CHANNEL)) {
                Context ctx = view.getContext();
                IntentUtils.startGooglePlayStore(ctx, "com.weather.Weather");
                return true;
        } else if (StringUtils.startsWith(url, BANJO_PREFIX)) {
            String command = url.replace(BANJO_PREFIX, "");
            handleBanjoCommand(command);
            return true;
        } else {
            if (!mLoadingFinished) {
                mRedirect = true;
            }
            mLoadingFinished = false;

            view.loadUrl(url);
            return false;
        }
        return true;
    }

    /**
     * Built on every call from a fixed host plus a string resource, so the resource decides which
     * URLs count as deep links.
     */
    private String getDeepLinkScheme() {
        return "http://app.example" + BanjoApplication.getContext().getString(R.string.banjo_open_url_prefix);
    }

    private void handleBanjoCommand(String command) {
        // "close" is matched ignoring case, so "CLOSE" also works; any other command does nothing.
        if (StringUtils.equalsIgnoreCase(command, "close")) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
