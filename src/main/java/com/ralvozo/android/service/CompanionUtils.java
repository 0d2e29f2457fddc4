/*
 * Answers requests from a paired watch companion. Each public handle method reads the JSON data of
 * a BanjoMessage, then fetches or builds the content it needs. It wraps the result in a response
 * object inside a new BanjoMessage whose type is a ResponseType name, and sends that back over the
 * NotificationProviderConnection. Network requests use synchronous calls; when a location fix must
 * be waited for, updates are requested on the main looper and the work resumes through
 * AsyncRunner. Status 0 is set on the successful path of every handler. Social posts read their
 * upload from a file path held by NotificationProviderService, and that reference is cleared once
 * a reply is sent.
 */
package com.ralvozo.android.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ProviderReauthorizeActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.FacebookPlacesRequest;
import com.ralvozo.android.http.FacebookPlacesResponse;
import com.ralvozo.android.http.SocialSharesRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.http.TrendingEventsRequest;
import com.ralvozo.android.http.TrendingEventsResponse;
import com.ralvozo.android.http.updates.EventPhotoUpdatesRequest;
import com.ralvozo.android.http.updates.PhotoUpdatesResponse;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.location.GeoUtils;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialVenue;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.social.FacebookLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.util.json.JsonUtils;
import com.ralvozo.snotifications.model.common.ConsumerFriendAlert;
import com.ralvozo.snotifications.model.common.ConsumerSocialEvent;
import com.ralvozo.snotifications.model.common.ConsumerSocialUpdate;
import com.ralvozo.snotifications.model.common.ConsumerSocialUser;
import com.ralvozo.snotifications.model.common.ConsumerSocialVenue;
import com.ralvozo.snotifications.model.common.message.AlertUpdateMessageOptions;
import com.ralvozo.snotifications.model.common.message.BanjoAnalyticsOptions;
import com.ralvozo.snotifications.model.common.message.BanjoMessage;
import com.ralvozo.snotifications.model.common.message.CrashDataOptions;
import com.ralvozo.snotifications.model.common.message.EventFeedOptions;
import com.ralvozo.snotifications.model.common.message.ImageMessageOptions;
import com.ralvozo.snotifications.model.common.message.ImageMessageOptionsList;
import com.ralvozo.snotifications.model.common.message.SocialMessageOptions;
import com.ralvozo.snotifications.model.common.response.AlertUpdateResponse;
import com.ralvozo.snotifications.model.common.response.ConnectionResponse;
import com.ralvozo.snotifications.model.common.response.FriendAlertResponse;
import com.ralvozo.snotifications.model.common.response.MeResponse;
import com.ralvozo.snotifications.model.common.response.ResponseType;
import com.ralvozo.snotifications.model.common.response.SocialEventFeedResponse;
import com.ralvozo.snotifications.model.common.response.SocialEventResponse;
import com.ralvozo.snotifications.model.common.response.SocialPostResponse;
import com.ralvozo.snotifications.model.common.response.SocialVenuesResponse;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanionUtils {
    public static final String TAG = CompanionUtils.class.getSimpleName();
    /**
     * Version string that handleFriendAlertsRequest compares against the configured gear version.
     */
    public static final String OLD_GEAR_VERSION = "1.0";
    /**
     * Referrer attached to every HTTP request made from this class.
     */
    public static final String REFERRER_COMPANION = "Android-Watch";

    /**
     * Id given to the canned friend alert; handleUpdateRequest matches incoming alerts against it
     * to answer with the canned update.
     */
    public static final String ALERT_FROM_BANJO = "alert_from_banjo";
    /**
     * Two-element coordinate array attached to the canned update in handleUpdateRequest.
     */
    public static final float[] BANJO_COORDINATES = {37.486233f, -122.23123f};

    /**
     * Fetches one page of photo updates for an event and replies with an EVENT_FEED message
     * listing their image URLs. If the data does not parse into EventFeedOptions, nothing is sent
     * at all.
     */
    public static void handleEventFeedRequest(final BanjoMessage message, final NotificationProviderConnection connection) {
        EventFeedOptions feedOptions = JsonUtils.fromJson(message.getData(), EventFeedOptions.class);
        if (feedOptions != null) {
            // Paging is driven by the watch: offset, before and limit come from the request, and
            // the reply hands back hasMore and nextOffset for the next call.
            PhotoUpdatesResponse response = new EventPhotoUpdatesRequest(feedOptions.eventId, feedOptions.getOffset())
                    .setBefore(feedOptions.getBefore())
                    .setLimit(feedOptions.getLimit())
                    .putReferrer(CompanionUtils.REFERRER_COMPANION)
                    .getSynchronous();

            BanjoMessage responseMessage = new BanjoMessage();
            responseMessage.setType(ResponseType.EVENT_FEED.name());
            SocialEventFeedResponse eventFeedResponse = new SocialEventFeedResponse();
            // Set before the branch so that even a failed reply names the event it answers.
            eventFeedResponse.setEventId(feedOptions.eventId);

            // Example: three updates where one has an empty image URL yield a two-item list, and
            // only those two URLs are preloaded.
            if (response != null && response.getUpdates() != null) {
                List<String> updateImageUrls = CollectionUtils.newArrayList();
                List<SocialUpdate> updates = response.getUpdates();
                for (SocialUpdate update : updates) {
                    String imageUrl = update.getImageUrl();
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        updateImageUrls.add(imageUrl);
                        ImageLoader.preload(imageUrl, ImageLoader.ImageType.DEFAULT);
                    }
                }

                eventFeedResponse.setHasMore(response.hasMore());
                eventFeedResponse.setNextOffset(response.getNextOffset());
                eventFeedResponse.setEventId(feedOptions.eventId);
                eventFeedResponse.setUpdates(updateImageUrls);
                eventFeedResponse.setStatus(0);
            } else {
                // Status 1 covers both a null response and a response with no update list.
                eventFeedResponse.setStatus(1);
            }

            // The reply is sent on both outcomes, so the watch always hears back once options
            // parse.
            responseMessage.setData(JsonUtils.toJson(eventFeedResponse));
            connection.send(responseMessage);
        }
    }

    /**
     * Sends trending events as an EVENT message, flattening all sections into one list and keeping
     * only places that report isEvent().
     */
    public static void handleTrendingEventsRequest(final NotificationProviderConnection connection) {
        TrendingEventsResponse eventsResponse = new TrendingEventsRequest(null).putReferrer(CompanionUtils.REFERRER_COMPANION).getSynchronous();
        // A null response or an empty section list sends status 1 with a null event list.
        if (eventsResponse == null || !CollectionUtils.isNotEmpty(eventsResponse.getEventsListSection())) {
            sendEventsResponse(null, false, connection);
        } else {
            List<PlaceListSection> listSection = eventsResponse.getEventsListSection();
            List<ConsumerSocialEvent> updates = CollectionUtils.newArrayList();
            for (PlaceListSection section : listSection) {
                List<Place> places = section.getItems();
                if (CollectionUtils.isNotEmpty(places)) {
                    for (Place place : places) {
                        if (place.isEvent()) {
                            SocialEvent badgerEvent = (SocialEvent) place;
                            ConsumerSocialEvent consumerEvent = badgerEvent.toConsumerEvent();
                            updates.add(consumerEvent);
                            // The event image starts preloading as the event is collected.
                            ImageLoader.preload(consumerEvent.getImageUrl());
                        }
                    }
                }
            }

            // Status is 0 once any section exists, even if no place in them is an event and the
            // list ends up empty.
            sendEventsResponse(updates, true, connection);
        }
    }

    /**
     * Builds and sends the EVENT message; hasEvents maps to status 0 when true and 1 when false.
     */
    private static void sendEventsResponse(List<ConsumerSocialEvent> updates, boolean hasEvents, NotificationProviderConnection connection) {
        SocialEventResponse eventResponse = new SocialEventResponse();
        eventResponse.setSocialEvents(updates);
        eventResponse.setStatus(hasEvents ? 0 : 1);

        BanjoMessage eventMessage = new BanjoMessage();
        eventMessage.setType(ResponseType.EVENT.name());
        eventMessage.setData(JsonUtils.toJson(eventResponse));
        connection.send(eventMessage);
    }

    /**
     * Replies with a FRIEND_ALERT message that holds either one canned alert or no alert list,
     * with status 0 in both cases.
     */
    public static void handleFriendAlertsRequest(final NotificationProviderConnection connection) {
        String gearVersion = BanjoConfigurationsProvider.get().getConfig().getGearVersion();

        FriendAlertResponse response = new FriendAlertResponse();

        // The canned alert is added only when isLatestVersion reports false for the configured
        // gear version against OLD_GEAR_VERSION; otherwise the alert list is left unset.
        if (!ExperienceUtils.isLatestVersion(OLD_GEAR_VERSION, gearVersion)) {
            // serve up banjo ceo as friend update
            Context context = BanjoApplication.getContext();
            String ceoImageUrl = context.getString(R.string.banjo_ceo_image_url);
            ConsumerFriendAlert banjoAlert = new ConsumerFriendAlert();
            // This id is what handleUpdateRequest later recognises when it answers with the canned
            // update.
            banjoAlert.setId(ALERT_FROM_BANJO);
            banjoAlert.setText(context.getString(R.string.consumer_update_message));
            banjoAlert.setUser(new ConsumerSocialUser()
                    .setName(context.getString(R.string.consumer_banjo_ceo))
                    .setImageUrl(ceoImageUrl));
            ImageLoader.preload(ceoImageUrl, ImageLoader.ImageType.ICON);
            response.setFriendAlerts(CollectionUtils.newArrayList(banjoAlert));
        }

        response.setStatus(0);

        BanjoMessage message = new BanjoMessage()
                .setType(ResponseType.FRIEND_ALERT.name())
                .setData(JsonUtils.toJson(response));

        connection.send(message);
    }

    /**
     * Starts one image load per requested option, each scaled to its requested width and delivered
     * to the same listener. Results arrive through the listener, not through a reply sent here.
     */
    public static void handleImageRequest(final BanjoMessage message, final ImageListener listener) {
        ImageMessageOptionsList options = JsonUtils.fromJson(message.getData(), ImageMessageOptionsList.class);
        for (ImageMessageOptions option : options.getOptions()) {
            ImageLoader.load(option.url, ImageLoader.ImageType.DEFAULT)
                    .scale(option.width)
                    .into(listener);
        }
    }

    /**
     * Replies with a ME message describing the signed-in user. When there is no MeUser, the
     * response goes out with only its default fields and no status set.
     */
    public static void handleMeRequest(final NotificationProviderConnection connection) {
        BanjoMessage meMessage = new BanjoMessage();
        meMessage.setType(ResponseType.ME.name());

        MeResponse meResponse = new MeResponse();
        MeUser user = Me.get().getMeUser();

        if (user != null) {
            meResponse.setAuthenticated(AuthTokenProvider.get().isAuthenticated());

            // CollectionUtils.map turns each account into its provider key, and is also given a
            // second function that checks hasValidToken per account.
            ArrayList<String> providers = CollectionUtils.map(user.getAccounts(), new CollectionUtils.Function<SocialAccount, String>() {
                @Override
                public String apply(SocialAccount socialAccount) {
                    return socialAccount.getProvider();
                }
            }, new CollectionUtils.Function<SocialAccount, Boolean>() {
                @Override
                public Boolean apply(SocialAccount socialAccount) {
                    return socialAccount.hasValidToken();
                }
            });
            meResponse.setProviders(providers);
            meResponse.setId(user.getId());

            meResponse.setStatus(0);

            FacebookLoginProvider provider = new FacebookLoginProvider();
            // A fresh FacebookLoginProvider is created only to ask whether publish permissions are
            // granted.
            meResponse.setHasFacebookPermissions(provider.hasPublishPermissions());
        }

        meMessage.setData(JsonUtils.toJson(meResponse));
        connection.send(meMessage);
    }

    /**
     * Shares the upload held by NotificationProviderService to the requested social provider and
     * replies with a SOCIAL message. Status 2 means the user has no account for that provider; -1
     * means no upload file is available. In both cases the reply goes out at once without posting.
     */
    public static void handleSocialRequest(final BanjoMessage message, final GeoProvider geoProvider, final NotificationProviderConnection connection) {
        final BanjoMessage responseMessage = new BanjoMessage();
        responseMessage.setType(ResponseType.SOCIAL.name());
        final SocialPostResponse response = new SocialPostResponse();

        final SocialMessageOptions options = JsonUtils.fromJson(message.getData(), SocialMessageOptions.class);
        // The provider key from the watch is resolved once and reused for the account check and
        // the post.
        final SocialProvider provider = SocialProvider.from(options.getProviderKey());

        if (!Me.get().hasAccount(provider)) {
            response.setStatus(2);
            responseMessage.setData(JsonUtils.toJson(response));
            connection.send(responseMessage);
            return;
        }

        final File transactionFile = getTransactionFile();
        if (transactionFile == null) {
            response.setStatus(-1);
            responseMessage.setData(JsonUtils.toJson(response));
            connection.send(responseMessage);
            return;
        }

        // Only Twitter posts with location enabled can wait for a fix; the key is compared to the
        // enum name case-insensitively, so "twitter" and "TWITTER" both match.
        if (options.getProviderKey().equalsIgnoreCase(SocialProvider.TWITTER.name()) && options.isLocationEnabled()) {
            final Location lastLocation = geoProvider.getLastLocation();

            // For a stale fix, updates are requested from the main looper, and the post waits for
            // the first new location before running through AsyncRunner.
            if (GeoUtils.isLocationStale(lastLocation)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        geoProvider.requestLocationUpdates(new GeoProvider.GeoListener() {
                            @Override
                            public void onLocationUpdated(Location location) {
                                // Unregistering on the first update keeps later updates from
                                // posting the same share again.
                                geoProvider.stopLocationUpdates(this);

                                AsyncRunner.execute(new AsyncOperation<Void>() {
                                    @Override
                                    public Void doInBackground() {
                                        sendSocialPost(message, connection, responseMessage, response, options, provider, transactionFile);
                                        return null;
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                // A fresh enough fix lets the post run right away on the calling thread.
                sendSocialPost(message, connection, responseMessage, response, options, provider, transactionFile);
            }
        } else {
            sendSocialPost(message, connection, responseMessage, response, options, provider, transactionFile);
        }
    }

    /**
     * Posts the share synchronously and sends the SOCIAL reply; a 204 status code from the server
     * sets status 0.
     */
    private static void sendSocialPost(BanjoMessage message, NotificationProviderConnection connection, BanjoMessage responseMessage,
                                       SocialPostResponse response, SocialMessageOptions options, SocialProvider provider, File transactionFile) {
        StatusResponse sharesResponse = new SocialSharesRequest(
                provider,
                null,
                transactionFile,
                options.isLocationEnabled(),
                options.getLocationId(),
                false,
                false
        ).putReferrer(CompanionUtils.REFERRER_COMPANION).postSynchronous();

        if (sharesResponse != null && sharesResponse.getStatusCode() == 204) {
            response.setStatus(0);
        } else if (sharesResponse != null && sharesResponse.isStatusApiUnauthorized() && SocialProvider.FACEBOOK == provider) {
            FacebookLoginProvider facebookProvider = new FacebookLoginProvider();
            facebookProvider.clearSession();
            handleMeRequest(connection);
        } else {
            response.setStatus(1);
        }

        responseMessage.setData(JsonUtils.toJson(response));
        connection.send(responseMessage);

        // The stored file reference is cleared after every reply, on success and on failure alike.
        NotificationProviderService.clearFileReference();
    }

    /**
     * Returns the upload file named by NotificationProviderService, or null when its path is null
     * or empty, since TextUtils.isEmpty covers both.
     */
    public static File getTransactionFile() {
        String filePath = NotificationProviderService.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }

        return null;
    }

    /**
     * Replies with a SOCIAL_VENUES message listing places near the last known location.
     */
    public static void handleSocialVenuesRequest(final GeoProvider geoProvider, final NotificationProviderConnection connection) {
        final BanjoMessage responseMessage = new BanjoMessage();
        responseMessage.setType(ResponseType.SOCIAL_VENUES.name());
        final SocialVenuesResponse response = new SocialVenuesResponse();

        final Location location = geoProvider.getLastLocation();
        // Only a missing location triggers a wait here, unlike the staleness check in
        // handleSocialRequest; the first update is requested on the main looper and the lookup
        // then runs in the background.
        if (location == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    geoProvider.requestLocationUpdates(new GeoProvider.GeoListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            geoProvider.stopLocationUpdates(this);

                            AsyncRunner.execute(new AsyncOperation<Void>() {
                                @Override
                                public Void doInBackground() {
                                    // This location is the listener's parameter, which shadows the
                                    // outer null one, so the new fix is used.
                                    requestFacebookPlaces(connection, responseMessage, response, location);
                                    return null;
                                }
                            });
                        }
                    });
                }
            });
        } else {
            requestFacebookPlaces(connection, responseMessage, response, location);
        }
    }

    /**
     * Looks up places near the location and converts each to a ConsumerSocialVenue. Status is 0
     * when places exist and 2 when the API reports unauthorized; an empty or null result goes out
     * with no status set.
     */
    private static void requestFacebookPlaces(NotificationProviderConnection connection, BanjoMessage responseMessage, SocialVenuesResponse response, Location location) {
        FacebookPlacesResponse resp = new FacebookPlacesRequest(0, location.getLatitude(), location.getLongitude())
                .putReferrer(CompanionUtils.REFERRER_COMPANION)
                .getSynchronous();

        if (resp != null && CollectionUtils.isNotEmpty(resp.getPlaces())) {
            response.setStatus(0);
            ArrayList<ConsumerSocialVenue> venues = CollectionUtils.newArrayList();
            for (SocialVenue venue : resp.getPlaces()) {
                venues.add(venue.toConsumerVenue());
            }

            response.setVenues(venues);
        } else if (resp != null && resp.isStatusApiUnauthorized()) {
            response.setStatus(2);
        }

        responseMessage.setData(JsonUtils.toJson(response));
        connection.send(responseMessage);
    }

    /**
     * Logs the watch's crash payload and reports it to Crashlytics as a logged ConsumerException;
     * nothing is sent back over the connection.
     */
    public static void handleCrash(BanjoMessage message) {

        LoggerUtils.e("ConsumerException", message.getData());
        Exception exception = new ConsumerException(message.getData());
        Crashlytics.logException(exception);

        LoggerUtils.e("ConsumerException", "Crash report sent");
    }

    /**
     * A FORCE_UPDATE connection type opens the Play Store listing for this app's package and sends
     * no reply. Anything else, including data that does not parse, gets a CONNECTION message of
     * type SUCCESS.
     */
    public static void handleConnection(BanjoMessage requestMessage, NotificationProviderConnection connection) {
        ConnectionResponse requestResponse = JsonUtils.fromJson(requestMessage.getData(), ConnectionResponse.class);
        if (requestResponse != null && requestResponse.getConnectionType() == ConnectionResponse.ConnectionResponseType.FORCE_UPDATE) {
            IntentUtils.startPlayStore(BanjoApplication.getContext(), "market://details?id=" + BanjoApplication.getContext().getPackageName());
        } else {
            BanjoMessage message = new BanjoMessage();
            message.setType(ResponseType.CONNECTION.name());

            ConnectionResponse response = new ConnectionResponse();
            response.setType(ConnectionResponse.ConnectionResponseType.SUCCESS.name());

            message.setData(JsonUtils.toJson(response));

            connection.send(message);
        }
    }

    /**
     * Tags a watch analytics event. Without metadata, the name goes under the fixed "Action"
     * attribute; with metadata, the name becomes the event and the metadata is passed along.
     */
    public static void handleAnalytics(BanjoMessage message) {
        String data = message.getData();
        BanjoAnalyticsOptions options = JsonUtils.fromJson(data, BanjoAnalyticsOptions.class);
        if (options.getMetaData() == null) {
            BanjoBackgroundAnalytics.tag("Watch", "Action", options.getName());
        } else {
            BanjoBackgroundAnalytics.tag("Watch", options.getName(), options.getMetaData());
        }
    }

    public static void handleFacebookPermissionsRequest() {
        final Intent intent = ProviderReauthorizeActivity.getIntent(BanjoApplication.getContext(), SocialProvider.FACEBOOK, null);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context like the application context used here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BanjoApplication.getContext().startActivity(intent);
    }

    /**
     * Answers update requests for friend alerts. Only alerts whose id equals ALERT_FROM_BANJO get
     * a reply, one ALERT_UPDATE message each, and every other alert is skipped without a reply.
     */
    public static void handleUpdateRequest(BanjoMessage message, NotificationProviderConnection connection) {
        AlertUpdateMessageOptions options = JsonUtils.fromJson(message.getData(), AlertUpdateMessageOptions.class);
        for (ConsumerFriendAlert alert : options.alerts) {
            if (ALERT_FROM_BANJO.equals(alert.getId())) {
                // serve up banjo ceo as update message
                ConsumerSocialUpdate update = new ConsumerSocialUpdate();
                update.setText(BanjoApplication.getContext().getString(R.string.consumer_update_message_full));
                update.setCoordinates(BANJO_COORDINATES);
                // The update is stamped with the time of the request, in milliseconds.
                update.setCreatedAt(System.currentTimeMillis());
                sendFriendAlertUpdateResponse(alert, update, connection);
            }
        }
    }

    /**
     * Echoes the alert's id and user back with the update. Status is 1 only for a null update,
     * which the single caller here never passes.
     */
    private static void sendFriendAlertUpdateResponse(ConsumerFriendAlert alert, ConsumerSocialUpdate update, NotificationProviderConnection connection) {
        AlertUpdateResponse response = new AlertUpdateResponse();
        if (update != null) {
            response.setUpdate(update);
        }
        response.setId(alert.getId());
        response.setUser(alert.getUser());
        response.setStatus(update != null ? 0 : 1);

        BanjoMessage responseMessage = new BanjoMessage();
        responseMessage.setType(ResponseType.ALERT_UPDATE.name());
        responseMessage.setData(JsonUtils.toJson(response));

        connection.send(responseMessage);
    }

    /**
     * Exception built from a crash payload sent by the watch; printing it writes the watch's own
     * trace and report data instead of a local stack trace.
     */
    public static class ConsumerException extends Exception {

        /**
         * Trace text taken out of the report data under the STACK_TRACE key; null when the key is
         * absent or parsing failed.
         */
        private String mStackTrace;
        /**
         * Report entries left after STACK_TRACE is removed, appended as JSON when printing.
         */
        private HashMap<String, String> mReportData;

        public ConsumerException(String data) {
            // Exceptions while parsing are caught and printed, leaving both fields null, so
            // printing falls back to the plain "ConsumerException" text.
            try {
                CrashDataOptions options = JsonUtils.fromJson(data, CrashDataOptions.class);
                if (options != null) {
                    mReportData = options.getReportData();
                    // Removing the key keeps the trace from being printed twice, once as text and
                    // again inside the JSON.
                    mStackTrace = mReportData.remove("STACK_TRACE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void printStackTrace(PrintStream err) {
            err.append(mStackTrace == null ? "ConsumerException" : mStackTrace);
            if (mReportData != null) {
                err.append(JsonUtils.toJson(mReportData));
            }
        }

        @Override
        public void printStackTrace(PrintWriter err) {
            err.append(mStackTrace == null ? "ConsumerException" : mStackTrace);
            if (mReportData != null) {
                err.append(JsonUtils.toJson(mReportData));
            }
        }

    }
}
