/*
 * Feeds a home-screen collection widget with a list of places and events, using one factory per
 * widget instance. Each factory reads a type and an id from a preferences file named after its
 * widget id. It fills its list from the cached TrendingEvents when created. On each
 * onDataSetChanged call it fetches, synchronously, either the items of an event category or the
 * trending events. All three assignData overloads funnel into the list overload, the only writer
 * of mItems and mLastUpdateTime, and getCount and getViewAt read that list to build each row and
 * its click intent.
 */
package com.ralvozo.android.service;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.http.EventCategoryRequest;
import com.ralvozo.android.http.EventCategoryResponse;
import com.ralvozo.android.http.TrendingEventsRequest;
import com.ralvozo.android.http.TrendingEventsResponse;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.Pref;

import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TrendingWidgetService extends RemoteViewsService {

    public static final String KEY_WIDGET_TYPE = "key.widget.type";
    public static final String KEY_WIDGET_ID = "key.widget.id";

    public static final String VIEW_REFERRER_WIDGET = "Widget";

    public static final String WIDGET_FILE_NAME = "pref.widget";

    private final String TAG = getClass().getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }

    public class StackRemoteViewsFactory implements RemoteViewsFactory {

        private static final int REFRESH_INTERVAL = 60 * 60 * 1000; // 1 hour

        private final Context mContext;
        private final int mAppWidgetId;
        private final Pref mPref;
        private List<Place> mItems;
        /**
         * Stays 0 until the first non-empty assignment, which makes shouldRefresh true on the
         * first check.
         */
        private long mLastUpdateTime;

        private String mType;
        private String mId;

        public StackRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Each widget gets its own preferences file: widget id 42 reads "pref.widget42". A
            // missing extra gives INVALID_APPWIDGET_ID, which is 0, so the file is "pref.widget0".
            mPref = new Pref(WIDGET_FILE_NAME + mAppWidgetId);
        }

        @Override
        public void onCreate() {
            LoggerUtils.i(TAG, "onCreate : " + mAppWidgetId);
            mItems = CollectionUtils.newArrayList();

            // Fills the list from the cached trending data so the widget has rows before the first
            // fetch. If this yields nothing, mItems stays empty and mLastUpdateTime stays 0.
            assignData(TrendingEvents.get());
        }

        @Override
        public void onDataSetChanged() {
            LoggerUtils.i(TAG, "onDataSetChanged");

            String type = mPref.getString(KEY_WIDGET_TYPE);
            String id = mPref.getString(KEY_WIDGET_ID);

            LoggerUtils.i(TAG, "Refresh type : " + type + " id : " + id);

            // Refreshes when an hour has passed, when either preference is missing, or when the
            // stored type or id differs from the last one used. On the first call mType is null,
            // so any stored type forces a fetch even though onCreate may have just set the
            // timestamp. A missing type or id forces a fetch on every call.
            if (shouldRefresh() || type == null || id == null || !type.equals(mType) || !id.equals(mId)) {

                mType = type;
                mId = id;

                // EventCategoryRequest mode
                if (mId != null && TileType.EVENT_CATEGORY.name().equalsIgnoreCase(mType)) {
                    // This is a blocking network call, which the RemoteViewsFactory contract
                    // allows inside onDataSetChanged. A null response or an empty category list
                    // leaves the previous items and timestamp untouched.
                    EventCategoryResponse response = new EventCategoryRequest(mId, null, 0, true).putReferrer(VIEW_REFERRER_WIDGET).getSynchronous();

                    if (response != null) {
                        List<EventCategory> eventCategories = response.getEventCategories();
                        if (CollectionUtils.isNotEmpty(eventCategories)) {
                            List<Place> items = CollectionUtils.newArrayList();

                            // Flattens the social events of all categories into one list, in
                            // category order, skipping categories with no items.
                            for (EventCategory eventCategory : eventCategories) {
                                List<SocialEvent> socialEvents = eventCategory.getItems();
                                if (CollectionUtils.isNotEmpty(socialEvents)) {
                                    items.addAll(socialEvents);
                                }
                            }

                            assignData(items);
                        }
                    }
                }
                // Trending mode
                else {
                    TrendingEventsResponse response = new TrendingEventsRequest(null).putReferrer(VIEW_REFERRER_WIDGET).getSynchronous();

                    if (response != null) {
                        assignData(response);
                    }
                    else {
                        // On a null response the cached TrendingEvents are applied again, which
                        // also resets the timestamp when they are non-empty.
                        assignData(TrendingEvents.get());
                    }
                }
            }
            else {
                // Nothing to refresh.
                LoggerUtils.i(TAG, "Should not refresh and return");
            }
        }

        /**
         * Builds the list as the highlight tile's place, when there is one, followed by the items
         * of the first list section only. With no sections the list is empty and nothing changes.
         */
        private void assignData(TrendingEvents result) {
            List<Place> items = CollectionUtils.newArrayList();

            List<PlaceListSection> places = result.getListSections();
            if (CollectionUtils.isNotEmpty(places)) {
                DashboardTile highlightTile = result.getHighlightTile();
                Place highlightPlace = highlightTile != null ? highlightTile.getPlace() : null;

                if (highlightPlace != null) {
                    items.add(highlightPlace);
                }

                items.addAll(places.get(0).getItems());
            }

            assignData(items);
        }

        /**
         * Same shape as the TrendingEvents overload, with the highlighted event leading the first
         * section's items.
         */
        private void assignData(TrendingEventsResponse result) {
            List<Place> items = CollectionUtils.newArrayList();

            List<PlaceListSection> places = result.getEventsListSection();
            if (CollectionUtils.isNotEmpty(places)) {
                Place highlightedEvent = result.getHighlightedEvent();

                if (highlightedEvent != null) {
                    items.add(highlightedEvent);
                }

                items.addAll(places.get(0).getItems());
            }

            assignData(items);
        }

        /**
         * Replaces the list only for non-empty input, so a failed or empty fetch keeps the current
         * rows and the old timestamp. In that case shouldRefresh turns true again once the hour
         * runs out.
         */
        private void assignData(List<Place> places) {
            if (CollectionUtils.isNotEmpty(places)) {
                mItems.clear();
                mItems.addAll(places);

                if (!mItems.isEmpty()) {
                    mLastUpdateTime = System.currentTimeMillis();
                }
            }
        }

        /**
         * With mLastUpdateTime at 0 the difference is the current epoch time, far above 3,600,000
         * ms, so a factory that never received items refreshes on every call.
         */
        private boolean shouldRefresh() {
            return System.currentTimeMillis() - mLastUpdateTime > REFRESH_INTERVAL;
        }

        @Override
        public void onDestroy() {
            LoggerUtils.i(TAG, "onDestroy");
        }

        @Override
        public int getCount() {
            LoggerUtils.i(TAG, "getCount");
            return mItems.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv;

            if (position < mItems.size()) {
                Place place = mItems.get(position);

                String[] nameOptions = place.getNameOptions();
                // Any place whose name-options count is not exactly one, including zero, uses the
                // sports layout, the second of the two view types reported by getViewTypeCount.
                boolean shouldUseSportView = nameOptions.length != 1;

                rv = new RemoteViews(mContext.getPackageName(),
                        shouldUseSportView ? R.layout.list_item_highlight_widget_sports : R.layout.list_item_highlight_widget);

                // Fetches the image synchronously inside getViewAt. If no bitmap comes back, the
                // image view keeps whatever the layout defines.
                BitmapDrawable bitmap = ImageLoader.load(place.getDisplayImageUrl()).fetchSynchronous();
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.dashboard_image, bitmap.getBitmap());
                }

                rv.setTextViewText(R.id.title, place.getName());
                rv.setTextViewText(R.id.subtitle, place.getLocationName());

                HashMap<String, String> params = CollectionUtils.newHashMap();
                params.put("name", place.getName());
                params.put("id", place.getId());
                int dest;

                // Places add their coordinates to the params and open the places feed; events send
                // only name and id.
                if (place.isPlace()) {
                    dest = Destination.PLACES_FEED.ordinal();
                    params.put("lat", String.valueOf(place.getCoordinates().latitude));
                    params.put("lon", String.valueOf(place.getCoordinates().longitude));
                }
                else {
                    dest = Destination.EVENT_FEED.ordinal();
                }

                Bundle extras = new Bundle();
                // The destination travels as an enum ordinal, so reordering Destination changes
                // which screen an existing value points to.
                extras.putInt("extra.widget", dest);
                extras.putSerializable("extra.params", params);

                // Only the image view gets the fill-in intent, which the library merges with the
                // collection's pending-intent template on a tap.
                rv.setOnClickFillInIntent(R.id.dashboard_image, new Intent().putExtras(extras));
            }
            else {
                // Position is out of range: return the default empty layout
                rv = new RemoteViews(mContext.getPackageName(), R.layout.list_item_highlight_widget);
            }

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
