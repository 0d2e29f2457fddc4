/*
 * Orders social providers so that those whose apps are installed come first. findInstalledApps
 * runs a background query for the launcher activities on the device and fills the static
 * package-to-provider map. The queried list is stored by the operation's UI-thread callback.
 * orderByInstalledApps reads both statics and keeps the input order until both are set, so
 * findInstalledApps must have run and completed first.
 */
package com.ralvozo.android.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ProviderUtils {

    private static Map<String, SocialProvider> sProviderMap;
    private static List<ResolveInfo> sResolveInfos;

    /**
     * Added to every input position, so entries without an installed app get keys of 100 and up
     * and sort after installed entries, which keep their plain index. This holds only while the
     * input has at most 100 entries; with more, a moved index can land on another entry's key.
     */
    public final static int INDEX_OFFSET = 100;

    public static final String TAG = ProviderUtils.class.getSimpleName();

    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_SINA_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_SINA_WEIBO_TAB = "com.sina.weibotab";
    public static final String PACKAGE_GOOGLE_PLUS = "com.google.android.apps.plus";

    @DebugLog
    public static SocialProvider[] orderByInstalledApps(String[] providerString) {
        Map<Integer, SocialProvider> providerMap = CollectionUtils.newHashMap();

        // Position i starts at key i + INDEX_OFFSET; for example, three inputs get keys 100, 101
        // and 102.
        for (int i = 0; i < providerString.length; i++) {
            SocialProvider socialProvider = SocialProvider.from(providerString[i]);
            providerMap.put(i + INDEX_OFFSET, socialProvider);
        }

        if (sResolveInfos != null && sProviderMap != null) {
            for (ResolveInfo resolveInfo : sResolveInfos) {
                if (resolveInfo.activityInfo != null) {
                    String pkg = resolveInfo.activityInfo.packageName;
                    LoggerUtils.i(TAG, "Installed App : " + pkg);

                    SocialProvider socialProvider = sProviderMap.get(pkg);
                    if (socialProvider != null) {
                        // If the provider's name is not in the input, indexOf returns -1 and key
                        // 99 is removed, which never exists, so nothing moves. For duplicate names
                        // only the first index is used.
                        int index = ArrayUtils.indexOf(providerString, socialProvider.getName());
                        SocialProvider oldProvider = providerMap.remove(index + INDEX_OFFSET);
                        // When a second package maps to the same provider, as with Foursquare or
                        // Sina Weibo, its key has already moved, so remove returns null and
                        // nothing changes.
                        if (oldProvider != null) {
                            providerMap.put(index, oldProvider);
                        }
                    }
                }
            }
        }

        SocialProvider[] socialProviders = new SocialProvider[providerString.length];

        ArrayList<Integer> keyList = new ArrayList<>(providerMap.keySet());
        // Sorting puts the moved keys first. For example, inputs A, B, C with only C installed
        // give keys 2, 100, 101 and the result C, A, B, keeping the input order within each group.
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            Integer key = keyList.get(i);
            if (key != null && providerMap.containsKey(key)) {
                SocialProvider socialProvider = providerMap.get(key);
                // A null provider leaves slot i null; the returned array always has the input's
                // length.
                if (socialProvider != null) {
                    socialProviders[i] = socialProvider;
                }
            }
        }

        return socialProviders;
    }

    public static void findInstalledApps() {
        // Only the stored list is checked, so every call made before a result has been stored
        // queues another query.
        if (sResolveInfos == null) {
            AsyncOperation<List<ResolveInfo>> asyncOperation =
                    new AsyncOperation<List<ResolveInfo>>() {
                        @Override
                        public List<ResolveInfo> doInBackground() {

                            // Several packages map to one provider for Foursquare and Sina Weibo;
                            // the map is replaced on each run.
                            sProviderMap =
                                    new HashMap<String, SocialProvider>() {
                                        {
                                            put(PACKAGE_FACEBOOK, SocialProvider.FACEBOOK);
                                            put(PACKAGE_TWITTER, SocialProvider.TWITTER);
                                            put("com.instagram.android", SocialProvider.INSTAGRAM);
                                            put("com.joelapenna.foursquared",
                                                    SocialProvider.FOURSQUARE);
                                            put("com.foursquare.robin", SocialProvider.FOURSQUARE);
                                            put("com.foursquare.merchant",
                                                    SocialProvider.FOURSQUARE);
                                            put("com.vkontakte.android", SocialProvider.VKONTAKTE);
                                            put(PACKAGE_GOOGLE_PLUS, SocialProvider.GPLUS);
                                            put(PACKAGE_SINA_WEIBO, SocialProvider.SINA_WEIBO);
                                            put(PACKAGE_SINA_WEIBO_TAB, SocialProvider.SINA_WEIBO);
                                        }
                                    };
                            PackageManager pm = BanjoApplication.getContext().getPackageManager();
                            // ACTION_MAIN with CATEGORY_LAUNCHER lists only apps that have a
                            // launcher entry, so an installed app without one counts as absent.
                            Intent main =
                                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                            return pm.queryIntentActivities(main, 0);
                        }

                        @Override
                        public void runOnUiThread(List<ResolveInfo> resolveInfos) {
                            // Once this is set, orderByInstalledApps starts moving installed
                            // providers to the front.
                            sResolveInfos = resolveInfos;
                        }
                    };

            AsyncRunner.execute(asyncOperation);
        }
    }
}
