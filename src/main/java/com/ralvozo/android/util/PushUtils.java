/*
 * Turns incoming push payloads, a JSON string in the intent's "message" extra, into system
 * notifications that open the matching screen when tapped. onPushReceived parses the payload and
 * handlePush dispatches on its "src" field to one handler per PushType. Each handler builds a
 * content PendingIntent and a standard builder, may add a large icon or a chat action, and ends in
 * presentNotification, which posts the notification under an integer push id. Two static maps
 * keyed by that id hold the posted Notification and the JSON behind it. They are filled when a
 * push is shown, pruned by the dismissal broadcast, cancelAll and clearChatNotification, and read
 * by updatePendingNotifications to replay stored pushes. Push ids come from enum ordinals or from
 * hash codes of a type source plus a key, so a later push with the same id replaces the earlier
 * notification instead of stacking.
 */
package com.ralvozo.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.ChatRoomActivity;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.activity.FriendSourceListActivity;
import com.ralvozo.android.activity.FriendsTabsActivity;
import com.ralvozo.android.activity.KeywordSearchTabsActivity;
import com.ralvozo.android.activity.MainActivity;
import com.ralvozo.android.activity.MutualFriendsActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.activity.ProviderFriendListActivity;
import com.ralvozo.android.activity.SocialUserActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.settings.AccountsSettingsActivity;
import com.ralvozo.android.activity.settings.PrivacySettingsActivity;
import com.ralvozo.android.activity.settings.SettingsListActivity;
import com.ralvozo.android.api.chat.GetChatMessagesRequest;
import com.ralvozo.android.api.users.SocialUserRequest;
import com.ralvozo.android.api.users.SocialUserResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventChatsUpdated;
import com.ralvozo.android.model.Chats;
import com.ralvozo.android.model.ProviderFriends;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.network.imagecache.BitmapDownloader;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so the notification bookkeeping is process-wide and is held
 * only in memory.
 */
public class PushUtils {

    private static final String TAG = PushUtils.class.getSimpleName();

    /**
     * Once set, it stays registered, and being private nothing in this class unregisters it; null
     * is the signal that registration has not happened yet.
     */
    private static BroadcastReceiver sCancelReceiver;
    private static ArrayList<ImageLoadListener> sImageListeners;

    /**
     * Notifications posted and not yet dismissed, keyed by push id. It is created lazily in
     * presentNotification, so it is null until the first notification, and every reader checks for
     * that.
     */
    protected static ConcurrentHashMap<Integer, Notification> sNotificationsHash;
    /**
     * The JSON payload behind each push id, written by storePushObject before the notification is
     * built and replayed by updatePendingNotifications. It is created lazily and independently of
     * the notification map, so either map may be null while the other is not.
     */
    protected static ConcurrentHashMap<Integer, JSONObject> sPushObjectHash;
    /**
     * The same string is used for the delete intent built in presentNotification and for the
     * filter of the cancel receiver; dismissals are only seen while the two match.
     */
    private static final String ACTION_PUSH_CANCEL = "push.action.cancel";

    /**
     * Each constant maps to a "src" value sent in the payload. Several handlers use ordinal() as
     * the push id, e.g. FRIEND_FEED is 4, so inserting or reordering constants changes those ids.
     */
    public enum PushType {
        USER("user"), UPDATE_POST("update_post"), PLACES_MAP("places_map"), PLACES_FEED("places_feed"), FRIEND_FEED("friend_feed"), MY_PROFILE(
                "my_profile"), EDIT_PROFILE("edit_profile"), UPGRADE("upgrade"), PRIVACY_SETTINGS("privacy_settings"), BANJO_SETTINGS(
                        "banjo_settings"), FULL_IMAGE("full_image"), MUTUAL_FRIENDS("mutual_friends"), CHAT_MESSAGE("chat_message"), CHAT_HISTORY(
                                "chat_history"), NOTIFICATION("notification"), FRIEND_ALERT("friend_alert"), NEW_FRIEND("new_friend"), PROMOTION(
                                        "promotion"), KEYWORD_SEARCH("keyword_search"), WEB("web"), BANJO_FRIENDS("banjo_friends"), FRIEND_LIST(
                                                "friend_list"), ADD_NETWORKS("add_networks"), DASHBOARD(
                                                        "dashboard"), EVENT("event_feed");

        private String mSource;

        private PushType(String source) {
            mSource = source;
        }

        public String getSource() {
            return mSource;
        }

        /**
         * Case-insensitive linear search, so "EVENT_FEED" matches EVENT. A missing "src" arrives
         * as the empty string from optString, and null would never match either, so both return
         * null and handlePush logs the push as unsupported.
         */
        public static PushType from(String source) {
            for (PushType type : values()) {
                if (type.getSource().equalsIgnoreCase(source)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Reads the push id that the delete intent carried, with Integer.MIN_VALUE marking a broadcast
     * without one, which is ignored. Only the bookkeeping maps are updated, because the user has
     * already cleared the notification itself.
     */
    private static BroadcastReceiver createCancelReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int pushId = intent.getIntExtra("extras.pushid", Integer.MIN_VALUE);
                if (pushId != Integer.MIN_VALUE) {
                    onPushCancelled(pushId);
                }
            }
        };
    }

    /**
     * An unauthenticated session drops the push before the receiver is registered or anything is
     * parsed. A JSON parse failure is only printed, and nothing is shown.
     */
    public static void onPushReceived(Context context, Intent intent) {
        if (!BanjoClient.isAuthenticated()) {
            return;
        }

        // register once for the broadcast sent when a notification is dismissed
        if (sCancelReceiver == null) {
            sCancelReceiver = createCancelReceiver();
            // Registered on the application context rather than the passed context, so it outlives
            // whatever component delivered the push.
            BanjoApplication.getContext().registerReceiver(sCancelReceiver, new IntentFilter(ACTION_PUSH_CANCEL));
        }

        String pushString = intent.getExtras().getString("message");
        LoggerUtils.i(TAG, pushString);
        try {
            JSONObject json = new JSONObject(pushString);
            handlePush(context, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called by updatePendingNotifications with stored payloads, so every handler may run
     * again for a push that is already shown; each one rebuilds the notification and re-posts it
     * under the same id.
     */
    private static void handlePush(Context context, JSONObject json) {
        PushType type = PushType.from(json.optString("src"));
        if (type != null) {
            LoggerUtils.i(TAG, "Push received: " + type.getSource());
        } else {
            LoggerUtils.e(TAG, "Unsupported push type: " + json.optString("src"));
        }

        if (type != null) {
            switch (type) {
                case USER: {
                    onUserPush(context, json);
                    break;
                }
                case UPDATE_POST: {
                    onUpdatePostPush(context, json);
                    break;
                }
                case PLACES_MAP: {
                    onPlacesMapPush(context, json);
                    break;
                }
                case PLACES_FEED: {
                    onPlacesFeedPush(context, json);
                    break;
                }
                case FRIEND_FEED: {
                    onFriendFeedPush(context, json);
                    break;
                }
                case MY_PROFILE: {
                    onMyProfilePush(context, json);
                    break;
                }
                case EDIT_PROFILE: {
                    onEditProfilePush(context, json);
                    break;
                }
                case UPGRADE: {
                    onUpgradePush(context, json);
                    break;
                }
                case PRIVACY_SETTINGS: {
                    onPrivacySettingsPush(context, json);
                    break;
                }
                case BANJO_SETTINGS: {
                    onBanjoSettingsPush(context, json);
                    break;
                }
                case FULL_IMAGE: {
                    onFullImagePush(context, json);
                    break;
                }
                case MUTUAL_FRIENDS: {
                    onMutualFriendsPush(context, json);
                    break;
                }
                case CHAT_MESSAGE: {
                    onChatMessagePush(context, json);
                    break;
                }
                case CHAT_HISTORY: {
                    onChatHistoryPush(context, json);
                    break;
                }
                case NOTIFICATION: {
                    onNotificationPush(context, json);
                    break;
                }
                case FRIEND_ALERT: {
                    onFriendAlertPush(context, json);
                    break;
                }
                case NEW_FRIEND: {
                    onNewFriendPush(context, json);
                    break;
                }
                case PROMOTION: {
                    onPromotionPush(context, json);
                    break;
                }
                case KEYWORD_SEARCH: {
                    onKeywordSearchPush(context, json);
                    break;
                }
                case WEB: {
                    onWebPush(context, json);
                    break;
                }
                case BANJO_FRIENDS: {
                    onBanjoFriendsPush(context, json);
                    break;
                }
                case FRIEND_LIST: {
                    onFriendListPush(context, json);
                    break;
                }
                case ADD_NETWORKS: {
                    onAddNetworksPush(context, json);
                    break;
                }
                case DASHBOARD: {
                    onDashboardPush(context, json);
                    break;
                }
                case EVENT: {
                    onEventPush(context, json);
                    break;
                }
            }
        }
    }

    /**
     * Forgets a push so updatePendingNotifications no longer replays it. Only the two maps change;
     * the visible notification is not cancelled here. An unknown id is a no-op, because
     * ConcurrentHashMap.remove ignores absent keys.
     */
    public static void onPushCancelled(int pushId) {
        LoggerUtils.d(TAG, "cancelling push: " + pushId);
        if (sNotificationsHash != null) {
            sNotificationsHash.remove(pushId);
            LoggerUtils.d(TAG, "removed from notification hash: " + pushId);
        }

        if (sPushObjectHash != null) {
            sPushObjectHash.remove(pushId);
            LoggerUtils.d(TAG, "removed from push object hash: " + pushId);
        }
    }

    /**
     * Removes every notification this app has posted, including any not tracked in the maps, then
     * empties both maps so nothing is replayed.
     */
    public static void cancelAll() {
        NotificationManager notificationManager =
                (NotificationManager) BanjoApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (sNotificationsHash != null) {
            sNotificationsHash.clear();
        }

        if (sPushObjectHash != null) {
            sPushObjectHash.clear();
        }
    }

    /**
     * Replays handlePush for each tracked notification whose payload is still stored, so the
     * rebuilt notification picks up fresh data and replaces the old one under the same id.
     * Payloads without a tracked notification are not replayed. Iterating a ConcurrentHashMap key
     * set while handlers put into the same map does not throw, and keys added during the loop may
     * or may not be visited.
     */
    public static void updatePendingNotifications(Context context) {
        if (sNotificationsHash != null && sPushObjectHash != null) {
            for (Integer pushId : sNotificationsHash.keySet()) {
                JSONObject object = sPushObjectHash.get(pushId);
                if (object != null) {
                    // continually redirect to the current existing push so that any cache data will be updated
                    handlePush(context, object);
                }
            }
        }
    }

    /**
     * Lazily creates the payload map, then records the JSON for this push id; a later push with
     * the same id overwrites the earlier payload.
     */
    private static void storePushObject(JSONObject object, int pushId) {
        if (sPushObjectHash == null) {
            sPushObjectHash = new ConcurrentHashMap<Integer, JSONObject>();
        }
        sPushObjectHash.put(pushId, object);
    }

    /**
     * Returns null when "custom_properties" is missing or is not an object; handlers that need it
     * then store and show nothing.
     */
    protected static JSONObject getCustomProperties(JSONObject json) {
        return json.optJSONObject("custom_properties");
    }

    /**
     * Sets the app name as the title and the payload's "message" as both body and ticker, using
     * the empty string when it is absent. It adds default vibration, the sound chosen in
     * preferences, a blue LED blinking one second on and one second off, and dismissal on tap.
     * setOnlyAlertOnce keeps a re-post under an existing id silent, which keeps replays from
     * updatePendingNotifications from alerting again.
     */
    private static NotificationCompat.Builder getStandardNotificationBuilder(JSONObject json,
            PendingIntent pendingIntent) {

        Context context = BanjoApplication.getContext();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(json.optString("message"));
        builder.setTicker(json.optString("message"));
        builder.setSmallIcon(R.drawable.icon_banjo_notification);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(getPushNotificationSound());
        builder.setLights(context.getResources().getColor(R.color.led_blue), 1000, 1000);
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    /**
     * Wraps the intent as an activity PendingIntent with pushId as the request code. The push id
     * and type source go in as extras so the opened screen can tell which push launched it, and
     * the flags start it in a new task that is left out of recents.
     */
    private static PendingIntent getPendingIntent(Context context, int pushId, Intent intent, PushType pushType) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // a unique action keeps each PendingIntent from being reused
        intent.setAction("PendingIntentsCanBeStupidSometimes" + System.currentTimeMillis());
        intent.putExtra("extras.pushid", pushId);
        intent.putExtra("extras.pushtype", pushType.getSource());
        return PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Final step for every handler: attach a delete broadcast, build the notification, record it
     * and post it. NotificationManager.notify replaces any notification with the same id, and the
     * map put replaces its entry, so a repeated push id updates the notification in place.
     */
    public static void presentNotification(NotificationCompat.Builder builder, int pushId) {
        if (sNotificationsHash == null) {
            sNotificationsHash = new ConcurrentHashMap<Integer, Notification>();
        }

        // The delete intent carries the push id back to the cancel receiver, which prunes both
        // maps when the user dismisses the notification.
        Intent intent = new Intent(ACTION_PUSH_CANCEL);
        intent.putExtra("extras.pushid", pushId);
        // request code per push so each delete intent keeps its own push id
        PendingIntent pending = PendingIntent.getBroadcast(BanjoApplication.getContext(), pushId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pending);

        Notification notification = builder.build();
        // Tracked so that clearChatNotification and updatePendingNotifications can find it later.
        sNotificationsHash.put(pushId, notification);

        NotificationManager notificationManager =
                (NotificationManager) BanjoApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pushId, notification);

    }

    /**
     * Sets a large icon from imageUrl only on API 14 and above. On a cache miss, download()
     * returns the Bitmap directly, so the fetch finishes on the calling thread before the
     * notification is posted. The image is scaled to the platform's large-icon size, and if the
     * fetch yields null the builder is left unchanged.
     */
    private static void loadNotificationImage(String imageUrl, final NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ImageOperation imageOperation = new ImageOperation(imageUrl, ImageType.DEFAULT, CacheType.DEFAULT);

            Bitmap cached = ImageCache.getCachedBitmap(imageOperation);
            if (cached == null) {
                BitmapDownloader downloader = new BitmapDownloader(imageOperation, null);
                cached = downloader.download();
            }
            Bitmap scaled = null;
            if (cached != null) {
                Resources resources = BanjoApplication.getContext().getResources();
                int height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
                int width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                scaled = ImageUtils.getScaledBitmap(cached, width, height);
            }

            if (scaled != null) {
                builder.setLargeIcon(scaled);
            }
        }
    }

    /**
     * Shared by the USER, FRIEND_ALERT, NEW_FRIEND and PROMOTION handlers. It stores the payload,
     * opens SocialUserActivity for the "id" user on tap, and forwards "nid" as the notification-id
     * extra. On API 16 and above it fetches the user synchronously and adds a Message action only
     * when the fetch returns an active user.
     */
    private static void showSocialUserNotification(Context context, JSONObject json, PushType pushType) {
        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            String userId = customProperties.optString("id");
            // The id depends on both type and user, so a second FRIEND_ALERT for the same user
            // replaces the first, while a USER push for that user normally gets a different id.
            int pushId = getUserPushId(pushType, userId);
            String notificationId = customProperties.optString("nid");
            // cache off the data for continually refreshing the user
            storePushObject(json, pushId);

            Intent intent = new Intent(context, SocialUserActivity.class);
            intent.putExtra("user.extra.userid", userId);
            intent.putExtra("extras.notificationid", notificationId);
            PendingIntent pendingIntent = getPendingIntent(context, pushId, intent, pushType);
            NotificationCompat.Builder builder = getStandardNotificationBuilder(json, pendingIntent);
            // notification actions need API 16+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // get the syncronous user object for messaging
                SocialUserRequest request = new SocialUserRequest(userId);
                SocialUserResponse response = request.getSynchronous();
                if (response != null && response.getUser() != null) {
                    SocialUser user = response.getUser();
                    if (user.isActive()) {
                        Intent chatIntent = new Intent(context, ChatRoomActivity.class);
                        ArrayList<SocialUser> users = new ArrayList<SocialUser>();
                        users.add(user);
                        chatIntent.putParcelableArrayListExtra("extras.chat.users", users);
                        // Request code pushId + 12, CHAT_MESSAGE's ordinal, keeps this action's
                        // PendingIntent separate from the content intent registered under pushId,
                        // so FLAG_UPDATE_CURRENT on one does not rewrite the other.
                        PendingIntent chatPending =
                                getPendingIntent(context, pushId + PushType.CHAT_MESSAGE.ordinal(), chatIntent,
                                        pushType);
                        builder.addAction(R.drawable.notifications_chat_active_normal,
                                context.getString(R.string.message), chatPending);
                    }
                }
            }

            // getting the custom image url and sending it to load the image for the user
            String url = customProperties.optString("image_url");
            if (!TextUtils.isEmpty(url)) {
                loadNotificationImage(url, builder);
            }

            presentNotification(builder, pushId);
        }
    }

    /**
     * Hashes the type source joined to the user id, e.g. "friend_alert" and "42" hash the string
     * "friend_alert42"; the same inputs always give the same id.
     */
    protected static int getUserPushId(PushType pushType, String userId) {
        return (pushType.getSource() + userId).hashCode();
    }

    /**
     * Convenience for targets that need no extras beyond the push id and type.
     */
    private static void showActivityPush(Context context, JSONObject json, Class<?> cls, int pushId, PushType pushType) {
        Intent intent = new Intent(context, cls);
        showIntentPush(context, json, intent, pushId, pushType);
    }

    /**
     * Uses the back-stack branch when MainActivity is not running, as read at the moment the push
     * is handled.
     */
    private static void showIntentPush(Context context, JSONObject json, Intent intent, int pushId, PushType pushType) {
        showIntentPush(context, json, intent, pushId, !MainActivity.isRunning, pushType);
    }

    /**
     * Stores the payload, builds a content PendingIntent keyed by pushId, and posts a standard
     * notification. Both branches set the same flags, a time-based action, and the push id and
     * type extras. onUpgradePush is the one caller that passes false directly.
     */
    private static void showIntentPush(Context context, JSONObject json, Intent intent, int pushId, boolean wantBackstackResult, PushType pushType) {
        // cache off the data for continually refreshing the user
        storePushObject(json, pushId);

        PendingIntent pendingIntent;
        if (wantBackstackResult) {
            pendingIntent = getPendingIntent(context, pushId, intent, pushType);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // A fresh action on each call stops the system from handing back an earlier matching
            // PendingIntent for this request code.
            intent.setAction("PendingIntentsCanBeStupidSometimes" + System.currentTimeMillis());
            intent.putExtra("extras.pushid", pushId);
            intent.putExtra("extras.pushtype", pushType.getSource());
            pendingIntent = PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = getStandardNotificationBuilder(json, pendingIntent);
        presentNotification(builder, pushId);
    }

    public static void onUserPush(Context context, JSONObject json) {
        // custom properties
        // id - user id

        showSocialUserNotification(context, json, PushType.USER);
    }

    public static void onUpdatePostPush(Context context, JSONObject json) {

    }

    public static void onPlacesMapPush(Context context, JSONObject json) {
        // custom properties
        // lat
        // lon
        // name
        // tab index to open: 0 on tablets, 2 on phones
        int startTab = DeviceUtils.isTablet() ? 0 : 2;
        showPlacesPush(context, json, startTab, PushType.PLACES_MAP);
    }

    public static void onPlacesFeedPush(Context context, JSONObject json) {
        // custom properties
        // lat
        // lon
        // name
        showPlacesPush(context, json, 0, PushType.PLACES_FEED);
    }

    /**
     * Worked ids: a phone map push passes tab 2 and gets the "places_map" hash, and a feed push
     * passes 0 and gets "places_feed". A tablet map push also passes 0, so it shares the feed id
     * and replaces a feed notification.
     */
    private static void showPlacesPush(Context context, JSONObject json, int startingTab, PushType pushType) {
        // one notification id per starting tab so repeated pushes replace each other instead of stacking
        int pushId = (startingTab == 2 ? PushType.PLACES_MAP.getSource() : PushType.PLACES_FEED.getSource()).hashCode();

        JSONObject customProperties = getCustomProperties(json);

        if (customProperties != null) {
            // A missing or non-numeric coordinate is passed on as Double.MIN_VALUE, the smallest
            // positive double, not a negative number.
            double lat = customProperties.optDouble("lat", Double.MIN_VALUE);
            double lon = customProperties.optDouble("lon", Double.MIN_VALUE);
            String name = customProperties.optString("name");

            Intent intent = new Intent(context, PlacesTabsActivity.class);
            intent.putExtra("extra.latitude", lat);
            intent.putExtra("extra.longitude", lon);
            intent.putExtra("extra.tile.name", name);
            intent.putExtra("extra.tabs.start", startingTab);
            showIntentPush(context, json, intent, pushId, pushType);
        }
    }

    /**
     * Fixed id 4, FRIEND_FEED's ordinal, so each friend-feed push replaces the one before.
     */
    public static void onFriendFeedPush(Context context, JSONObject json) {
        showActivityPush(context, json, FriendsTabsActivity.class, PushType.FRIEND_FEED.ordinal(), PushType.FRIEND_FEED);
    }

    public static void onMyProfilePush(Context context, JSONObject json) {
        showActivityPush(context, json, MyProfileActivity.class, PushType.MY_PROFILE.ordinal(), PushType.MY_PROFILE);
    }

    public static void onEditProfilePush(Context context, JSONObject json) {

    }

    /**
     * Opens the app-market details page for this package inside the web view screen. The explicit
     * false skips the back-stack branch whether or not MainActivity is running.
     */
    public static void onUpgradePush(Context context, JSONObject json) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra.web.view.info", new WebViewInfo("market://details?id=com.ralvozo.android"));
        showIntentPush(context, json, intent, PushType.UPGRADE.ordinal(), false, PushType.UPGRADE);
    }

    public static void onPrivacySettingsPush(Context context, JSONObject json) {
        showActivityPush(context, json, PrivacySettingsActivity.class, PushType.PRIVACY_SETTINGS.ordinal(), PushType.PRIVACY_SETTINGS);
    }

    public static void onBanjoSettingsPush(Context context, JSONObject json) {
        showActivityPush(context, json, SettingsListActivity.class, PushType.BANJO_SETTINGS.ordinal(), PushType.BANJO_SETTINGS);
    }

    public static void onFullImagePush(Context context, JSONObject json) {

    }

    /**
     * Like showSocialUserNotification, but it opens MutualFriendsActivity and fetches the user
     * synchronously at any API level. A user thumbnail replaces a missing "image_url", and the
     * chat action is added, only when the fetch returns a user. An "image_url" in the payload is
     * loaded either way.
     */
    public static void onMutualFriendsPush(Context context, JSONObject json) {

        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            String userId = customProperties.optString("id");
            int pushId = getUserPushId(PushType.MUTUAL_FRIENDS, userId);
            storePushObject(json, pushId);
            Intent intent = new Intent(context, MutualFriendsActivity.class);
            intent.putExtra("user.extra.userid", userId);
            PendingIntent pendingIntent = getPendingIntent(context, pushId, intent, PushType.MUTUAL_FRIENDS);
            NotificationCompat.Builder builder = getStandardNotificationBuilder(json, pendingIntent);

            String imageUrl = customProperties.optString("image_url");

            SocialUserRequest request = new SocialUserRequest(userId);
            SocialUserResponse response = request.getSynchronous();
            if (response != null && response.getUser() != null) {
                SocialUser user = response.getUser();

                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = user.getImageThumbUrl();
                }

                if (user.isActive()) {
                    Intent chatIntent = new Intent(context, ChatRoomActivity.class);
                    ArrayList<SocialUser> users = new ArrayList<SocialUser>();
                    users.add(user);
                    chatIntent.putParcelableArrayListExtra("extras.chat.users", users);
                    PendingIntent chatPending =
                            getPendingIntent(context, pushId + PushType.CHAT_MESSAGE.ordinal(), chatIntent, PushType.MUTUAL_FRIENDS);
                    builder.addAction(R.drawable.notifications_chat_active_normal,
                            context.getString(R.string.message), chatPending);
                }
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                loadNotificationImage(imageUrl, builder);
            }

            presentNotification(builder, pushId);
        }
    }

    /**
     * One notification per chat id. Before it is shown, the device-specific callbacks can mark the
     * push as already handled in the app. On tablets this happens when the chat screen is running;
     * on phones, when this chat's room is the active one; and in both cases only while the app is
     * in the foreground. If the push is not suppressed, the payload is stored, a chats-updated
     * event is posted, and the notification opens the chat room.
     */
    public static void onChatMessagePush(Context context, JSONObject json) {
        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            final String chatId = customProperties.optString("id");
            int pushId = (PushType.CHAT_MESSAGE.getSource() + chatId).hashCode();
            Intent intent = new Intent(context, ChatRoomActivity.class);

            final ChatRoom activeRoom = Chats.getActiveRoom();
            // AtomicBoolean lets the anonymous callbacks set a flag that the enclosing method
            // reads afterwards, since locals captured by an inner class must be final.
            final AtomicBoolean shouldReturn = new AtomicBoolean(false);
            new DeviceRunnable() {

                @Override
                public void runOnTablet() {
                    if (ChatActivity.isRunning) {
                        BusProvider.postOnUIThread(new EventChatsUpdated(chatId));
                        if (!BanjoApplication.isInBackground()) {
                            shouldReturn.set(true);
                        }
                    }
                }

                @Override
                public void runOnPhone() {
                    if (activeRoom != null && activeRoom.getId().equalsIgnoreCase(chatId)) {
                        // Requests messages for the room already open, with no listener, so the
                        // visible conversation refreshes from the push.
                        new GetChatMessagesRequest(0, activeRoom).get(null);
                        if (!BanjoApplication.isInBackground()) {
                            shouldReturn.set(true);
                        }
                    }
                }
            };
            
            // don't show a chat notification if the chat room is in focus
            if (shouldReturn.get()) {
                return;
            }

            storePushObject(json, pushId);
            BusProvider.postOnUIThread(new EventChatsUpdated(chatId));

            intent.putExtra("extras.chat.id", chatId);
            PendingIntent pendingIntent = getPendingIntent(context, pushId, intent, PushType.CHAT_MESSAGE);
            NotificationCompat.Builder builder = getStandardNotificationBuilder(json, pendingIntent);

            String imageUrl;
            ChatRoom chatRoom = Chats.getChatRoom(chatId);

            // With no image URL, the thumbnail of the first room member whose name appears
            // anywhere in the message text is used. If the room is not cached or no name matches,
            // no large icon is set.
            imageUrl = customProperties.optString("image_url");
            if (TextUtils.isEmpty(imageUrl)) {
                if (chatRoom != null) {
                    for (SocialUser user : chatRoom.getUsers()) {
                        if (json.optString("message").contains(user.getName())) {
                            imageUrl = user.getImageThumbUrl();
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                loadNotificationImage(imageUrl, builder);
            }
            presentNotification(builder, pushId);
        }
    }

    public static void onChatHistoryPush(Context context, JSONObject json) {
        // One fixed id, the hash of "chat_history", so only the latest chat-history push stays
        // shown.
        int pushId = PushType.CHAT_HISTORY.getSource().hashCode();
        Intent intent = new Intent(context, ChatActivity.class);
        showIntentPush(context, json, intent, pushId, PushType.CHAT_HISTORY);
    }

    public static void onNotificationPush(Context context, JSONObject json) {
        // One fixed id from the "notification" source hash, so a new push replaces the earlier
        // one.
        int pushId = PushType.NOTIFICATION.getSource().hashCode();
        Intent intent = new Intent(context, NotificationsActivity.class);
        showIntentPush(context, json, intent, pushId, PushType.NOTIFICATION);
    }

    public static void onFriendAlertPush(Context context, JSONObject json) {
        // custom properties
        // id - user id
        // image_url
        // nid
        showSocialUserNotification(context, json, PushType.FRIEND_ALERT);
    }

    public static void onNewFriendPush(Context context, JSONObject json) {
        // custom properties
        // id - user id
        // image_url

        // put as a catch all for making sure that no matter what the friends lists are always
        // refreshed
        ProviderFriends.clear(Provider.BANJO);

        showSocialUserNotification(context, json, PushType.NEW_FRIEND);
    }

    public static void onPromotionPush(Context context, JSONObject json) {
        // custom properties
        // id - user id
        // image_url

        showSocialUserNotification(context, json, PushType.PROMOTION);
    }

    public static void onKeywordSearchPush(Context context, JSONObject json) {
        // custom properties
        // lat
        // lon
        // search

        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            double lat = customProperties.optDouble("lat", Double.MIN_VALUE);
            double lon = customProperties.optDouble("lon", Double.MIN_VALUE);
            String searchString = customProperties.optString("search");

            // One notification per search string: a repeat of the same search replaces the earlier
            // one, and a different search adds another.
            int pushId = (PushType.KEYWORD_SEARCH.getSource() + searchString).hashCode();
            Intent intent = new Intent(context, KeywordSearchTabsActivity.class);
            intent.putExtra("extra.latitude", lat);
            intent.putExtra("extra.longitude", lon);
            intent.putExtra("keywordsearch.extra.query", searchString);
            showIntentPush(context, json, intent, pushId, PushType.KEYWORD_SEARCH);
        }
    }

    public static void onWebPush(Context context, JSONObject json) {
        // custom properties
        // url
        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            String url = customProperties.optString("url");
            // Keyed by URL in the same way, so each distinct URL gets its own notification.
            int pushId = (PushType.WEB.getSource() + url).hashCode();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extra.web.view.info", new WebViewInfo(url));
            showIntentPush(context, json, intent, pushId, PushType.WEB);
        }
    }

    public static void onBanjoFriendsPush(Context context, JSONObject json) {
        Intent intent = new Intent(context, ProviderFriendListActivity.class);
        intent.putExtra("friendlist.provider", Provider.BANJO.toString());
        // Fixed id 20, BANJO_FRIENDS's ordinal; the provider is passed in its toString form.
        showIntentPush(context, json, intent, PushType.BANJO_FRIENDS.ordinal(), PushType.BANJO_FRIENDS);
    }

    public static void onFriendListPush(Context context, JSONObject json) {
        showActivityPush(context, json, FriendSourceListActivity.class, PushType.FRIEND_LIST.ordinal(), PushType.FRIEND_LIST);

    }

    public static void onAddNetworksPush(Context context, JSONObject json) {
        showActivityPush(context, json, AccountsSettingsActivity.class, PushType.ADD_NETWORKS.ordinal(), PushType.ADD_NETWORKS);
    }

    public static void onDashboardPush(Context context, JSONObject json) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra.tabs.start", 0);
        // Opens MainActivity at tab 0 under fixed id 23, DASHBOARD's ordinal.
        showIntentPush(context, json, intent, PushType.DASHBOARD.ordinal(), PushType.DASHBOARD);
    }

    /**
     * Being private, it is reached only through handlePush. All event pushes share one id, so a
     * new event replaces the previous event notification. The intent comes from EventsTabsActivity
     * with the event id and name, plus "nid".
     */
    private static void onEventPush(Context context, JSONObject json) {
        JSONObject customProperties = getCustomProperties(json);
        if (customProperties != null) {
            int pushId = (PushType.EVENT.getSource()).hashCode();

            String id = customProperties.optString("id");
            String name = customProperties.optString("name");
            String notificationId = customProperties.optString("nid");
            Intent intent = EventsTabsActivity.getIntentWithEventId(context, id, name);
            intent.putExtra("extras.notificationid", notificationId);

            showIntentPush(context, json, intent, pushId, PushType.EVENT);
        }
    }

    /**
     * Recomputes the id onChatMessagePush used for this room. Only when a notification is tracked
     * under it does it cancel the notification and forget both map entries; an untracked room,
     * including one whose notification was already dismissed, leaves everything unchanged.
     */
    public static void clearChatNotification(Context context, ChatRoom chatRoom) {
        if (sNotificationsHash != null) {
            int pushId = (PushType.CHAT_MESSAGE.getSource() + chatRoom.getId()).hashCode();
            Notification notification = sNotificationsHash.get(pushId);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(pushId);
                sNotificationsHash.remove(pushId);
                sPushObjectHash.remove(pushId);
            }
        }
    }

    /**
     * SharedPreferences file and key that hold the chosen notification sound as a URI string.
     */
    private static final String PREFS_NAME = "prefs.push";
    private static final String PREFS_KEY_SOUND = "prefs.push.sound";

    /**
     * commit writes synchronously, so a following getPushNotificationSound already sees the new
     * value.
     */
    public static void setPushNotificationSound(Uri soundUri) {
        BanjoApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREFS_KEY_SOUND, soundUri.toString()).commit();
    }

    /**
     * An unset or empty preference falls back to the system default notification sound; otherwise
     * the stored string is parsed back into a Uri.
     */
    public static Uri getPushNotificationSound() {
        String soundUrl =
                BanjoApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(PREFS_KEY_SOUND, "");
        return TextUtils.isEmpty(soundUrl) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(soundUrl);
    }
}
