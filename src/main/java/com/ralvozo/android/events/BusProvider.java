/*
 * Fetches the shared Otto bus lazily and routes posting, registration and unregistration through
 * it.
 */
package com.ralvozo.android.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Holds the Otto bus that is shared with provider.BusProvider, so both halves of the app meet on it.
 */
public class BusProvider {

    /**
     * Set on the first get() from provider.BusProvider, or replaced by forTest.
     */
    private static Bus mBus;

    public static Bus get() {
        if (mBus == null) {
            mBus = com.ralvozo.android.provider.BusProvider.get();
        }

        return mBus;
    }

    /**
     * A non-null bus makes get() skip provider.BusProvider; passing null brings back the lazy
     * lookup.
     */
    public static void forTest(Bus bus) {
        mBus = bus;
    }

    /**
     * The post is queued on the main looper, so subscribers run on the UI thread after this method
     * returns.
     */
    public static void postOnUIThread(final Object event) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                get().post(event);
            }
        });
    }

    /**
     * Posts at once on the calling thread, unlike postOnUIThread.
     */
    public static void post(Object event) {
        get().post(event);
    }

    /**
     * Returns Handler.post's result, which is false when the main looper is exiting; no caller
     * here uses it.
     */
    private static boolean runOnUI(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Unregistering is queued too, so events queued before it can still reach the object.
     */
    public static void unregister(final Object object) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                get().unregister(object);
            }
        });
    }

    public static void register(final Object object) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                get().register(object);
            }
        });
    }
}
