/*
 * Builds a plain-text diagnostics block for feedback: getFeedbackInfo joins device and build
 * properties with the app's version name, taking the context from BanjoApplication. The smaller
 * getters each expose a single Build field.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralvozo.android.BanjoApplication;

public final class AppInfoUtils {

    public static String getFeedbackInfo() {
        Context context = BanjoApplication.getContext();
        StringBuilder sb = new StringBuilder();
        // The device block ends without a newline, so this one separates it from the version line.
        sb.append(getDeviceInfo(context)).append('\n');
        sb.append(getInstallInfo(context));
        return sb.toString();
    }

    private static String getInstallInfo(final Context context) {
        String appData = "";
        // Assumes the application context is a BanjoApplication; any other type throws
        // ClassCastException.
        BanjoApplication app = (BanjoApplication) context.getApplicationContext();
        PackageManager manager = app.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(app.getPackageName(), 0);
            String version = info.versionName;
            appData += "Version: " + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appData;
    }

    private static String getDeviceInfo(final Context context) {
        // The four leading newlines leave blank lines above the device data.
        String deviceData = "\n\n\n\n";
        deviceData += "BRAND: " + android.os.Build.BRAND + "\n";
        deviceData += "DEVICE: " + android.os.Build.DEVICE + "\n";
        deviceData += "MANUFACTURER: " + android.os.Build.MANUFACTURER + "\n";
        deviceData += "MODEL: " + android.os.Build.MODEL + "\n";
        deviceData += "PRODUCT: " + android.os.Build.PRODUCT + "\n";
        // Build.TIME is the build timestamp in milliseconds since the epoch.
        deviceData += "TIME: " + android.os.Build.TIME + "\n";
        deviceData += "VERSION.CODENAME: " + Build.VERSION.CODENAME + "\n";
        deviceData += "VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n";
        deviceData += "VERSION.SDK: " + Build.VERSION.SDK + "\n";
        deviceData += "VERSION.SDK_INT: " + Build.VERSION.SDK_INT + "\n";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The last line gets no trailing newline and no space after the colon; the operator name
        // comes from the telephony service.
        deviceData += "NETWORK:" + telephonyManager.getNetworkOperatorName();
        return deviceData;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
