/*
 * Sizes a LIFO download pool to the current network. The constructor starts at three threads,
 * reads the active network once and adjusts, then registers an inner receiver on the application
 * context. Each connectivity broadcast then repeats the same adjustment. adjustThreadCount maps
 * network type and mobile subtype to a target count. setThreadCount caps that target at twice the
 * processor count before resizing the pool.
 */
package com.ralvozo.android.imagecache.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.concurrency.LIFOExecutor;

public class BanjoDownloadExecutor<T extends Runnable> extends LIFOExecutor<T> {

    private static final String TAG = BanjoDownloadExecutor.class.getSimpleName();
    private static final int DEFAULT_THREAD_COUNT = 3;

    private ConnectivityManager mConnectivityManager;

    public BanjoDownloadExecutor() {
        super(DEFAULT_THREAD_COUNT);
        Context context = BanjoApplication.getContext();

        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        adjustThreadCount(mConnectivityManager.getActiveNetworkInfo());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetworkChangeReceiever(), filter);
    }

    /**
     * Being an inner class, each receiver resizes its enclosing executor. It asks
     * ConnectivityManager for the active network rather than reading anything from the broadcast
     * intent.
     */
    public class NetworkChangeReceiever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            adjustThreadCount(mConnectivityManager.getActiveNetworkInfo());
        }
    }

    private void adjustThreadCount(NetworkInfo info) {
        if (info == null || !info.isConnectedOrConnecting()) {
            // there's no active network, keep defaults
            setThreadCount(DEFAULT_THREAD_COUNT);
            return;
        }

        LoggerUtils.i(TAG, "Adjusting thread count: " + info.getTypeName() + " - " + info.getSubtypeName());

        // Slower mobile generations get fewer threads: GPRS and EDGE get one, UMTS, CDMA and EVDO
        // two, and LTE, EHRPD and HSPA+ three. WiFi, WiMAX and Ethernet get four, and any other
        // type or subtype falls back to three.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        setThreadCount(1);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        setThreadCount(2);
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        setThreadCount(3);
                        break;
                    default:
                        setThreadCount(DEFAULT_THREAD_COUNT);
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                setThreadCount(4);
                break;
            default:
                setThreadCount(DEFAULT_THREAD_COUNT);
        }
    }

    private void setThreadCount(int threadCount) {
        int count = Math.min(threadCount, getMaxThreadCount());
        // The maximum is raised first only when growing, so the core size never exceeds it midway;
        // when shrinking, core drops before the maximum. With eight processors (cap 16), going
        // from 3 to 4 sets max 4, then core 4; going from 4 to 1 sets core 1, then max 1.
        if (count > getMaximumPoolSize()) {
            setMaximumPoolSize(count);
        }
        setCorePoolSize(count);
        setMaximumPoolSize(count);
    }

    private int getMaxThreadCount() {
        // With one processor the cap is two, so a WiFi target of four becomes two.
        return CacheUtils.getAvailableProcessors() * 2;
    }

}
