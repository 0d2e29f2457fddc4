package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for the app's pages: JavaScript and DOM storage are on from the start.
 */
public class BanjoWebView extends WebView {

    public BanjoWebView(Context context) {
        this(context, null);
    }

    public BanjoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
