/*
 * Runs on the IntentService worker thread when a location update arrives. If a wearable node is
 * connected, it fetches the dashboard synchronously, collects live events from the category tree
 * of its tiles, and keeps up to three that lie within 1000 meters of the given location. It then
 * brings the wearable's notifications under the nearby path in line with that set: stale ones are
 * removed first, then only events not already shown are sent. The wakeful intent is completed
 * after handling, whether or not a node was connected.
 */
package com.ralvozo.android.service.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.DashboardRequest;
import com.ralvozo.android.http.DashboardResponse;
import com.ralvozo.android.location.LocationChangedReceiver;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.wear.NearbyEventNotificationProvider;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.wear.WearManager;

import java.util.ArrayList;
import java.util.List;

public class WearLocationService extends IntentService {

    private static final String TAG = "WearLocationService";

    public static final String NEARBY_PATH = "/event/nearby/";

    // the maximum number of events to notify
    public static final int MAX_NEARBY_EVENTS = 3;

    private static final float DISTANCE = 1000; // meters

    /**
     * Instantiates the service with a TAG for the thread name.
     */
    public WearLocationService() {
        super("WearLocationService");
    }

    /**
     * Packs the location as a parcelable extra under the same key that onHandleIntent reads back.
     */
    public static Intent getIntent(Context context, Location currentLocation) {
        return new Intent(context, WearLocationService.class).putExtra("extra.lat.lon", currentLocation);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (WearManager.get().isNodeConnected()) {

            final Location location = intent.getParcelableExtra("extra.lat.lon");
            onLocationUpdated(location);
        }

        // Reached on the disconnected path too, so the wake lock the wakeful receiver took for
        // this intent is released either way.
        LocationChangedReceiver.completeWakefulIntent(intent);
    }

    private void onLocationUpdated(final Location location) {

        // this is called from a service on a background thread, not UI
        DashboardResponse response = new DashboardRequest().putReferrer("AndroidWearV2").getSynchronous();

        // Stays null on a null or error response; getLiveEvents then returns an empty list, so
        // nothing matches and every existing nearby notification is cancelled below.
        List<DashboardTile> dashboardTiles = null;
        if (response != null && !response.isError()) {
            dashboardTiles = response.getDashboardTiles();
        }

        List<SocialEvent> events = getLiveEvents(dashboardTiles);
        List<NearbyEventNotificationProvider> notificationProviders = new ArrayList<NearbyEventNotificationProvider>();

        // Events are visited in tile and category order, and the loop stops at the third nearby
        // match, so later nearby events are dropped even if they are closer.
        for (SocialEvent event : events) {
            Location eventLocation = new Location("event");
            eventLocation.setLatitude(event.getCoordinates().latitude);
            eventLocation.setLongitude(event.getCoordinates().longitude);

            // distanceTo yields meters; an event 850 m away passes the 1000 m check, while one
            // 1200 m away is skipped.
            float distanceFromLocation = location.distanceTo(eventLocation);
            if (distanceFromLocation < DISTANCE) {
                LoggerUtils.d(TAG, event.getName() + " - " + distanceFromLocation);
                notificationProviders.add(new NearbyEventNotificationProvider(event.getId()));
            }

            // Checked after each possible add, so the list never grows beyond MAX_NEARBY_EVENTS.
            if (notificationProviders.size() >= MAX_NEARBY_EVENTS) {
                break;
            }
        }

        // Order matters: stale nearby notifications are removed before new ones are sent, and each
        // method fetches the wearable's current list itself.
        cancelPreviousNotifications(notificationProviders);
        showNotifications(notificationProviders);
    }

    private void showNotifications(List<NearbyEventNotificationProvider> notificationProviders) {
        // Fetched once; a provider whose push id matches any notification already on the wearable
        // is skipped, so a repeat location update does not resend it.
        final List<WearEventNotification> previousNotifications = WearManager.get().getNotifications(NEARBY_PATH);
        for (NearbyEventNotificationProvider notificationProvider : notificationProviders) {
            // only send notifications that are not already shown
            boolean alreadyShown = false;
            for (WearEventNotification notification : previousNotifications) {
                if (notification.getNotificationId() == notificationProvider.getPushId()) {
                    alreadyShown = true;
                    break;
                }
            }

            if (!alreadyShown) {
                boolean addedNotification = WearManager.get().sendNotification(notificationProvider);
                // Analytics are tagged only when WearManager reports that the notification was
                // sent.
                if (addedNotification) {
                    BanjoBackgroundAnalytics.tag("Wear", "Action", "Show Nearby Event");
                }
            }
        }
    }

    private void cancelPreviousNotifications(List<NearbyEventNotificationProvider> notificationProviders) {

        final List<WearEventNotification> previousNotifications = WearManager.get().getNotifications(
                NEARBY_PATH);
        for (WearEventNotification notification : previousNotifications) {
            // remove notifications that are no longer among the nearby events
            boolean stillNearby = false;
            for (NearbyEventNotificationProvider notificationProvider : notificationProviders) {
                if (notification.getNotificationId() == notificationProvider.getPushId()) {
                    stillNearby = true;
                    break;
                }
            }

            if (!stillNearby) {
                // The removal path is NEARBY_PATH followed by the id; for example, id 42 gives
                // "/event/nearby/42".
                WearManager.get().removeNotifications(NEARBY_PATH + notification.getNotificationId());
            }
        }
    }

    /**
     * Concatenates the live events of every tile that has an event category, in tile order; a null
     * or empty tile list yields an empty list.
     */
    private static List<SocialEvent> getLiveEvents(final List<DashboardTile> dashboardTiles) {

        List<SocialEvent> events = new ArrayList<SocialEvent>();

        if (CollectionUtils.isNotEmpty(dashboardTiles)) {
            for (DashboardTile tile : dashboardTiles) {
                EventCategory eventCategory = tile.getEventCategory();
                if (eventCategory != null) {
                    events.addAll(getLiveEvents(eventCategory));
                }
            }
        }

        return events;
    }

    /**
     * Depth-first: a category with its own items contributes only its live items, and its children
     * are not visited; only a category with no items descends into its child categories.
     */
    private static List<SocialEvent> getLiveEvents(final EventCategory iEventCategory) {

        List<SocialEvent> events = new ArrayList<SocialEvent>();

        List<SocialEvent> eventCategoryEvents = iEventCategory.getItems();
        List<EventCategory> childCategories = iEventCategory.getEventCategories();

        // get the events from the category
        if (CollectionUtils.isNotEmpty(eventCategoryEvents)) {
            for (SocialEvent event : eventCategoryEvents) {
                // An item is kept only when DateTimeUtils judges it live from its start and end
                // times.
                if (DateTimeUtils.isLive(event.getStartsAt(), event.getEndsAt())) {
                    events.add(event);
                }
            }
        }
        // if there are no events, continue digging for events
        else if (CollectionUtils.isNotEmpty(childCategories)) {
            for (EventCategory category : childCategories) {
                events.addAll(getLiveEvents(category));
            }
        }

        return events;
    }

}
