/*
 * Turns a push payload of string keys and values into a posted Android notification. deliver()
 * derives a notification id from the payload's id and destination, and builds a content
 * PendingIntent to ExternalSourceActivity that carries this object. It adds one PendingIntent per
 * destination action, then hands the builder to presentNotification, which attaches a delete
 * intent, builds the notification, posts it and records it with GroupNotificationProvider. Once a
 * group holds more than one entry, the individual notifications are cancelled and replaced by one
 * inbox-style summary. Images are loaded with fetchSynchronous and used on return, so building
 * waits on those fetches.
 */
package com.ralvozo.android.external;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Pair;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.GroupNotification;
import com.ralvozo.android.provider.GroupNotificationProvider;
import com.ralvozo.android.provider.wear.EventPushNotificationProvider;
import com.ralvozo.android.service.NotificationCancelReceiver;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.wear.WearManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable so an instance can ride in intent extras under "extra.params" and be written whole
 * into a Parcel by PushNotificationSource.
 */
public class PushNotification implements Serializable {
  public static final String KEY_MESSAGE = "message";
  public static final String KEY_TITLE = "title";
  public static final String KEY_DESTINATION = "src";
  public static final String KEY_BADGE = "badge";
  public static final String KEY_ID = "id";
  public static final String KEY_IMAGE_URL = "image_url";
  public static final String KEY_LARGE_IMAGE_URL = "large_image_url";
  private static final String EXTRA_PUSH_ID = "extra.push.id";

  public static final String TAG = PushNotification.class.getSimpleName();

  /**
   * The payload map is held by reference and read by every getter; a key that is absent yields
   * null.
   */
  private Map<String, String> mMap;

  public PushNotification(Map<String, String> payload) {
    mMap = payload;
  }

  public String getMessage() {
    return mMap.get(KEY_MESSAGE);
  }

  public String getTitle() {
    return mMap.get(KEY_TITLE);
  }

  public Destination getDestination() {
    String pushType = mMap.get(KEY_DESTINATION);
    return Destination.fromPushType(pushType);
  }


  /**
   * A missing badge key leaves the count untouched; "7" sets it to 7, while a non-numeric value
   * such as "abc" is only logged and the count stays as it was.
   */
  public void updateBadgeCount(Notifications notifications) {
    try {
      String count = mMap.get(KEY_BADGE);
      if (count != null) {
        int streamCount = Integer.parseInt(count);
        notifications.setBadgeCount(streamCount);
      }
    } catch (NumberFormatException e) {
      LoggerUtils.e(TAG, "", e);
    }
  }

  public String getId() {
    return get(KEY_ID);
  }

  public String getImageUrl() {
    return get(KEY_IMAGE_URL);
  }

  public String getBigImageUrl() {
    return get(KEY_LARGE_IMAGE_URL);
  }

  public Map<String, String> getMap() {
    return mMap;
  }

  public String get(String key) {
    return mMap.get(key);
  }

  @SuppressWarnings("deprecation")
  public void deliver() {
    // The same destination and id always give the same notification id, so a repeated push
    // replaces the earlier notification instead of adding another.
    int id = getNotificationId(getId(), getDestination());
    Context context = BanjoApplication.getContext();
    // A fresh intent with its own timestamped action is built for each PendingIntent, and
    // FLAG_UPDATE_CURRENT below refreshes its extras.
    Intent i = getExternalSourceIntent().putExtra("extra.params", this);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder notificationBuilder = getStandardNotificationBuilder(pendingIntent);
    // Actions must be added before presentNotification, because that is where the builder is
    // turned into the posted Notification.
    addActions(notificationBuilder, id);
    presentNotification(notificationBuilder, id);
  }

  /**
   * With an empty id the destination's ordinal is the id. Otherwise the ordinal and id are joined
   * as text and hashed: ordinal 2 with id "55" gives "255".hashCode().
   */
  public static int getNotificationId(String id, Destination pushType) {
    int retId;
    if (StringUtils.isEmpty(id)) {
      retId = pushType.ordinal();
    } else {
      retId = (pushType.ordinal() + id).hashCode();
    }
    return retId;
  }

  public void addActions(NotificationCompat.Builder notificationBuilder, int id) {
    // The destination decides which actions apply from the payload; a null list means the
    // notification gets no action buttons.
    List<NotificationAction> actions = getDestination().getNotificationActions(mMap, "Notification Action");

    if (actions != null) {
      Context context = BanjoApplication.getContext();
      int size = actions.size();
      for (int i = 0; i < size; i++) {
        NotificationAction action = actions.get(i);
        Intent intent = getExternalSourceIntent().putExtra("extra.push.action", action);
        // Each action gets request code id + i + 1 so its pending intent stays apart from the content
        // intent and from the other actions.
        PendingIntent pending = PendingIntent.getActivity(context, id + i + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(action.getIconId(), action.getTitle(), pending);
      }
    }
  }

  /**
   * The title falls back to the app name when the payload has none. BigTextStyle is the default
   * expanded view and is replaced only when a large picture actually loads. The LED blinks 1000 ms
   * on and 1000 ms off, and setOnlyAlertOnce keeps updates to the same id from vibrating again.
   */
  private NotificationCompat.Builder getStandardNotificationBuilder(PendingIntent pendingIntent) {
    String message = getMessage();

    Context context = BanjoApplication.getContext();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setContentTitle(StringUtils.isEmpty(getTitle()) ? context.getString(R.string.app_name) : getTitle())
            .setContentText(message)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setTicker(message)
            .setSmallIcon(R.drawable.ic_notification_status)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setLights(context.getResources().getColor(R.color.led_blue), 1000, 1000)
            .setOnlyAlertOnce(true);

    String imageUrl = getImageUrl();
    if (StringUtils.isNotEmpty(imageUrl)) {
      loadPushImage(builder, imageUrl);
    }

    String bigUrl = getBigImageUrl();

    if (StringUtils.isNotEmpty(bigUrl)) {
      // loadBigPushImage returns null on older platforms or when the fetch yields nothing, which
      // keeps the BigTextStyle set above.
      NotificationCompat.BigPictureStyle style = loadBigPushImage(builder, bigUrl, getMessage());

      if (style != null) {
        builder.setStyle(style);
      }
    }

    return builder;
  }

  /**
   * Sets the builder's large icon from the URL, scaled to the system large-icon width. Below
   * Honeycomb nothing happens. From Lollipop on, the image is first cropped to a circle, and a
   * null drawable leaves the builder unchanged.
   */
  public static void loadPushImage(final NotificationCompat.Builder builder, final String url) {
    //only set on HoneyComb or greater.  Otherwise it will just be text
    boolean isHoneycombOrGreater = ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.HONEYCOMB);

    if (isHoneycombOrGreater) {
      ImageOperation imageOperation = ImageLoader.load(url)
              .scaleDimen(android.R.dimen.notification_large_icon_width);

      if (ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.LOLLIPOP)) {
        imageOperation.transform(new CropCircleTransformation());
      }

      BitmapDrawable drawable = imageOperation.fetchSynchronous();

      if (drawable != null) {
        builder.setLargeIcon(drawable.getBitmap());
      }
    }
  }

  /**
   * Returns a BigPictureStyle on Jelly Bean and later when the image loads, otherwise null. The
   * message becomes the summary text, and the status icon is shown as the large icon in the
   * expanded view in place of any loaded thumbnail.
   */
  @SuppressWarnings("deprecation")
  public static NotificationCompat.BigPictureStyle loadBigPushImage(final NotificationCompat.Builder builder, final String url, final String message) {
    //only set on Jelly Bean or greater.  Otherwise it will just be text
    boolean isJellybeanOrGreater = ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.JELLY_BEAN);

    if (isJellybeanOrGreater) {
      ImageOperation imageOperation = ImageLoader.load(url);

      BitmapDrawable drawable = imageOperation.fetchSynchronous();

      if (drawable != null) {
        Resources resources = BanjoApplication.getContext().getResources();
        return new NotificationCompat.BigPictureStyle(builder)
                .bigPicture(drawable.getBitmap())
                .setSummaryText(message)
                .bigLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notification_status));
      }
    }

    return null;
  }

  private void presentNotification(NotificationCompat.Builder builder, int id) {

    final Destination destination = getDestination();
    // A null destination is reported and grouped under the empty string.
    final String type = destination == null ? "" : destination.name();

    BanjoBackgroundAnalytics.tag(TAG, "Show", type);

    Intent deleteIntent = NotificationCancelReceiver.getCancelIntent(type, id);
    // The delete PendingIntent shares the notification id, so dismissing this notification
    // broadcasts its type and id to NotificationCancelReceiver.
    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(BanjoApplication.getContext(), id, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    builder.setDeleteIntent(deletePendingIntent);

    final Notification notification = getNotification(builder);

    // A subclass returning null from getNotification skips both posting and grouping.
    if (notification != null) {
      notify(id, notification);
      showGroupNotification(id);
    }
  }


  /**
   * Records the new notification under its destination's name and, once that group has two or more
   * entries, collapses them into a summary. For example, a second event push cancels both posted
   * events, lists their texts as inbox lines, and posts one summary whose id is the group string's
   * hashCode.
   */
  private void showGroupNotification(int newNotId) {
    final Destination destination = getDestination();
    final String group = destination == null ? "" : destination.name();
    Context context = BanjoApplication.getContext();

    String message = getMessage();
    GroupNotificationProvider provider = GroupNotificationProvider.get();
    List<GroupNotification> groupNotifications = provider.addNotification(newNotId, group, message);

    final int size = CollectionUtils.size(groupNotifications);

    if (size > 1) {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(BanjoApplication.getContext());
      NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

      for (int i = 0; i < size; i++) {
        GroupNotification groupNotification = groupNotifications.get(i);
        // Each grouped notification is cancelled so that only the summary remains on screen.
        notificationManagerCompat.cancel(groupNotification.getId());
        style.addLine(groupNotification.getContentText());
      }

      GroupNotification groupNotification = groupNotifications.get(0);
      final int summaryId = groupNotification.getGroup().hashCode();
      Intent deleteIntent = NotificationCancelReceiver.getCancelIntent(groupNotification.getGroup());
      PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, summaryId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      // Tapping the summary opens a payload whose only key is "src", set to the NOTIFICATION push
      // type, rather than any single grouped push.
      final PushNotification pushNotification = new PushNotification(CollectionUtils.newHashMap(Pair.create(PushNotification.KEY_DESTINATION, Destination.NOTIFICATION.getPushType())));

      Intent i = getExternalSourceIntent().putExtra("extra.params", pushNotification);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, summaryId, i, PendingIntent.FLAG_UPDATE_CURRENT);

      String contentTitle = getGroupNotificationTitle(destination, context, size);
      String contentText = context.getString(R.string.call_to_action_notification_messages);

      Notification summaryNotification = new NotificationCompat.Builder(context)
              .setContentTitle(contentTitle)
              .setContentText(contentText)
              .setSmallIcon(R.drawable.ic_notification_status)
              .setDeleteIntent(deletePendingIntent)
              .setStyle(style.setBigContentTitle(contentTitle)
                      .setSummaryText(contentText))
              .setGroup(groupNotification.getGroup())
              .setContentIntent(pendingIntent)
              .setAutoCancel(true)
              .setLocalOnly(true)
              .setGroupSummary(true)
              .build();

      notificationManagerCompat.notify(summaryId, summaryNotification);
    }
  }

  /**
   * The group size is passed both as the plural quantity and as the format argument. EVENT_FEED
   * uses the events plural, and every other destination uses the messages plural.
   */
  private String getGroupNotificationTitle(Destination destination, Context context, int size) {
    Resources resources = context.getResources();
    int resId;

    if (destination == Destination.EVENT_FEED) {
      resId = R.plurals.new_notification_events_plurals;
    } else {
      resId = R.plurals.new_notification_messages_plurals;
    }

    return resources.getQuantityString(resId, size, size);
  }

  /**
   * For EVENT_FEED pushes with a wearable node connected, the event id is also sent to the
   * wearable, and analytics are tagged only when that send succeeds. The phone notification is
   * built in every case.
   */
  protected Notification getNotification(NotificationCompat.Builder builder) {
    if ((getDestination() == Destination.EVENT_FEED) && WearManager.get().isNodeConnected()) {
      String wearEventId = getId();
      EventPushNotificationProvider eventPushNotification = new EventPushNotificationProvider(wearEventId);
      boolean sent = WearManager.get().sendNotification(eventPushNotification);
      if (sent) {
        BanjoBackgroundAnalytics.tag("Wear", "Action", "Show Push Event");
      }
    }

    return builder.build();
  }

  private void notify(int id, Notification notification) {
    NotificationManagerCompat.from(BanjoApplication.getContext()).notify(id, notification);
  }

  private Intent getExternalSourceIntent() {
    Context context = BanjoApplication.getContext();
    // a unique action keeps pending intents from being merged
    String randomInt = "PendingIntentsCanBeStupidSometimes" + System.currentTimeMillis();
    // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
    // replaces any existing task with a fresh one.
    return new IntentBuilder(context, ExternalSourceActivity.class)
            .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withAction(randomInt)
            .build();
  }

  /**
   * Cancels all of this app's notifications and empties the group records, so the next push does
   * not regroup entries the user has already dismissed.
   */
  public static void clearNotifications() {
    NotificationManagerCompat.from(BanjoApplication.getContext()).cancelAll();
    GroupNotificationProvider.get().removeAll();
  }
}
