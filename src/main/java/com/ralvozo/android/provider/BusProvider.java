/*
 * Wraps one shared Otto event bus and a main-looper Handler, each created on first use. register,
 * unregister and postOnUIThread are queued to the main thread, while post delivers on the caller's
 * thread. A register call therefore returns before the object is registered, and an event posted
 * straight after it on the main thread misses that subscriber.
 */
package com.ralvozo.android.provider;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BusProvider {

    private static Bus mBus;

    public static Bus get() {
        if (mBus == null) {
            mBus = new Bus();
        }
        return mBus;
    }

    @Deprecated
    public static void forTest(Bus testBus) {
        // Replaces the shared bus; every later get call returns the bus passed in here.
        mBus = testBus;
    }

    private static Handler mMainHandler;

    private static Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    private static boolean runOnUI(Runnable runnable) {
        return getMainHandler().post(runnable);
    }

    public static void post(Object object) {
        get().post(object);
    }

    public static void postOnUIThread(final Object object) {
        runOnUI(new Runnable() {

            @Override
            public void run() {
                get().post(object);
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

    public static void unregister(final Object object) {
        runOnUI(new Runnable() {

            @Override
            public void run() {
                get().unregister(object);
            }
        });

    }

}
