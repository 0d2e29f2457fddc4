// Stand-in for the BugSense crash reporter, which no registry serves: accepts calls, sends nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void addCrashExtraData(String key, String value) {
    }
}
