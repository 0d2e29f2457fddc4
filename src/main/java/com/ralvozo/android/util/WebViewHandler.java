package com.ralvozo.android.util;

import android.webkit.WebView;

import com.ralvozo.android.provider.CookieProvider;

import java.util.Map;

/**
 * Loads pages into web views with the signed-in user's cookies in place.
 */
public class WebViewHandler {

    public void loadUrl(WebView webView, String url, Map<String, String> headers) {
        new CookieProvider().sync(webView.getContext());
        webView.loadUrl(url, headers);
    }
}
