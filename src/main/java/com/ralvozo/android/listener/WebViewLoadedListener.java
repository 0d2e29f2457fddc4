/*
 * Signals that a web view, identified by an int hash, finished loading or failed.
 */
package com.ralvozo.android.listener;

public interface WebViewLoadedListener {

    public void webViewLoaded(int hash);

    public void onError();

}
