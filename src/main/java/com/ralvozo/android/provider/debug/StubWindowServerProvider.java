/*
 * Drop-in WindowServerProvider whose three lifecycle hooks do nothing, so callers keep the same
 * calls without touching ViewServer.
 */
package com.ralvozo.android.provider.debug;

import android.app.Activity;

@SuppressWarnings("UnusedDeclaration")
public class StubWindowServerProvider extends WindowServerProvider {
    @Override
    public void addWindow(final Activity activity) {
        //no-op
    }

    @Override
    public void onResume(final Activity activity) {
        //no-op
    }

    @Override
    public void onDestroy(final Activity activity) {
        //no-op
    }
}
