/*
 * Defines the string constants used as analytics names: TAG_ values name screens and events,
 * ACTION_ values describe what happened, and KEY_ values are attribute keys inside an event's map.
 * The static helpers build composite attribute keys by joining an event name and a key with " - ",
 * so one event's attributes can carry its own name. Nothing here sends anything; BanjoAnalytics
 * and BanjoBackgroundAnalytics pass these strings on.
 */
package com.ralvozo.android.util.analytics;

/**
 * Every field is a compile-time String constant, so a value passed to BanjoAnalytics.tagScreen or
 * tagEvent reaches both back ends exactly as written here, and editing a string changes the name
 * recorded there.
 */
public class AnalyticsEvent {

    //******** TAGS ********
    // dashboard
    public static final String TAG_DASHBOARD = "Home View";
    public static final String TAG_CATEGORY_MENU = "Category Side Menu View";

    // screen
    public static final String TAG_LOGIN = "Login View";
    public static final String TAG_TOUR = "Tour View";
    public static final String TAG_LOGIN_TOUR = "Login Tour View";
    public static final String TAG_OAUTH_VIEW = "OAuth View";
    public static final String TAG_FORCE_UPGRADE = "Forced Upgrade View";
    public static final String TAG_MAINTENANCE = "Maintenance Mode View";
    public static final String TAG_NEW_VERSION_DIALOG = "New Version Dialog";
    public static final String TAG_BETA = "Beta View";
    public static final String TAG_HELP = "Help View";
    public static final String TAG_REWIND = "Rewind View";
    public static final String TAG_EVENT_HISTORY = "Event History View";
    public static final String TAG_RECENT_HISTORY = "Recent History View";

    // settings
    public static final String TAG_MY_PROFILE = "My Profile";
    public static final String TAG_ADD_NETWORK = "Add Network View";
    public static final String TAG_SETTINGS = "Settings View";
    public static final String TAG_PRIVACY_SETTINGS = "Privacy Settings View";
    public static final String TAG_NOTIFICATION_SETTINGS = "Notification Settings";
    public static final String TAG_LOCATION_SETTINGS = "Background Location View";
    public static final String TAG_EDIT_PROFILE = "Edit My Profile";
    public static final String TAG_WEAR_SETTINGS = "Wear Settings View";
    public static final String TAG_WIDGET_CONFIG = "Widget Config";
    public static final String TAG_INVITE_FRIENDS = "Invite Friend View";
    public static final String TAG_INVITE_DIALOG = "Invite Dialog";
    public static final String TAG_RATE_DIALOG = "Rate Dialog";
    public static final String TAG_FEEDBACK_DIALOG = "Feedback Dialog";

    // menu
    public static final String TAG_PLACE = "Places";
    public static final String TAG_NEARBY = "Nearby";
    public static final String TAG_GEAR = "Watch";
    public static final String TAG_TRENDING = "Trending View";
    public static final String TAG_WEAR = "Wear";
    public static final String TAG_MAIN_MENU = "Main Menu";

    // notifications
    public static final String TAG_PUSH_NOTIFICATION = "Push Notification";
    public static final String TAG_EVENT_ALERT = "Event Alerts Notification";
    public static final String TAG_FRIEND_ALERT_SETTINGS = "Friend Alerts Notification";
    public static final String TAG_NOTIFICATION_ACTION = "Notification Action";

    // notification tags
    public static final String TAG_NOTIFICATIONS = "Notifications View";
    public static final String TAG_NOTIFICATION_BADGE = "Notification Badge View";
    public static final String TAG_SOCIAL_REPLY = "Social Reply";

    // social
    public static final String TAG_PROVIDER_FRIEND = "%s Friend View";
    public static final String TAG_PROVIDER_INVITE = "%s Invite View";
    public static final String TAG_CONTACT_LIST = "Address Book View";

    // single tweet
    public static final String TAG_QUOTE_TWEET = "Quote Tweet View";
    public static final String TAG_TRANSLATE_BUTTON = "Translate Button";

    // search
    public static final String TAG_SEARCH = "Search View";
    public static final String TAG_PLACE_SEARCH = "Place Search View";
    public static final String TAG_KEYWORD_SEARCH = "Keyword Search";
    public static final String TAG_EVENT_SEARCH = "Event Search View";

    // maps
    public static final String TAG_FULL_MAP = "Full Map View";
    public static final String TAG_SOCIAL_UPDATE_MAP = "Social Update Map";
    public static final String TAG_PLACE_MAP = "Place Map";

    // share
    public static final String TAG_SHARE_VIEW = "Share View";
    public static final String TAG_SHARE_POST_BUTTON = "Share Post Button";
    public static final String TAG_PHOTO_SHARE_BUTTON = "Photo Share Button";
    public static final String TAG_ACTIONBAR_SHARE = "Action Bar Share";
    public static final String TAG_MEME_GENERATOR = "Meme Generator";
    /**
     * Has the same value as ACTION_SHARE, so the two cannot be told apart by their string alone.
     */
    public static final String TAG_SHARE = "Share";
    public static final String TAG_SHARE_CANCEL = "Share Cancel";
    public static final String TAG_SHARE_OK = "Share Success";
    public static final String TAG_SHARE_UNKNOWN = "Share Result Unknown";

    //tabs
    public static final String TAG_FACEBOOK_SHARE = "Facebook Share View";

    // updates
    public static final String TAG_SOCIAL_UPDATE_GROUP = "Update Group";
    public static final String TAG_GROUPED_UPATES = "Grouped Updates View";

    // feeds
    public static final String TAG_PLACE_FEED = "Place Feed";
    public static final String TAG_EVENT_FEED = "Event Feed";
    public static final String TAG_EVENT_PHOTO_FEED = "Event Photo Feed";
    public static final String TAG_EVENT_CATEGORY = "Event Category View";
    public static final String TAG_EVENT_SUBCATEGORY = "Event Subcategory View";
    public static final String TAG_SINGLE_UPDATE = "Single Update View";
    public static final String TAG_FULL_IMAGE = "Full Picture View";
    public static final String TAG_EVENT_SHARE_POPUP = "Event Share Popup";
    public static final String TAG_WEB_VIEW = "Web View";
    public static final String TAG_VIDEO_PLAYER = "Video View";

    // other
    public static final String TAG_EDITORIALS = "Editorials View";
    public static final String TAG_DEEP_LINK = "Deep Link";
    public static final String TAG_SOCIAL_PROMOTE_DIALOG = "Social Promote Dialog";

    //******** ACTIONS ********
    public static final String ACTION_SWITCH = "Switch";
    /**
     * These are meant as values under KEY_ACTION; BanjoAnalytics.tagEvent(name, ACTION_LOAD_MORE)
     * sends the map {"Action": "Load More"}.
     */
    public static final String ACTION_LOAD_MORE = "Load More";
    public static final String ACTION_OPEN_FROM = "Open from";
    public static final String ACTION_SHOW = "Show";
    public static final String ACTION_CANCEL = "Cancel";
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_EDIT = "Edit";
    public static final String ACTION_SUBMIT = "Submit";
    public static final String ACTION_CLOSE = "Close";
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_RESULT_CLICK = "Result Click";
    public static final String ACTION_ENTER_TEXT = "Entered Text";
    public static final String ACTION_ABANDON_SEARCH = "Search Abandoned";
    public static final String ACTION_START_LOGIN = "Start Login";
    public static final String ACTION_DRAWER_CLICK = "Drawer Item Click";
    public static final String ACTION_INVITE_CLICK = "Invite Click";

    //******** EVENT KEYS ********
    public static final String KEY_ACTION = "Action";
    public static final String KEY_FLAT = "Flat";
    public static final String KEY_TYPE = "Type";
    public static final String KEY_SOURCE = "Source";
    /**
     * Private, unlike the keys above, so these two are reachable only in their composite form
     * through getKeyIndex and getKeyId.
     */
    private static final String KEY_INDEX = "Index";
    private static final String KEY_ID = "Id";

    /**
     * Plain concatenation with no null check; getKey("Share View", "Index") gives "Share View -
     * Index", and a null eventName becomes the text "null - Index".
     */
    public static String getKey(String eventName, String key) {
        return eventName + " - " + key;
    }

    /**
     * For TAG_SEARCH this returns "Search View - Index".
     */
    public static String getKeyIndex(String eventName) {
        return getKey(eventName, KEY_INDEX);
    }

    /**
     * For TAG_PLACE_FEED this returns "Place Feed - Id".
     */
    public static String getKeyId(String eventName) {
        return getKey(eventName, KEY_ID);
    }

    /**
     * Unlike the index and id keys, KEY_TYPE is also public for use on its own.
     */
    public static String getKeyType(String eventName) {
        return getKey(eventName, KEY_TYPE);
    }

    /**
     * For TAG_DEEP_LINK this returns "Deep Link - Source".
     */
    public static String getKeySource(String eventName) {
        return getKey(eventName, KEY_SOURCE);
    }

    /**
     * For TAG_HELP this returns "Help View - Action", in contrast to the bare "Action" key that
     * tagEvent(eventName, action) uses.
     */
    public static String getKeyAction(String eventName) {
        return getKey(eventName, KEY_ACTION);
    }
}
