/*
 * Checks a list of resolved activities for the Twitter, Facebook or Google+ packages. Also
 * supplies ResolveInfo placeholders for those three services that carry only an icon and a label
 * resource. Each placeholder is built on first request and cached in a static field, so every
 * later call returns the same shared instance.
 */
package com.ralvozo.android.util;

import android.content.pm.ResolveInfo;

import com.ralvozo.android.R;

import java.util.List;

public class ShareUtils {

    private static ResolveInfo sFacebookResolveInfo;
    private static ResolveInfo sGooglePlusResolveInfo;
    private static ResolveInfo sTwitterResolveInfo;

    public static final String SHARE_TYPE_INVITE = "Invite";

    public static final int SHARE_REQUEST_CODE = 543;

    private static final String TAG = ShareUtils.class.getSimpleName();

    public static boolean isTwitterInstalled(List<ResolveInfo> resolveInfoList) {
        return resolveInfoIncludesPackage(resolveInfoList, ProviderUtils.PACKAGE_TWITTER);
    }

    public static boolean isFacebookInstalled(List<ResolveInfo> resolveInfoList) {
        return resolveInfoIncludesPackage(resolveInfoList, ProviderUtils.PACKAGE_FACEBOOK);
    }

    public static boolean isGooglePlusInstalled(List<ResolveInfo> resolveInfoList) {
        return resolveInfoIncludesPackage(resolveInfoList, ProviderUtils.PACKAGE_GOOGLE_PLUS);
    }

    /**
     * Package names are compared ignoring case, and the loop stops at the first match; an empty
     * list gives false. Every entry needs a non-null activityInfo.
     */
    private static boolean resolveInfoIncludesPackage(List<ResolveInfo> resolveInfoList,
                                                      String packageString) {
        boolean result = false;

        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (packageString.equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static ResolveInfo getTwitterResolveInfo() {
        // The placeholder has no package or activity set; because it is shared, a change to its
        // fields is seen by every later caller.
        if (sTwitterResolveInfo == null) {
            sTwitterResolveInfo = new ResolveInfo();
            sTwitterResolveInfo.icon = R.drawable.btn_social_twitter_normal;
            sTwitterResolveInfo.labelRes = R.string.twitter;
        }

        return sTwitterResolveInfo;
    }

    public static ResolveInfo getFacebookResolveInfo() {
        if (sFacebookResolveInfo == null) {
            sFacebookResolveInfo = new ResolveInfo();
            sFacebookResolveInfo.icon = R.drawable.btn_social_facebook_normal;
            sFacebookResolveInfo.labelRes = R.string.facebook;
        }

        return sFacebookResolveInfo;
    }

    public static ResolveInfo getGooglePlusResolveInfo() {
        if (sGooglePlusResolveInfo == null) {
            sGooglePlusResolveInfo = new ResolveInfo();
            sGooglePlusResolveInfo.icon = R.drawable.btn_social_google_plus_normal;
            sGooglePlusResolveInfo.labelRes = R.string.gplus;
        }

        return sGooglePlusResolveInfo;
    }
}
