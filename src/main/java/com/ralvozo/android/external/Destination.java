/*
 * Turns push notification types and deep link URLs into a screen of the app, and builds the Intent
 * that opens that screen. Each constant pairs a deep link path fragment with a push type string.
 * fromPushType and fromDeepLink scan the constants in declaration order and fall back to DASHBOARD
 * when none match. The caller then passes the chosen constant a map of string parameters such as
 * "id", "name" or "url", plus a referrer, and that constant's getIntent override copies those
 * values into extras. Only EVENT_FEED adds notification actions on top of its Intent.
 */
package com.ralvozo.android.external;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.EditProfileActivity;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.activity.ProviderReauthorizeActivity;
import com.ralvozo.android.activity.RewindActivity;
import com.ralvozo.android.activity.SearchActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.activity.category.EventSubcategoryActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.model.node.TrendingTile;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Enum constants serialize by name, which lets DreamSource write a Destination to a Parcel with
 * writeSerializable and read the same constant back.
 */
public enum Destination {
    /**
     * Friend invites have no activity of their own: the generic fragment host is told which layout
     * to inflate, and the params are ignored.
     */
    ADD_FRIENDS("add_friends", "friend_list") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_friend_invite)
                    .withReferrer(referrer)
                    .build();
        }
    },

    /**
     * Opens the same activity as PROFILE_ME with the same extras, so the two constants differ only
     * in the path and push type strings that route to them.
     */
    ADD_NETWORKS("add_networks", "add_networks") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, MyProfileActivity.class)
                    .withReferrer(referrer)
                    .build();
        }

    },

    BANJO_SETTINGS("settings_banjo", "banjo_settings") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, SettingsActivity.class)
                    .withInt("extra.setting.type", 0)
                    .withReferrer(referrer)
                    .build();
        }
    },

    DASHBOARD("dashboard", "dashboard") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, DashboardActivity.class)
                    .withReferrer(referrer)
                    .build();
        }
    },

    EVENT_CATEGORY("event_category", "event_category") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String name = params.get("name");
            String id = params.get("id");
            // Boolean.parseBoolean gives false for null or for any text other than "true" in any
            // case, so a missing "flat" key opens the category screen rather than the subcategory
            // one.
            boolean isFlat = Boolean.parseBoolean(params.get("flat"));

            EventCategory category = new EventCategory()
                    .setName(name)
                    .setId(id);

            // Example: params {id: "7", name: "Music", flat: "TRUE"} give EventSubcategoryActivity
            // with the category under "extra.event.subcategory", while flat absent gives
            // EventCategoryActivity under "extra.event.category".
            Class<?> activityClass = isFlat ? EventSubcategoryActivity.class : EventCategoryActivity.class;
            String extra = isFlat ? "extra.event.subcategory" : "extra.event.category";

            // The category is also always stored under the subcategory key, so either activity can
            // find it there. In the flat case both writes use the same key and the same value.
            return new IntentBuilder(context, activityClass)
                    .withParcelable(extra, category)
                    .withParcelable("extra.event.subcategory", category)
                    .withReferrer(referrer)
                    .build();
        }
    },

    EVENT_FEED("event_feed", "event_feed") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String name = params.get("name");
            String id = params.get("id");

            // A SocialEvent is stored as a Place, so the feed screen gets an event-typed place.
            // LANDMARK_FEED builds the same Intent for the same activity but uses a plain Place.
            Place place = new SocialEvent().setName(name).setId(id);

            return new IntentBuilder(context, EventFeedActivity.class)
                    .withParcelable("extra.place", place)
                    .withReferrer(referrer)
                    .build();
        }

        @Override
        public List<NotificationAction> getNotificationActions(Map<String, String> params, String referrer) {
            // The method receives no Context, so the application context is used. getIntent here
            // is the EVENT_FEED override, so the share action opens this same feed with
            // "extra.share" set to true.
            Context context = BanjoApplication.getContext();
            Intent intent = getIntent(context, params, referrer)
                    .putExtra("extra.share", true);

            // Arrays.asList returns a fixed-size list, so callers that try to add actions get
            // UnsupportedOperationException.
            return Arrays.asList(
                    new NotificationAction(R.drawable.ic_action_share, R.string.share, intent)
            );
        }
    },

    /**
     * With a null deep link path, fromDeepLink skips this constant, so only a push type can reach
     * it.
     */
    FRIEND_ALERT(null, "friend_alert") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            // Only the update id is passed on; unlike SOCIAL_UPDATE, no event id extra is set.
            String updateId = params.get("id");

            return new IntentBuilder(context, SocialUpdateActivity.class)
                    .withString("extra.update.id", updateId)
                    .withReferrer(referrer)
                    .build();
        }
    },

    /**
     * Also reachable only by push type. ProviderReauthorizeActivity builds the Intent itself, and
     * the params are ignored.
     */
    FACEBOOK_TOKEN(null, "facebook_token") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return ProviderReauthorizeActivity.getIntent(context, SocialProvider.FACEBOOK, referrer);
        }
    },

    FULL_IMAGE("full_image", "full_image") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String url = params.get("url");
            // A missing or empty url gives no Intent, and ExternalSource.deliver then starts
            // nothing and tags no analytics.
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            return new IntentBuilder(context, FullImageActivity.class)
                    .withString("extra.photo.url", url)
                    .withReferrer(referrer)
                    .build();
        }
    },

    LANDMARK_FEED("landmark_feed", "landmark_feed") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String name = params.get("name");
            String id = params.get("id");

            Place place = new Place().setName(name).setId(id);

            return new IntentBuilder(context, EventFeedActivity.class)
                    .withParcelable("extra.place", place)
                    .withReferrer(referrer)
                    .build();
        }
    },

    NOTIFICATION("notification", "notification") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, NotificationsActivity.class)
                    .withReferrer(referrer)
                    .build();
        }
    },

    PLACES_FEED("places_feed", "places_feed") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String name = params.get("name");
            String lat = params.get("lat");
            String lon = params.get("lon");

            // The name is always set. Coordinates are added only when both "lat" and "lon" are
            // present and both parse.
            Place place = new Place().setName(name);

            // Example: lat "40.7" and lon "-74.0" give LatLng(40.7, -74.0). lat "abc" throws
            // NumberFormatException, which is logged, and the feed still opens with a place that
            // has no coordinates.
            if (lat != null && lon != null) {
                try {
                    LatLng coords = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    place.setCoordinates(coords);
                } catch (NumberFormatException e) {
                    LoggerUtils.e(TAG, "", e);
                }
            }

            return new IntentBuilder(context, PlaceFeedActivity.class)
                    .withParcelable("extra.place", place)
                    .withReferrer(referrer)
                    .build();
        }
    },

    PRIVACY_SETTINGS("settings_privacy", "privacy_settings") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_privacy_settings)
                    .withReferrer(referrer)
                    .build();
        }
    },

    /**
     * Note that the push type "edit_profile" and the deep link path "profile_edit" are different
     * strings.
     */
    PROFILE_EDIT("profile_edit", "edit_profile") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, EditProfileActivity.class)
                    .withReferrer(referrer)
                    .build();
        }
    },

    PROFILE_ME("profile_me", "my_profile") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            return new IntentBuilder(context, MyProfileActivity.class)
                    .withReferrer(referrer)
                    .build();
        }
    },

    SOCIAL_UPDATE("update", "update") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            // Missing keys arrive as null extras. SocialUpdateActivity gets both ids, whether or
            // not they are present.
            String socialUpdateId = params.get("id");
            String eventId = params.get("event_id");

            return new IntentBuilder(context, SocialUpdateActivity.class)
                    .withString("extra.event.id", eventId)
                    .withString("extra.update.id", socialUpdateId)
                    .withReferrer(referrer)
                    .build();
        }
    },

    UPGRADE("upgrade", "upgrade") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            // Opens the app's own store listing through the market scheme rather than an app
            // activity. No referrer is set here, but deliver adds "extra.referrer" afterwards.
            return new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + context.getPackageName()));
        }
    },

    VIDEO("video", "video") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String url = params.get("url");

            // The url goes through unchecked, unlike FULL_IMAGE, so a missing "url" key gives a
            // null extra rather than no Intent.
            return new IntentBuilder(context, VideoPlayerActivity.class)
                    .withString("extra.video.url", url)
                    .withReferrer(referrer)
                    .build();
        }
    },

    WEB("web", "web") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String url = params.get("url");
            String title = params.get("title");
            String isShareable = params.get("share");

            // Only url and title feed the WebViewInfo, and it is always switched to fullscreen.
            WebViewInfo webViewInfo = new WebViewInfo(url, title).fullscreen();

            return new IntentBuilder(context, WebViewActivity.class)
                    .withParcelable("extra.web.view.info", webViewInfo)
                    .withReferrer(referrer)
                    .build();
        }
    },

    TRENDING_EVENTS("trending_events", "trending_events") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            // The featured tile id is stored in the TrendingEvents singleton before the screen
            // starts, so the trending screen reads it from shared state rather than from the
            // Intent. A null id is stored as is.
            String tileId = params.get("featured");
            TrendingEvents.get().setHighlightedTileId(tileId);

            // The tile is synthesized here, with an empty first argument, the TRENDING type name
            // and the localized title, because no real dashboard tile exists when arriving from
            // outside.
            String trendingTitle = BanjoApplication.getContext().getString(R.string.trending);
            DashboardTile tile = new DashboardTile("", TileType.TRENDING.name(), trendingTitle);
            tile.setTrendingTile(new TrendingTile(trendingTitle));

            return new IntentBuilder(context, GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_trending)
                    .withParcelable("extra.tile", tile)
                    .withReferrer(referrer)
                    .build();
        }
    },

    SEARCH("search", "search") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String query = params.get("query");
            String collection = params.get("type");

            // Example: type "Places" or "PLACES" selects page 1; any other type value leaves page
            // 0.
            int page = 0;
            if (StringUtils.equalsIgnoreCase("places", collection)) {
                page = 1;
            }

            return new IntentBuilder(context, SearchActivity.class)
                    .withInt("extra.key.page", page)
                    .withString("extra.query", query)
                    .withReferrer(referrer)
                    .build();
        }
    },

    REWIND("rewind", "rewind") {
        @Override
        public Intent getIntent(Context context, Map<String, String> params, String referrer) {
            String name = params.get("name");
            String id = params.get("id");
            // The "anchored_at" value is added after build as a double. Text that fails to parse
            // is logged, and the Intent is returned without "extra.time".
            String timestamp = params.get("anchored_at");

            Place place = new SocialEvent().setName(name).setId(id);

            Intent intent = new IntentBuilder(context, RewindActivity.class)
                    .withParcelable("extra.place", place)
                    .withReferrer(referrer)
                    .build();

            if (timestamp != null) {
                try {
                    intent.putExtra("extra.time", Double.parseDouble(timestamp));
                } catch (NumberFormatException e) {
                    LoggerUtils.e(TAG, "", e);
                }
            }

            return intent;
        }
    };

    /**
     * Used by the log calls inside the constant bodies.
     */
    private static final String TAG = Destination.class.getSimpleName();

    /**
     * Null for FRIEND_ALERT and FACEBOOK_TOKEN, which takes them out of deep link matching.
     */
    private final String mDeepLinkPath;
    private final String mPushType;

    Destination(String deepLinkPath, String pushType) {
        mDeepLinkPath = deepLinkPath;
        mPushType = pushType;
    }

    public String getPushType() {
        return mPushType;
    }

    /**
     * Matching is exact but ignores case, and the first match in declaration order wins. An
     * unknown type gives DASHBOARD, and so does a null type, since String.equalsIgnoreCase(null)
     * is false.
     */
    public static Destination fromPushType(String type) {
        for (Destination destination : values()) {
            String destType = destination.mPushType;
            if (destType.equalsIgnoreCase(type)) {
                return destination;
            }
        }

        return DASHBOARD;
    }

    /**
     * Matching is a substring test, so order decides ties. Example: a search URL whose query
     * contains "webcam" matches WEB before SEARCH, because WEB is declared earlier. A URL with no
     * known path gives DASHBOARD.
     */
    public static Destination fromDeepLink(String url) {
        for (Destination destination : values()) {
            String deepLinkPath = destination.mDeepLinkPath;
            if (deepLinkPath != null && StringUtils.containsIgnoreCase(url, deepLinkPath)) {
                return destination;
            }
        }

        return DASHBOARD;
    }

    /**
     * Every constant above overrides this. Those that read params need a non-null map, or
     * params.get throws NullPointerException.
     */
    public Intent getIntent(Context context, Map<String, String> params, String referrer) {
        return null;
    }

    /**
     * Null means the notification gets no extra action buttons.
     */
    public List<NotificationAction> getNotificationActions(Map<String, String> params, String referrer) {
        return null;
    }
}
