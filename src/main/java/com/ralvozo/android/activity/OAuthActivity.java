/*
 * Runs a social provider's OAuth login inside a WebView and returns to the caller once the
 * provider redirects to a fixed callback URL that carries an auth token. onCreate reads the
 * SocialProvider from the intent, syncs cookies and, unless state is being restored, loads the
 * provider's OAuth URL with HeaderProvider headers plus the cookie header. The inner
 * OAuthWebViewClient tracks loads and redirects to drive both progress indicators, and it reloads
 * same-host links with those headers. It also retries a failed load once and intercepts the
 * callback to store the token. On success, cookies are stored and the result intent's action is
 * the provider name.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.CookieProvider;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.BanjoWebView;
import com.crashlytics.android.Crashlytics;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class OAuthActivity extends BaseActivity {

    /**
     * Matched as a URL prefix in onPageStarted and onPageFinished; a load starting with it ends
     * the login flow.
     */
    private static final String CALLBACK_URL = "http://auth.callback";
    private static final String AUTH_TOKEN_KEY = "auth_token";
    public static final String EXTRA_AUTH_PROVIDER = "oauth.extra.provider";

    @InjectView(R.id.web_view)
    BanjoWebView mWebView;

    @InjectView(R.id.pull_to_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Inject
    HeaderProvider mHeaderProvider;

    @Inject
    CookieProvider mCookieProvider;

    private SocialProvider mProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oauth);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (getIntent() != null) {
            // getLoginIntent supplies this extra, and the setTitle call below reads mProvider
            // without a null check, so the extra is required.
            mProvider = (SocialProvider) getIntent().getSerializableExtra(EXTRA_AUTH_PROVIDER);
        }

        setTitle(mProvider.getDisplayName());

        WidgetUtils.showActionBarProgress(this);

        mCookieProvider.sync(this);

        mWebView.setWebViewClient(new OAuthWebViewClient());

        final String oAuthUrl = mProvider.getOAuthUrl();
        // On recreation the page comes from restoreState in onRestoreInstanceState instead of a
        // fresh load.
        if (savedInstanceState == null) {
            mWebView.loadUrl(oAuthUrl, getHeaders(oAuthUrl));
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_blue);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from the provider's OAuth URL, not from the page
                // currently shown.
                mWebView.loadUrl(oAuthUrl, getHeaders(oAuthUrl));
            }
        });
    }

    @Override
    protected void requestWindowFeature() {
        super.requestWindowFeature();
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebView.destroy();
        // Code that runs after this point must not touch mWebView.
        mWebView = null;
    }

    private void showNetworkError() {
        if (!isFinishing()) {
            Toast.makeText(OAuthActivity.this, "Network Error", Toast.LENGTH_LONG).show();
        }
    }

    private Map<String, String> getHeaders(final String oAuthUrl) {
        // Headers are built for this exact URL, and then the cookie header is added to the same
        // map before it is returned.
        Map<String, String> headers = mHeaderProvider.getHeaders(oAuthUrl);
        mCookieProvider.addCookieToHeader(headers);
        return headers;
    }

    private void onLoginFailure() {
        LoggerUtils.e(TAG, "Login failure: " + mWebView.getUrl());

        WidgetUtils.hideActionBarProgress(this);
    }

    public static Intent getLoginIntent(Context context, Provider provider) {
        // Stores SocialProvider.from(name) under EXTRA_AUTH_PROVIDER, which onCreate reads back
        // with getSerializableExtra.
        return new Intent(context, OAuthActivity.class).putExtra(EXTRA_AUTH_PROVIDER, SocialProvider.from(provider.getName()));
    }

    /**
     * Reached only from onPageStarted, after a token has been found and handed to
     * AuthTokenProvider.
     */
    private void onLoginSuccess() {
        LoggerUtils.i(TAG, "Successful login");

        mWebView.stopLoading();
        mCookieProvider.storeCookies();

        //return the provider name as a result
        //noinspection ConstantConditions
        setResult(RESULT_OK, new Intent(mProvider.getName()));

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Loading stops only when the activity is leaving for good; an ordinary pause lets the
        // page keep loading.
        if (isFinishing()) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mWebView.saveState(outState);
        // Saved next to the WebView state and read back in onRestoreInstanceState, which Android
        // calls after onCreate.
        outState.putSerializable(EXTRA_AUTH_PROVIDER, mProvider);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mWebView.restoreState(savedInstanceState);
        mProvider = (SocialProvider) savedInstanceState.getSerializable(EXTRA_AUTH_PROVIDER);
    }

    @Override
    public String getTagName() {
        return "OAuth View";
    }

    @Override
    public boolean shouldTagActivity() {
        return true;
    }

    /* WebViewClient */

    private class OAuthWebViewClient extends WebViewClient {

        /**
         * True when no navigation is pending. onPageStarted and shouldOverrideUrlLoading clear it,
         * and onPageFinished sets it unless that finish belongs to a redirect hop.
         */
        private boolean mLoadingFinished = true;

        /**
         * Set when a new URL is requested before the previous load finished, so that load's finish
         * is treated as a hop and progress stays visible.
         */
        private boolean mRedirect = false;

        /**
         * Counts errors over this client's whole life, so the one retry is spent on the first
         * error of the flow, not once per page.
         */
        private int mErrors = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            LoggerUtils.d(TAG + "Client", "onPageFinished: " + url);
            if (!mRedirect) {
                mLoadingFinished = true;
            }

            // Example: A starts, then B is requested before A finishes, so mRedirect is set. A's
            // finish takes the else branch and clears it, and B's finish then hides both spinners.
            // Callback URLs keep the progress indicators shown.
            if (mLoadingFinished && !mRedirect && !url.startsWith(CALLBACK_URL)) {
                WidgetUtils.hideActionBarProgress(OAuthActivity.this);

                mSwipeRefreshLayout.setRefreshing(false);
            }
            else {
                mRedirect = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LoggerUtils.d(TAG + "Client", "onPageStarted: " + url);
            LoggerUtils.i(TAG, "Loading: " + url);

            mLoadingFinished = false;

            mSwipeRefreshLayout.setRefreshing(true);

            WidgetUtils.showActionBarProgress(OAuthActivity.this);

            //the callback url carries the auth token as a query parameter
            if (url.startsWith(CALLBACK_URL)) {
                view.stopLoading();
                // Query parameters are decoded as UTF-8, and the key match ignores case, so a
                // parameter named AUTH_TOKEN also counts.
                List<NameValuePair> parameters = URLEncodedUtils.parse(URI.create(url), "utf-8");
                for (NameValuePair nvp : parameters) {
                    LoggerUtils.d(TAG, "key: " + nvp.getName());
                    if (AUTH_TOKEN_KEY.equalsIgnoreCase(nvp.getName())) {
                        AuthTokenProvider.get().setToken(nvp.getValue());

                        onLoginSuccess();
                        // Returning here keeps the failure call below from running after a
                        // success.
                        return;
                    }
                }

                //no auth token in the callback
                onLoginFailure();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LoggerUtils.d(TAG + "Client", "onReceivedError: " + failingUrl);
            LoggerUtils.d(TAG + "Client", "error " + errorCode + " : " + description);

            //retry once
            if (errorCode < 0 && mErrors == 0) {
                // Negative codes are WebViewClient ERROR_* values. On the first error of the flow,
                // the failing URL is loaded again without the custom headers or cookie.
                view.loadUrl(failingUrl);
            }
            else {
                // Positive codes, and any error after the first, end up here. For example, a
                // timeout that repeats after the retry is logged to Crashlytics and shown as a
                // toast.
                Exception webViewError = new Exception("URL Failure: " + errorCode + " " + description);
                Crashlytics.logException(webViewError);
                showNetworkError();
            }

            ++mErrors;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            int primaryError = error.getPrimaryError();
            // For any primary error except -1, the request is cancelled and the login screen
            // closes.
            if (primaryError != -1) {
                BanjoToast.showError();
                Crashlytics.logException(new SecurityException("OAuth SSL error: " + primaryError));
                handler.cancel();

                onLoginFailure();
                finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LoggerUtils.d(TAG + "Client", "shouldOverrideUrlLoading: " + url);
            // A URL requested while the previous page is still loading marks that load as a
            // redirect.
            if (!mLoadingFinished) {
                mRedirect = true;
            }
            mLoadingFinished = false;
            // Pages on other hosts load without our headers and cookie.
            if (!isSameHost(url, mProvider.getOAuthUrl())) {
                // Returning false lets the WebView load the page on its own.
                return false;
            }
            // Same-host pages are loaded again with headers and cookie, and returning true tells
            // the WebView the navigation is already handled.
            view.loadUrl(url, getHeaders(url));
            return true;
        }

        private boolean isSameHost(String url, String other) {
            String host = Uri.parse(url).getHost();
            // A URL with no host, such as about:blank, never matches.
            return host != null && host.equalsIgnoreCase(Uri.parse(other).getHost());
        }

    }

}
