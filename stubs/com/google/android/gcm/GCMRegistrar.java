/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, which no registry
 * serves). There is no push service to register with: no registration id is ever had, and
 * register() answers the app's receiver with the SERVICE_NOT_AVAILABLE error, as GCM does when it
 * can't be reached.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
        context.sendBroadcast(intent);
    }

    public static void onDestroy(Context context) {
    }
}
