/*
 * Lists the social networks the app knows. Each constant carries a lower-case key, a site URL and
 * a button icon id, and some constants override the methods at the end to change their behaviour.
 * Server URLs start with BanjoApplication.getBaseUrl(), read each time a URL is built. from()
 * turns a key back into its constant. For some networks, whether an account can be added is read
 * on each call from resources or the remote configuration.
 */
package com.ralvozo.android.social;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;

import org.apache.commons.lang3.text.WordUtils;

public enum SocialProvider {

    /**
     * BANJO passes 0 instead of a drawable id, never refreshes tokens and never offers adding an
     * account.
     */
    BANJO("banjo", "http://ban.jo", 0) {
        @Override
        public boolean shouldRefreshToken() {
            return false;
        }

        @Override
        public boolean isAddAccountEnabled() {
            return false;
        }
    },
    TWITTER("twitter", "https://api.twitter.com", R.drawable.btn_social_twitter) {
        @Override
        public String getSSOUrl() {
            return BanjoApplication.getBaseUrl() + "/auth/twitter_reverse_auth/callback";
        }
    },
    FACEBOOK("facebook", "https://graph.facebook.com", R.drawable.btn_social_facebook) {
        @Override
        public String getSSOUrl() {
            return BanjoApplication.getBaseUrl() + "/auth/facebook_mobile/callback";
        }
    },
    /**
     * The default capitalisation would turn the key "google_plus" into "Google_plus", so the
     * display name is fixed here. Adding an account depends on a boolean resource.
     */
    GPLUS("google_plus", "https://plus.google.com", R.drawable.btn_social_gplus) {
        @Override
        public String getDisplayName() {
            return "Google+";
        }

        @Override
        public boolean shouldRefreshToken() {
            return false;
        }

        @Override
        public boolean isAddAccountEnabled() {
            return ResourceUtils.getBoolean(R.bool.google_service_enabled);
        }
    },
    INSTAGRAM("instagram", "http://instagram.com", R.drawable.btn_social_instagram),
    /**
     * VK and Weibo allow adding an account unless their remote configuration flag disables it,
     * checked on every call.
     */
    VKONTAKTE("vkontakte", "https://vk.com/", R.drawable.btn_social_vk) {
        @Override
        public String getDisplayName() {
            return ResourceUtils.getString(R.string.vk);
        }

        @Override
        public boolean isAddAccountEnabled() {
            return !BanjoConfigurationsProvider.get().getConfig().isVKLoginDisabled();
        }

        @Override
        public String getSSOUrl() {
            return BanjoApplication.getBaseUrl() + "/auth/vkontakte_mobile/callback";
        }
    },
    SINA_WEIBO("weibo", "http://www.sina.com", R.drawable.btn_social_sina_weibo) {
        @Override
        public boolean isAddAccountEnabled() {
            return !BanjoConfigurationsProvider.get().getConfig().isSinaWeiboDisabled();
        }

        @Override
        public String getDisplayName() {
            return ResourceUtils.getString(R.string.sina_weibo);
        }

        @Override
        public String getSSOUrl() {
            return BanjoApplication.getBaseUrl() + "/auth/weibo_mobile/callback";
        }
    },
    FOURSQUARE("foursquare", "https://foursquare.com", R.drawable.btn_social_foursquare) {
        @Override
        public boolean isAddAccountEnabled() {
            return false;
        }
    },
    LINKEDIN("linked_in", "https://www.linkedin.com", R.drawable.btn_social_linkedin) {
        @Override
        public String getDisplayName() {
            return "LinkedIn";
        }
    };

    /**
     * Filled with the provider key and the encoded callback, e.g. INSTAGRAM yields base +
     * /auth/authenticate?provider=instagram&return_url= followed by the encoded CALLBACK_URL.
     */
    private static final String AUTH_URL_FORMAT = "/auth/authenticate?provider=%s&return_url=%s";
    private static final String CALLBACK_URL = "http://auth.callback";

    private final String mName;
    private final String mUrl;
    private int mIconResId;

    SocialProvider(final String name, final String url, final int iconResId) {
        mName = name;
        mUrl = url;
        mIconResId = iconResId;
    }

    /**
     * Matches keys ignoring case, so "Twitter" or "TWITTER" both give TWITTER. A null or unknown
     * key returns null, so callers must check the result.
     */
    public static SocialProvider from(final String name) {
        if (name != null) {
            for (SocialProvider provider : values()) {
                if (name.equalsIgnoreCase(provider.getName())) {
                    return provider;
                }
            }
        }

        return null;
    }

    public String getName() {
        return mName;
    }

    /**
     * WordUtils.capitalize upper-cases the first letter of each space-separated word, so
     * "instagram" becomes "Instagram".
     */
    public String getDisplayName() {
        return WordUtils.capitalize(mName);
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getOAuthUrl() {
        String callbackUrl = StringUtils.encode(CALLBACK_URL);
        return BanjoApplication.getBaseUrl() + String.format(AUTH_URL_FORMAT, getName(), callbackUrl);
    }

    /**
     * Builds the path from the key, e.g. INSTAGRAM gives base + /auth/instagram/callback. TWITTER,
     * FACEBOOK, VKONTAKTE and SINA_WEIBO override it with their own callback paths.
     */
    public String getSSOUrl() {
        return BanjoApplication.getBaseUrl() + "/auth/" + getName() + "/callback";
    }

    /**
     * True unless overridden; BANJO and GPLUS return false.
     */
    public boolean shouldRefreshToken() {
        return true;
    }

    /**
     * True unless overridden; BANJO and FOURSQUARE return false, and GPLUS, VKONTAKTE and
     * SINA_WEIBO decide at call time.
     */
    public boolean isAddAccountEnabled() {
        return true;
    }
}
