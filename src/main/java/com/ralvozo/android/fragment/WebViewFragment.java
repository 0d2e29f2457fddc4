/*
 * Shows one URL in a web view inside a refreshable fragment, with the page info carried in the
 * argument bundle and in saved state under the key extra.web.view.info. onCreate restores that
 * info. onViewCreated configures the view, then either loads the URL with headers from
 * HeaderProvider through WebViewHandler or restores the saved history. The lifecycle callbacks
 * pause, resume and destroy the view. An inner WebViewClient passes page start and finish through
 * a Handler that drives the refresh animation, and a WebChromeClient supplies the page title when
 * the info has none.
 */
package com.ralvozo.android.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ForceUpgradeActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WebRedirectHelper;
import com.ralvozo.android.util.WebViewHandler;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.BanjoWebView;

import java.util.HashMap;

import javax.inject.Inject;

public class WebViewFragment extends BaseRefreshFragment {

    @InjectView(R.id.web_view) BanjoWebView mWebView;
    @Inject WebViewHandler mWebViewHandler;

    private WebViewInfo mWebViewInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment reads its info from the arguments set by instantiate, and a recreated
        // one uses the copy written in onSaveInstanceState, so both paths must use the same key.
        if (savedInstanceState == null) {
            mWebViewInfo = getExtras().getParcelable("extra.web.view.info");
        } else {
            mWebViewInfo = savedInstanceState.getParcelable("extra.web.view.info");
        }

        // The open-in-browser menu appears only for URLs that ResourceUtils.isBanjoDomain rejects;
        // mWebViewInfo must already be set here because getOriginalUrl reads it.
        setHasOptionsMenu(!ResourceUtils.isBanjoDomain(getOriginalUrl()));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();

        // mWebView is null once onDestroyView has run, and WebView.onPause only exists from
        // Honeycomb on, so both checks are needed.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause: resumes the web view only while it still exists and the platform
        // supports the call.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the field after destroy makes canGoBack, goBack and the pause, resume and save
        // callbacks skip the dead view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the page info alongside the web view's back and forward history, which
        // onViewCreated hands to restoreState instead of reloading the URL.
        outState.putParcelable("extra.web.view.info", mWebViewInfo);
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set title
        setTitle(mWebViewInfo.getTitle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set web view clients
        mWebView.setWebViewClient(new BanjoWebClient());
        mWebView.setWebChromeClient(new BanjoChromeClient());

        // Enable settings
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);        
        // Wide viewport is turned off only when hosted in ForceUpgradeActivity; with overview mode
        // on, other hosts show pages zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(shouldUseWideViewport());
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        // Built-in zoom stays enabled for pinch gestures, but the on-screen zoom buttons are
        // hidden; setDisplayZoomControls exists only from Honeycomb on.
        if (ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.HONEYCOMB)) {
            webSettings.setDisplayZoomControls(false);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Load initial view or load state
        if (savedInstanceState == null) {
            // First creation loads the original URL with per-URL headers. After recreation the
            // saved history is restored instead, so the user returns to the page they were on
            // rather than to the starting URL.
            String url = mWebViewInfo.getUrl();
            HashMap<String, String> headers = getHeaders(url);
            mWebViewHandler.loadUrl(mWebView, url, headers);
        } else {
            mWebView.restoreState(savedInstanceState);
        }
    }

    private boolean shouldUseWideViewport() {
        return !(getActivity() instanceof ForceUpgradeActivity);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles are applied only when the host activity is a WebViewActivity; in any other host
        // both setTitle overloads do nothing.
        if (getWebViewActivity() != null) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (getWebViewActivity() != null) {
            super.setTitle(titleId);
        }
    }

    private HashMap<String, String> getHeaders(String url) {
        // A new HeaderProvider is built on each call, and the headers it returns depend on the URL
        // being loaded.
        return new HeaderProvider().getHeaders(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    @Override
    public void onRefresh() {
        // Reloading starts a new page load, so onPageStarted runs again and the loading handler
        // restarts the refresh animation.
        mWebView.reload();
    }

    public String getUrl() {
        // The web view reports no URL before its first page loads; in that case the URL from the
        // page info is returned, so a blank result from the view yields getOriginalUrl().
        String url = mWebView.getUrl();
        if (StringUtils.isBlank(url)) {
            url = getOriginalUrl();
        }
        return url;
    }
    
    public static WebViewFragment instantiate(Context context, String fname, String url) {
        Bundle args = new Bundle();
        // Wraps the URL in a WebViewInfo under the key onCreate reads, then creates the fragment
        // by class name through the inherited static instantiate.
        args.putParcelable("extra.web.view.info", new WebViewInfo(url));
        return (WebViewFragment) instantiate(context, fname, args);
    }

    public String getOriginalUrl() {
        return mWebViewInfo.getUrl();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.webview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Opening in the browser goes through getUrl, so the page currently shown is opened rather
        // than the starting one; any other item goes to the superclass, whose result is returned.
        if (item.getItemId() == R.id.menu_open_browser) {
            ApplicationStateHandler.extendDelayTime();
            BanjoAnalytics.tag(getTagName(), "Click", "Open in Browser");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl())));
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public String getTagName() {
        return "Web View";
    }

    private WebViewActivity getWebViewActivity() {
        // Returns null for any host that is not a WebViewActivity, which is what both setTitle
        // overloads check.
        return getActivity() instanceof WebViewActivity ? (WebViewActivity) getActivity() : null;
    }

    private class BanjoWebClient extends WebViewClient {

        /**
         * Each client owns its own redirect helper and loading handler; the handler is created on
         * the thread running onViewCreated and delivers its messages there.
         */
        private WebRedirectHelper mRedirectHelper = new WebRedirectHelper();
        private WebLoadingHandler mLoadingHandler = new WebLoadingHandler();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LoggerUtils.i(TAG, "shouldOverrideUrlLoading : " + url);

            // When the helper takes the URL, returning true tells the web view not to load it
            // itself, and the refresh indicator is ended right here.
            boolean shouldRedirect = mRedirectHelper.shouldRedirect(view, getActivity(), url);
            if (shouldRedirect) {
                onRefreshFinished();
            }

            return shouldRedirect;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            LoggerUtils.i(TAG, "onPageStarted : " + url);
            // Start and finish go through the handler rather than the animation directly, so that
            // a stop can be delayed and cancelled.
            mLoadingHandler.startRefresh();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            LoggerUtils.i(TAG, "onPageFinished : " + url);
            mLoadingHandler.stopRefresh();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            LoggerUtils.i(TAG, "onReceivedError : " + failingUrl);
            // Any load error shows an error toast, and the page itself is left to the web view.
            BanjoToast.showError();
        }

        /**
         * Debounces the refresh animation: a stop is posted 500 ms late and is cancelled by any
         * start in between. Example: page A finishes at 0 ms and schedules the stop for 500 ms; a
         * redirect starts page B at 200 ms and removes that stop, so the animation runs on until B
         * finishes and its own stop fires.
         */
        private class WebLoadingHandler extends Handler {

            private static final int MESSAGE_REFRESH_STARTED = 100;
            private static final int MESSAGE_REFRESH_STOPPED = 200;

            public static final int DELAY_MILLIS = 500;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MESSAGE_REFRESH_STARTED) {
                    startRefreshAnimation();
                } else if (msg.what == MESSAGE_REFRESH_STOPPED) {
                    onRefreshFinished();
                }
            }

            public void startRefresh() {
                removeMessages(MESSAGE_REFRESH_STOPPED);
                // The start message is sent at once rather than delayed, so the animation shows as
                // soon as loading begins.
                sendMessage(Message.obtain(null, MESSAGE_REFRESH_STARTED));
            }

            public void stopRefresh() {
                sendMessageDelayed(Message.obtain(null, MESSAGE_REFRESH_STOPPED), DELAY_MILLIS);
            }
        }
    }

    private class BanjoChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The page's own title is used only when the page info carried no title.
            if (StringUtils.isEmpty(mWebViewInfo.getTitle())) {
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            LoggerUtils.i(TAG, "onProgressChanged : " + newProgress);
        }
    }
}
