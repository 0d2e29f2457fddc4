package com.ralvozo.android.model.node.update;

import com.google.android.gms.maps.model.LatLng;

/**
 * Common view over the different kinds of rows a feed can hold.
 */
public interface FeedItem {

    public FeedItemType getItemType();

    public String getUserImageUrl();

    /**
     * @return The url that is best to display (if an update has a video thumbnail and image, this can pick which
     * one is best to display).
     */
    public String getDisplayImageUrl();

    public boolean hasMedia();

    public LatLng getCoordinates();

    public boolean shouldAnchor();

    public enum FeedItemType {
        SOCIAL_UPDATE("social_update"),
        WEB("web"),
        SPONSORED_POST("sponsored_post"),
        /**
         * Enum names and keys differ, for example SIMILAR_EVENTS is "similar_resource". Lookups go
         * by key, not by name.
         */
        SIMILAR_EVENTS("similar_resource"),
        NEARBY_EVENTS("nearby_resource"),
        EDITORIAL("editorial"),
        HEADLINE("headline");

        private String mKey;

        private FeedItemType(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Matches the key case-insensitively. An unknown or null key returns null, so callers must
         * handle null.
         */
        public static FeedItemType from(String key) {
            for (FeedItemType type : values()) {
                if (type.getKey().equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return null;
        }
    }
}
