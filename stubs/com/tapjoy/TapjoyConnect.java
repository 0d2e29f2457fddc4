// Stand-in for the Tapjoy SDK's TapjoyConnect, which no registry serves: accepts calls, sends
// nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
    private static TapjoyConnect sInstance;

    public static void enableLogging(boolean enable) {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        sInstance = new TapjoyConnect();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    public void actionComplete(String actionId) {
    }
}
