/*
 * Pairs a launchable share intent with the ResolveInfo that supplies its chooser icon and label.
 * It also holds a package name that BanjoShare and the ShareUtils sorter fall back on when the
 * intent sets no package.
 */
package com.ralvozo.android.util.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ShareItem {

    private final Intent mTargetedShare;
    private final ResolveInfo mResInfo;
    private String mPackageName;

    public ShareItem( Intent intent, ResolveInfo resolveInfo, String packageName ) {
        mTargetedShare = intent;
        mResInfo = resolveInfo;
        mPackageName = packageName;
    }

    /**
     * Leaves the package name null. Callers then fall back further: BanjoShare uses the
     * component's class name, and getCount returns 0.
     */
    public ShareItem( Intent intent, ResolveInfo resolveInfo ) {
        mTargetedShare = intent;
        mResInfo = resolveInfo;
    }

    public Intent getTargetedShare() {
        return mTargetedShare;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public ResolveInfo getResInfo() {
        return mResInfo;
    }

}
