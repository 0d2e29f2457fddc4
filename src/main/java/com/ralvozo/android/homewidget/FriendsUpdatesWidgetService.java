/*
 * Renders the friends updates home screen widget into RemoteViews and pushes them to the widget
 * ids from the starting intent. Each start reads the state sent by BanjoHomeReceiver, may start a
 * FriendsUpdater fetch and read up to NUM_POSTS stored updates, then builds one of three layouts:
 * a login prompt, the post rows, or an empty message whose text depends on the state. Profile
 * thumbnails not yet in memory are requested from ImageCache, with pending URLs tracked in
 * mCachedIds, and each arriving bitmap rebuilds and pushes the whole view again. The service stops
 * itself once no image request is pending.
 */
package com.ralvozo.android.homewidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.TourActivity;
import com.ralvozo.android.activity.WidgetBridgeActivity;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.DateTimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendsUpdatesWidgetService extends Service {

    private static final String TAG = "FriendsUpdatesWidgetService";
    /**
     * Number of rows in the widget layout; row views are resolved by name with suffixes 1 to
     * NUM_POSTS.
     */
    private static final int NUM_POSTS = 3;
    public static String REFRESH_ACTION = "banjo.widget.action.friendsrefresh";
    private List<SocialUpdate> mFriendsUpdates;
    /**
     * Thumbnail URLs with a request still pending, mapped to their icon view id; an empty map is
     * what lets the service stop.
     */
    private Map<String, Integer> mCachedIds;
    /**
     * Bitmaps fetched during this start, keyed by URL, read by updateRemoteViewForRow when the
     * view is rebuilt.
     */
    private HashMap<String, Bitmap> memoryCache;
    private int[] mAllWidgetIds;


    private final ImageLoadListener mLoadListener = new ImageLoadListener() {

        @Override
        public void onImageLoaded(ImageOperation operation, Bitmap bitmap) {
            LoggerUtils.i(TAG, "image received for url " + operation);
            Integer id = mCachedIds.remove(operation.url);

            if (bitmap != null && !bitmap.isRecycled() && id != null) {
                memoryCache.put(operation.url, bitmap);
                // The rebuild passes STATE_NORM whatever state this start began with.
                RemoteViews rv = buildRemoteView(BanjoHomeReceiver.STATE_NORM);
                pushUpdate(rv);
            }

            if (mCachedIds.size() == 0) {
                // With two distinct URLs pending, the first arrival re-renders and leaves one
                // entry; the second re-renders and stops the service.
                stopSelf();
            }
        }

        @Override
        public void onImageLoadError(String url, int errorResId) {
            LoggerUtils.w(TAG, "unable to get image from " + url);
            // A failed load still clears its pending entry, so it counts toward stopping the
            // service.
            mCachedIds.remove(url);
            if (mCachedIds.size() == 0) {
                stopSelf();
            }
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {
        // Both maps are recreated on each start, dropping bitmaps and pending URLs from an earlier
        // start.
        mCachedIds = new ConcurrentHashMap<String, Integer>();
        memoryCache = new HashMap<String, Bitmap>();
        int state = BanjoHomeReceiver.STATE_NORM;
        if (intent != null) {
            state = intent.getIntExtra(BanjoHomeReceiver.STATE, BanjoHomeReceiver.STATE_NORM);
        }

        // make sure updates are empty (so we don't use replaced updates
        // from the old data)
        mFriendsUpdates = null;

        if (BanjoClient.isAuthenticated()) {
            // Loading and refreshing start a network fetch unless one is already running.
            if ((state == BanjoHomeReceiver.STATE_LOADING || state == BanjoHomeReceiver.STATE_REFRESHING) && !FriendsUpdater.isLoading()) {
                // if we refreshed or logged in...we should start that process
                FriendsUpdater.startFetch();
            }

            // Refreshing skips this read, so it shows the loading text; normal and loading read
            // stored updates, and only while the data source is open.
            if ((state == BanjoHomeReceiver.STATE_NORM || state == BanjoHomeReceiver.STATE_LOADING) && BanjoDataSource.getInstance().isOpen()) {
                // if we logged in or received a versionUpdate, we should fetch the
                // friends from the db
                mFriendsUpdates = BanjoDataSource.getInstance().getFriendUpdates(NUM_POSTS);
            }
        }

        // make sure all ids is defined
        if (intent != null) {
            // Without an intent the field keeps whatever ids it already held.
            mAllWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        }

        // add static data from the first updates
        RemoteViews remoteView = buildRemoteView(state);
        // make sure all the ids get updated for the provided app widget ids
        pushUpdate(remoteView);

        if (mCachedIds.size() == 0) {
            // With no thumbnail requested there is nothing to wait for; otherwise the image
            // listener stops the service.
            stopSelf();
        }
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // not needed
        return null;
    }

    /**
     * Builds the friends update widget
     * 
     * @param state the widget state (normal, loading, refreshing or migrating)
     */
    private RemoteViews buildRemoteView(int state) {

        // Build an update that holds the updated widget contents
        Context context = getApplicationContext();

        // A fresh RemoteViews on each call, so every visibility and click target below is set
        // again on every rebuild.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        if (state == BanjoHomeReceiver.STATE_MIGRATING) {
            rv.setViewVisibility(R.id.refresh, View.INVISIBLE);
        } else {
            rv.setViewVisibility(R.id.refresh, View.VISIBLE);
        }

        // set a refresh intent
        Intent refreshIntent = new Intent(context, BanjoHomeReceiver.class);
        refreshIntent.setAction(REFRESH_ACTION);

        // The refresh button broadcasts REFRESH_ACTION to the receiver, which restarts this
        // service in the refreshing state.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

        // all items in the widget is invisibile
        rv.setViewVisibility(R.id.login, View.INVISIBLE);
        rv.setViewVisibility(R.id.empty_view, View.INVISIBLE);
        rv.setViewVisibility(R.id.empty_container, View.INVISIBLE);
        // Everything starts hidden; only the branch taken below turns its own views back on.
        rv.setViewVisibility(R.id.post_list, View.INVISIBLE);

        // Not being signed in shows the login prompt, except during migration, which reaches the
        // empty message with the migrating text.
        if (!BanjoClient.isAuthenticated() && state != BanjoHomeReceiver.STATE_MIGRATING) {
            // set the login text view to visible
            rv.setViewVisibility(R.id.login, View.VISIBLE);
            rv.setViewVisibility(R.id.empty_container, View.VISIBLE);
            // if login is clicked, we send user off to the tour
            Intent onClickIntent = new Intent(context, TourActivity.class);
            PendingIntent clickIntent = PendingIntent.getActivity(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.login, clickIntent);
        } else if (mFriendsUpdates != null && mFriendsUpdates.size() != 0) {
            rv.setViewVisibility(R.id.post_list, View.VISIBLE);

            // make the full post list clickable and will open to open posts
            setOpenAppPendingIntent(rv, R.id.post_list);

            for (int i = 1; i <= mFriendsUpdates.size(); i++) {
                // Row views are found by name, e.g. row 2 resolves social_post_name2 and
                // widget_item2; a name missing from the layout yields 0.
                int widgetNameId = getResources().getIdentifier("social_post_name" + i, "id", context.getPackageName());
                int widgetBodyId = getResources().getIdentifier("social_post_body" + i, "id", context.getPackageName());
                int widgetTimeId = getResources().getIdentifier("social_post_time" + i, "id",
                            context.getPackageName());
                int widgetImageId = getResources().getIdentifier("widget_badge_id" + i, "id",
                            context.getPackageName());
                int widgetItemContainerId = getResources().getIdentifier("widget_item" + i, "id",
                            context.getPackageName());
                int widgetPostIconId = getResources().getIdentifier("social_post_icon" + i, "id",
                            context.getPackageName());
                int widgetPostDividerId = getResources().getIdentifier("social_post_divider" + i, "id",
                            context.getPackageName());
                // Dividers are only touched when the layout defines one for this row.
                if (widgetPostDividerId != 0) {
                    rv.setViewVisibility(widgetPostDividerId, View.VISIBLE);
                }

                SocialUpdate update = mFriendsUpdates.get(i - 1);

                updateRemoteViewForRow(context, rv, update, widgetNameId, widgetBodyId, widgetTimeId, widgetImageId,
                            widgetPostIconId, widgetItemContainerId);

            }

            if (mFriendsUpdates.size() < NUM_POSTS) {
                // if the number of posts we have is less then NUM_POSTS we want
                // to hide any rows (and their dividers) that aren't populated
                for (int i = NUM_POSTS; i > mFriendsUpdates.size(); i--) {
                    int widgetItemContainerId = getResources().getIdentifier("widget_item" + i, "id",
                                context.getPackageName());
                    rv.setViewVisibility(widgetItemContainerId, View.INVISIBLE);
                    if (i != NUM_POSTS) {
                        int widgetPostDividerId = getResources().getIdentifier("social_post_divider" + i, "id",
                                    context.getPackageName());
                        rv.setViewVisibility(widgetPostDividerId, View.INVISIBLE);
                    }
                }

            }

        } else {
            // set the empty tab stuff visible
            rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
            rv.setViewVisibility(R.id.empty_container, View.VISIBLE);

            String emptyString;
            // Loading and refreshing say loading, migrating says migrating, and the normal state
            // means the feed itself is empty.
            if (state == BanjoHomeReceiver.STATE_LOADING || state == BanjoHomeReceiver.STATE_REFRESHING) {
                emptyString = context.getResources().getString(R.string.loading);
            } else if (state == BanjoHomeReceiver.STATE_MIGRATING) {
                emptyString = context.getResources().getString(R.string.migrating);
            } else {
                emptyString = context.getResources().getString(R.string.empty_friend_feed);
            }
            rv.setTextViewText(R.id.empty_view, emptyString);
            setOpenAppPendingIntent(rv, R.id.empty_container);
        }
        return rv;
    }

    private void updateRemoteViewForRow(Context context, RemoteViews rv, SocialUpdate update, int nameKey,
                int bodyKey, int timeKey, int badgeKey, int iconId, int itemKey) {
        // A null update gives blank text, the default image and a hidden badge, but the row is
        // still shown.
        SocialUser user = update == null ? null : update.getUser();
        Date created = update == null ? null : update.getCreatedAt();

        String userName = user == null ? "" : user.getName();
        String postText = "";
        if (update != null) {
            postText = update.getPlace() == null ? "" : update.getPlace().getDisplayName();
        }
        // Time is shown relative to now; a missing date leaves it blank.
        String timeStr = created == null ? "" : DateTimeUtils.getRelativeToNowString(created.getTime(), false);

        rv.setTextViewText(nameKey, userName);
        rv.setTextViewText(bodyKey, postText);
        rv.setTextViewText(timeKey, timeStr);

        ImageType imageType = ImageType.PROFILE;
        String url = user == null ? null : user.getImageThumbUrl();
        // A null URL misses the map and shows the default image without starting a request.
        Bitmap usrProfileImage = memoryCache.get(url);
        if (usrProfileImage != null) {
            rv.setImageViewBitmap(iconId, usrProfileImage);
        } else {
            rv.setImageViewResource(iconId, R.drawable.icon_default_user_img);
            // The containsKey check lets rows sharing a URL start one request; the rebuild after
            // it arrives fills each of them from memoryCache.
            if (url != null && !mCachedIds.containsKey(url)) {
                mCachedIds.put(url, iconId);
                ImageCache.loadUrl(url).imageType(imageType).cacheType(CacheType.PERMANENT).into(mLoadListener);
            }
        }

        if (user != null && user.isActive()) {
            rv.setViewVisibility(badgeKey, View.VISIBLE);
        } else {
            rv.setViewVisibility(badgeKey, View.INVISIBLE);
        }

        rv.setViewVisibility(itemKey, View.VISIBLE);
    }

    private void pushUpdate(RemoteViews remoteView) {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Replaces the whole view for every id in mAllWidgetIds.
        appWidgetManager.updateAppWidget(mAllWidgetIds, remoteView);
    }

    private void setOpenAppPendingIntent(RemoteViews rv, int viewId) {
        Intent onClickIntent = new Intent(getApplicationContext(), WidgetBridgeActivity.class);
        // Starts WidgetBridgeActivity in a new task, clearing any task it already had.
        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent clickIntent = PendingIntent.getActivity(getApplicationContext(), 0, onClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(viewId, clickIntent);
    }

}
