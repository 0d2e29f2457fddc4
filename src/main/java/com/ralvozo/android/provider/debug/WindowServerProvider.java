/*
 * Forwards activity lifecycle events to the ViewServer for that activity. addWindow registers the
 * activity's window, onResume marks it focused and onDestroy unregisters it, so the calls belong
 * in create, resume and destroy order.
 */
package com.ralvozo.android.provider.debug;

import android.app.Activity;

import com.android.debug.hv.ViewServer;

@SuppressWarnings("UnusedDeclaration")
public class WindowServerProvider {
    public void addWindow(final Activity activity) {
        ViewServer.get(activity).addWindow(activity);
    }

    public void onResume(final Activity activity) {
        ViewServer.get(activity).setFocusedWindow(activity);
    }

    public void onDestroy(final Activity activity) {
        ViewServer.get(activity).removeWindow(activity);
    }
}
