/*
 * Supplies one shared IncrementalCache of strings, created lazily by get. The two overrides choose
 * its storage: the file name "pref.name.content.warning" and the list key "key.content.warning".
 */
package com.ralvozo.android.provider;

import com.ralvozo.android.model.IncrementalCache;

public class ContentWarningProvider extends IncrementalCache<String> {

    private static final String KEY_CONTENT_WARNING = "key.content.warning";

    private static final String PREF_NAME_CONTENT_WARNING = "pref.name.content.warning";

    private static ContentWarningProvider sWarningProvider;

    ContentWarningProvider() {
    }

    public static ContentWarningProvider get() {
        if (sWarningProvider == null) {
            sWarningProvider = new ContentWarningProvider();
        }
        return sWarningProvider;
    }

    @Override
    protected String getCacheFileName() {
        return PREF_NAME_CONTENT_WARNING;
    }

    @Override
    protected String getListKeyName() {
        return KEY_CONTENT_WARNING;
    }

}
