/*
 * Stand-in for the Google+ SDK's GooglePlusUtil, which no registry serves: the Google+ app is
 * never there, and its error dialog only says so.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class GooglePlusUtil {

    private GooglePlusUtil() {
    }

    public static int checkGooglePlusApp(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google+ is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
