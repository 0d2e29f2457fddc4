/*
 * Keeps an upgrade demand across launches by tying it to the installed version code in the
 * "force.update" preference file. The constructor restores the flag only when the saved code
 * equals the current one, so installing a different version clears it. setForceUpdate saves the
 * code or clears the file, and get lazily creates the one shared instance.
 */
package com.ralvozo.android.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.Pref;

public class ForceUpgradeProvider {

    public static final String FILE_NAME_FORCE_UPDATE = "force.update";

    private static final String TAG = ForceUpgradeProvider.class.getSimpleName();

    private boolean sForceUpdate;

    private static ForceUpgradeProvider sForceUpgradeProvider;

    protected ForceUpgradeProvider() {
        Pref pref = new Pref(FILE_NAME_FORCE_UPDATE);
        if (pref.hasKey("force.update.version")) {
            // With a saved code of 57 and an installed code of 57, the flag turns on. After an
            // update to 58 the codes differ, so the file is cleared and the flag stays false.
            int versionCode = pref.getInt("force.update.version", -1);
            /*
             * check if current version matches the one set from the previous
             * session
             */
            if (versionCode == getVersionCode()) {
                sForceUpdate = true;
            } else {
                pref.clear();
            }
        }
    }

    public void setForceUpdate(boolean forceUpdate) {
        sForceUpdate = forceUpdate;

        Pref pref = new Pref(FILE_NAME_FORCE_UPDATE);
        if (forceUpdate) {
            pref.putInt("force.update.version", getVersionCode());
        } else {
            pref.clear();
        }

    }

    public boolean isForceUpdate() {
        return sForceUpdate;
    }

    private static int getVersionCode() {
        try {
            Context context = BanjoApplication.getContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtils.e(TAG, "", e);
        }
        // When the package lookup fails this returns 0, and a saved code is then compared against
        // 0.
        return 0;
    }

    public static ForceUpgradeProvider get() {
        if (sForceUpgradeProvider == null) {
            sForceUpgradeProvider = new ForceUpgradeProvider();
        }
        return sForceUpgradeProvider;
    }

}
