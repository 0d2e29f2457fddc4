// Stand-in for Crashlytics, which no registry serves: accepts reports and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
