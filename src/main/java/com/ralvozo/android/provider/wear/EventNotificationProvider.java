/*
 * Builds the data for an event notification sent to a wearable, fetching the event's feed updates,
 * sports score, editorials and images through synchronous requests. isInitialized loads the feed
 * response when none was supplied. The lazy getters then derive the event, the headline and the
 * score from that response and cache each result in a field; setters can pre-fill those caches.
 * putData serialises getWearNotification as JSON into a DataMap and attaches PNG assets for the
 * team logos and the event image. getWearNotification also arms a refresh alarm while the event is
 * live. Subclasses supply only getEventSource.
 */
package com.ralvozo.android.provider.wear;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralvozo.android.R;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.http.EditorialsRequest;
import com.ralvozo.android.http.EditorialsResponse;
import com.ralvozo.android.http.SportsScoreRequest;
import com.ralvozo.android.http.SportsScoreResponse;
import com.ralvozo.android.http.updates.EventFeedUpdatesRequest;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TeamSportStatus;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.ralvozo.android.service.wear.WearNotificationUpdateService;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.json.JsonUtils;
import com.ralvozo.android.wear.TeamSportImageCreator;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayOutputStream;
import java.util.List;

public abstract class EventNotificationProvider extends WearNotificationProvider {

    public static final String NOTIFICATION_PROVIDER_NEARBY = "nearby";
    public static final String NOTIFICATION_PROVIDER_PUSH = "push";
    public static final String NOTIFICATION_PROVIDER_FEED = "feed";

    private final String mEventId;
    /**
     * Derived once from the event id for the event-feed destination; used as the notification id,
     * in the push path and in the alarm request code.
     */
    private final int mPushId;

    private SocialEvent mSocialEvent;
    private SportsScoreResponse mScoreResponse;
    private FeedUpdatesResponse mUpdatesResponse;
    private List<Editorial> mEditorials;
    private String mHeadLine;
    private static final int MAX_NOTIFICATION_EDITORIALS = 3;
    /**
     * Added to the push id to form the alarm's PendingIntent request code, so push id 5 gives
     * 40167. A later schedule for the same event reuses that code and cancels the previous intent.
     */
    public static final int UPDATE_NOTIFICATION_CODE = 40162;

    /**
     * Delegates to the id constructor with the place id, so the push id is derived the same way,
     * then keeps the response so isInitialized won't fetch again; the response must have a place.
     */
    public EventNotificationProvider(final FeedUpdatesResponse response) {
        this(response.getPlace().getId());
        mUpdatesResponse = response;
    }

    public EventNotificationProvider(final String eventId) {
        mEventId = eventId;
        mPushId = PushNotification.getNotificationId(mEventId, Destination.EVENT_FEED);
    }

    public abstract String getEventSource();

    /**
     * Fetched only when a feed response exists and has a non-empty score URL. A null result leaves
     * the cache empty, so the next call requests again.
     */
    public SportsScoreResponse getSportsScore() {
        if (mScoreResponse == null && mUpdatesResponse != null) {
            final String sportUrl = mUpdatesResponse.getSportScoreUrl();
            if (StringUtils.isNotEmpty(sportUrl)) {
                mScoreResponse = new SportsScoreRequest(sportUrl, getSocialEvent())
                        .putReferrer("AndroidWearV2")
                        .getSynchronous();
            }
        }
        return mScoreResponse;
    }

    /**
     * The response's place is cast to SocialEvent, which throws if the place is some other type.
     */
    public SocialEvent getSocialEvent() {
        if (mSocialEvent == null && mUpdatesResponse != null) {
            mSocialEvent = (SocialEvent) mUpdatesResponse.getPlace();
        }
        return mSocialEvent;
    }

    /**
     * Takes the first headline's text; stays null with no response or no headlines, and a null
     * text is looked up again on each call.
     */
    public String getHeadline() {
        if (mHeadLine == null && mUpdatesResponse != null && CollectionUtils.isNotEmpty(mUpdatesResponse.getHeadlines())) {
            mHeadLine = mUpdatesResponse.getHeadlines().get(0).getText();
        }
        return mHeadLine;
    }

    /**
     * Requests by event id whether or not a feed response exists. A null response is cached as an
     * empty list, so a failed fetch isn't repeated.
     */
    public List<Editorial> getEditorials() {
        if (mEditorials == null) {
            final EditorialsResponse editorialsResponse = new EditorialsRequest(mEventId)
                    .putReferrer("AndroidWearV2")
                    .getSynchronous();
            mEditorials = editorialsResponse != null ? editorialsResponse.getEditorials() : CollectionUtils.newArrayList();
        }
        return mEditorials;
    }

    /**
     * Only for a known event that DateTimeUtils reports as live. The alarm fires once; another is
     * armed only when scheduleUpdate runs again, as getWearNotification does on each build.
     */
    public void scheduleUpdate() {
        final SocialEvent socialEvent = getSocialEvent();
        if (socialEvent == null || !DateTimeUtils.isLive(socialEvent.getStartsAt(), socialEvent.getEndsAt())) {
            return;
        }
        final BanjoConfigurations configurations = BanjoConfigurationsProvider.get().getConfig();
        final AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        final PendingIntent alarmIntent = PendingIntent.getService(
                getContext(),
                getPushId() + UPDATE_NOTIFICATION_CODE,
                WearNotificationUpdateService.getIntent(getContext(), getPushPath()),
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The time is in epoch milliseconds, so a configured interval of 60000 fires the update
        // service one minute from now, waking the device if it sleeps.
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + configurations.getWearUpdateInterval(),
                alarmIntent);
    }

    /**
     * Requires a non-null social event. The score is read from the field, not through
     * getSportsScore, so the sponsored image replaces the event image only when a score is already
     * loaded, has a team status, and a sponsored update with media gives a non-empty URL.
     */
    @Override
    public Bitmap getLargeImage() {
        String path = getSocialEvent().getDisplayImageUrl();
        final TeamSportStatus sportStatus = mScoreResponse != null ? mScoreResponse.getTeamSportStatus() : null;
        if (sportStatus != null) {
            final String sponsoredImage = findSponsoredImage();
            if (StringUtils.isNotEmpty(sponsoredImage)) {
                path = sponsoredImage;
            }
        }
        Bitmap bitmapImage = null;
        if (StringUtils.isNotBlank(path)) {
            final BitmapDrawable drawable = ImageLoader.load(path)
                    .scaleDimen(R.dimen.wearable_parallax_image_width)
                    .fetchSynchronous();
            if (drawable != null) {
                bitmapImage = drawable.getBitmap();
            }
        }
        return bitmapImage;
    }

    /**
     * Takes the first sponsored update that has media, even if its URL is empty; null when there
     * is no response or no such update.
     */
    private String findSponsoredImage() {
        String url = null;
        if (mUpdatesResponse != null) {
            final List<SponsoredUpdate> updates = mUpdatesResponse.getSponsoredUpdates();
            if (CollectionUtils.isNotEmpty(updates)) {
                for (final SponsoredUpdate update : updates) {
                    if (update.hasMedia()) {
                        url = update.getDisplayImageUrl();
                        break;
                    }
                }
            }
        }
        return url;
    }

    @Override
    public int getPushId() {
        return mPushId;
    }

    @Override
    public String getPushPath() {
        // A feed-source provider with push id 123 gives "/event/feed/123".
        return "/event/" + getEventSource() + "/" + getPushId();
    }

    /**
     * Each getter may make its own request here, and building the notification also re-arms the
     * update alarm.
     */
    @Override
    public WearEventNotification getWearNotification() {
        final WearEventNotification notification = new WearEventNotification(getPushId())
                .setEditorials(getEditorials())
                .setHeadline(getHeadline())
                .setSocialEvent(getSocialEvent())
                .setSportStatus(getSportsScore())
                .setSponsoredImage(findSponsoredImage())
                .setEventSource(getEventSource());

        scheduleUpdate();

        final Me me = Me.get();
        // The Facebook and Twitter flags are set only for a signed-in user; otherwise they keep
        // the notification's defaults.
        if (me != null && me.getMeUser() != null) {
            final MeUser meUser = me.getMeUser();

            final SocialAccount facebookAccount = meUser.getAccount(SocialProvider.FACEBOOK);
            notification.setHasProviderFacebook(facebookAccount != null);

            final SocialAccount twitterAccount = meUser.getAccount(SocialProvider.TWITTER);
            notification.setHasProviderTwitter(twitterAccount != null);
        }
        return notification;
    }

    /**
     * Pre-fills the score cache so getSportsScore makes no request; returns this for chaining, as
     * the other setters do.
     */
    public EventNotificationProvider setScoreResponse(final SportsScoreResponse response) {
        mScoreResponse = response;
        return this;
    }

    public EventNotificationProvider setEditorials(final List<Editorial> editorials) {
        mEditorials = editorials;
        return this;
    }

    public EventNotificationProvider setSocialEvent(final SocialEvent socialEvent) {
        mSocialEvent = socialEvent;
        return this;
    }

    public EventNotificationProvider setHeadLine(final String headLine) {
        mHeadLine = headLine;
        return this;
    }

    @Override
    public boolean isInitialized() {
        // With no response yet, fetches the event's feed with 0 as the second argument. The result
        // is false when the fetch fails or has no place; a response supplied by the constructor is
        // accepted without checks.
        if (mUpdatesResponse == null) {
            mUpdatesResponse = new EventFeedUpdatesRequest(mEventId, 0)
                    .putReferrer("AndroidWearV2")
                    .getSynchronous();
            if (mUpdatesResponse == null || mUpdatesResponse.getPlace() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void putData(final DataMap dataMap) {
        //construct notification for watch via DataMap
        dataMap.putString("extra.data", JsonUtils.toJson(getWearNotification()));
        dataMap.putString("extra.push.path", getPushPath());
        dataMap.putInt("extra.id", getPushId());
        dataMap.putString("extra.source", getEventSource());
        dataMap.putString("extra.type", "event");

        // The score is fetched before getLargeImage, so the sponsored image can take effect there.
        final SportsScoreResponse scoreResponse = getSportsScore();
        if (scoreResponse != null) {
            final TeamSportStatus sportStatus = scoreResponse.getTeamSportStatus();
            if (sportStatus != null) {
                // Assumes both team statuses are present once a team status exists; the two logos
                // are combined into one bitmap sized to the wearable image width.
                final String awayStatus = sportStatus.getAwayTeamStatus().getLogoUrl();
                final String homeStatus = sportStatus.getHomeTeamStatus().getLogoUrl();
                final TeamSportImageCreator imageCreator = new TeamSportImageCreator(awayStatus, homeStatus);
                final Bitmap bitmap = imageCreator.getBitmap(ResourceUtils.getDimension(R.dimen.wearable_image_width));
                if (bitmap != null) {
                    //convert to byte array
                    final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 is ignored; the bytes become a
                    // wearable Asset.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                    //create the asset reference
                    final Asset backgroundAsset = Asset.createFromBytes(byteStream.toByteArray());
                    dataMap.putAsset("extra.sports.background", backgroundAsset);
                }
            }
        }

        // Same PNG-to-Asset steps as the sports background, stored under its own key.
        final Bitmap largeImage = getLargeImage();
        if (largeImage != null) {
            //convert to byte array
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            largeImage.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            //create the asset reference
            final Asset backgroundAsset = Asset.createFromBytes(byteStream.toByteArray());
            dataMap.putAsset("extra.notification.background", backgroundAsset);
        }
    }
}
