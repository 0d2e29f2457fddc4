/*
 * Names each message type, links most of them to the Response subclass that holds their payload,
 * and gives three of them a cache key. from turns a type string into a constant. getResponseClass
 * and getCacheKey return what each constant was built with or overrides.
 */
package com.ralvozo.snotifications.model.common.response;

public enum ResponseType {

    FRIEND_ALERT(FriendAlertResponse.class) {
        @Override
        public String getCacheKey() {
            return name();
        }
    },
    ALERT_UPDATE(AlertUpdateResponse.class),
    EVENT(SocialEventResponse.class) {
        @Override
        public String getCacheKey() {
            return name();
        }
    },
    EVENT_FEED(SocialEventFeedResponse.class),
    IMAGE(ImageResponse.class),
    ME(MeResponse.class) {
        @Override
        public String getCacheKey() {
            return name();
        }
    },
    SOCIAL(SocialPostResponse.class),
    SOCIAL_VENUES(SocialVenuesResponse.class),
    CRASH(),
    CONNECTION(ConnectionResponse.class),
    ANALYTICS(),
    FACEBOOK_PERMISSIONS(),
    Other;

    private final Class<? extends Response> mResponseClass;

    ResponseType(Class<? extends Response> responseClass) {
        mResponseClass = responseClass;

    }

    /**
     * CRASH, ANALYTICS, FACEBOOK_PERMISSIONS and Other use this constructor, so getResponseClass
     * returns null for them.
     */
    ResponseType() {
        this(null);
    }

    public static ResponseType from(String type) {
        for (ResponseType responseType : values()) {
            if (responseType.name().equalsIgnoreCase(type)) {
                return responseType;
            }
        }
        return ResponseType.Other;
    }

    public Class<? extends Response> getResponseClass() {
        return mResponseClass;
    }

    /**
     * Only FRIEND_ALERT, EVENT and ME override this to return their own name; every other constant
     * gives null.
     */
    public String getCacheKey() {
        return null;
    }
}
