/*
 * Maps locale keys to lists of sign-in providers and picks the list that matches a device locale.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 customized login node, supports by locale login buttons
 */
public class SignInChoices extends BaseNode {

    public final String TAG = getClass().getSimpleName();

    private final HashMap<String, List<SocialProvider>> mChoices = CollectionUtils.newHashMap();

    public void addChoice(String key, List<SocialProvider> providerList) {
        // Keys are stored lower-cased so that lookups can match them; a null key throws, and a
        // repeated key replaces the earlier list.
        mChoices.put(key.toLowerCase(), providerList);
    }

    public SocialProvider[] getLoginProviders(Locale locale) {
        String key = null;

        SocialProvider[] socialProviders = null;
        if (locale != null) {
            String fullLocale = locale.toString().toLowerCase();
            String localeLanguage = locale.getLanguage();

            LoggerUtils.i(TAG, "Locale: " + fullLocale + " - " + localeLanguage);

            // prefer the full locale, fall back to the language only
            if (mChoices.containsKey(fullLocale)) {
                key = fullLocale;
            } else if (mChoices.containsKey(localeLanguage)) {
                key = localeLanguage;
            }

            if (key != null) {
                List<SocialProvider> socialProviderList = mChoices.get(key);
                socialProviders = socialProviderList.toArray(new SocialProvider[socialProviderList.size()]);
            }
        }
        // Null when the locale is null or neither key matches.
        return socialProviders;
    }

    public HashMap<String, List<SocialProvider>> getChoices() {
        return mChoices;
    }
}
