/*
 * Posts a share from the wearable to Twitter or Facebook on the service's worker thread. On
 * failure, it posts a phone notification whose tap either retries the share or opens
 * reauthorization. The share arrives as a parceled WearShare or as separate extras, and its hash
 * gives the notification id, so an earlier error notification for an equal share is cancelled
 * before the new attempt. Nothing happens when no user is signed in or the user has no account for
 * the provider. An expired token shows the unauthorized notification without sending; otherwise
 * the request runs synchronously and onResponse turns an error into a retry or reauthorization
 * notification.
 */
package com.ralvozo.android.service.wear;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ProviderReauthorizeActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.http.social.FacebookPostRequest;
import com.ralvozo.android.http.social.PostTweetRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;

/**
 * An {@link android.app.IntentService} subclass for handling share to Facebook or tweet to twitter actions from android wear.
 */
public class WearShareService extends IntentService {

    private static final String TAG = "WearShareService";

    /**
     * Set at the start of each onHandleIntent and read later by onResponse and
     * showErrorNotification; IntentService handles intents one at a time, so each call sees its
     * own share.
     */
    private WearShare mWearShare;

    public WearShareService() {
        super("WearShareService");
    }

    /**
     * Separate extras, read back by the WearShare(Intent) constructor.
     */
    public static Intent getIntent(Context context, SocialProvider provider, String text, String url) {
        return new Intent(context, WearShareService.class).putExtra("extra.network.provider", provider)
                .putExtra("extras.url.share", url).putExtra("extras.text.share", text);
    }

    /**
     * Used by the retry PendingIntent; onHandleIntent tries this parceled form first.
     */
    public static Intent getIntent(Context context, WearShare wearShare) {
        return new Intent(context, WearShareService.class).putExtra("extra.share", wearShare);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        mWearShare = (WearShare) intent.getParcelableExtra("extra.share");

        // fall back to the separate provider/text/url extras
        if (mWearShare == null) {
            mWearShare = new WearShare(intent);
        }

        final NotificationManagerCompat notificationManager = getNotificationManager();
        // Clears an earlier error notification for an equal share, for example after the user
        // tapped retry.
        notificationManager.cancel(getNotificationId(mWearShare));

        SocialProvider provider = mWearShare.getProvider();

        String shareText = mWearShare.getText();
        String shareUrl = mWearShare.getUrl();

        MeUser meUser = Me.get().getMeUser();
        // Returns silently, with no notification, when there is no signed-in user or no linked
        // account for the provider.
        if (meUser == null || meUser.getAccount(provider) == null) {
            return;
        }

        ShareError shareError;

        boolean tokenExpired = Me.get().isTokenExpired(provider);

        if (tokenExpired) {
            shareError = ShareError.UNAUTHORIZED;
            showErrorNotification(shareError);
        }
        else if (provider == SocialProvider.TWITTER) {

            // Twitter gets a single string, the text and URL joined by a space; text "Great show"
            // with URL u becomes "Great show u", and with empty text only the URL is sent.
            if (StringUtils.isEmpty(shareText)) {
                shareText = shareUrl;
            }
            else {
                shareText += " " + shareUrl;
            }

            onTwitterShare(shareText);
        }
        else if (provider == SocialProvider.FACEBOOK) {

            // Facebook takes the text and URL as separate fields; any provider other than Twitter
            // or Facebook gets no request and no notification.
            onFacebookShare(shareText, shareUrl);
        }
    }

    /**
     * Handles tweeting the text/url via {@link com.ralvozo.android.http.social.PostTweetRequest}.
     *
     * @param text text to tweet
     */
    private void onTwitterShare(final String text) {

        BanjoBackgroundAnalytics.tag("Wear", "Action", "Twitter Share");

        final PostTweetRequest request = new PostTweetRequest(text, false, null);
        final StatusResponse response = request.putReferrer("AndroidWearV2").postSynchronous();

        onResponse(response);
    }

    /**
     * Handles posting to facebook feed via {@link FacebookPostRequest}.
     *
     * @param text text to add to the post
     * @param url  url to add to the post
     */
    private void onFacebookShare(final String text, final String url) {

        BanjoBackgroundAnalytics.tag("Wear", "Action", "Facebook Share");

        final FacebookPostRequest request = new FacebookPostRequest(text, url);
        final StatusResponse response = request.putReferrer("AndroidWearV2").postSynchronous();

        onResponse(response);
    }

    /**
     * Handles the status response from the social network request.
     *
     * @param response the response to handle
     */
    private void onResponse(final StatusResponse response) {
        LoggerUtils.d(TAG, mWearShare.getProvider().name() + " share: " + response);

        // A successful response shows nothing; any error defaults to NETWORK_ERROR, the retry
        // action, unless the API reported the request as unauthorized.
        if (response.isError()) {
            ShareError shareError = ShareError.NETWORK_ERROR;

            if (response.isStatusApiUnauthorized()) {
                shareError = ShareError.UNAUTHORIZED;
            }

            showErrorNotification(shareError);
        }
    }

    private void showErrorNotification(final ShareError error) {

        // This is the same id the cancel in onHandleIntent uses, so the next attempt for an equal
        // share clears this notification.
        final int notificationId = getNotificationId(mWearShare);

        final Notification notification = error.getNotification(this, mWearShare);
        getNotificationManager().notify(notificationId, notification);
    }

    private NotificationManagerCompat getNotificationManager() {
        return NotificationManagerCompat.from(this);
    }

    private static int getNotificationId(final WearShare wearShare) {
        // Offsets the share's hash by the tag's hash; the sum wraps around on int overflow, and
        // any int serves as a notification id.
        return TAG.hashCode() + wearShare.hashCode();
    }

    /**
     * Error enum to show error state to user.
     */
    private enum ShareError {
        /**
         * Retry: the base content intent restarts this service with the same share.
         */
        NETWORK_ERROR(R.string.wear_share_action_retry),
        UNAUTHORIZED(R.string.wear_share_action_permission) {
            @Override
            protected PendingIntent getIntent(final Context context, final WearShare wearShare) {
                // The retry PendingIntent is passed, along with the provider, into the reauthorize
                // activity intent.
                final PendingIntent baseIntent = super.getIntent(context, wearShare);

                final Intent intent = ProviderReauthorizeActivity.getIntent(context, wearShare.getProvider(),
                        "Wear", baseIntent);

                // A request code of the notification id plus one keeps this PendingIntent apart
                // from the retry one built with the plain id; FLAG_UPDATE_CURRENT refreshes the
                // extras of a matching existing one.
                return PendingIntent.getActivity(context, getNotificationId(wearShare) + 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Override
            protected String getActionText(final Context context, final WearShare wearShare) {
                // The permission string is formatted with the provider's display name, whereas the
                // NETWORK_ERROR text takes no argument.
                return context.getString(mErrorActionId, wearShare.getProvider().getDisplayName());
            }
        };

        protected final int mErrorActionId;

        ShareError(int errorActionId) {
            mErrorActionId = errorActionId;
        }

        /**
         * Gets the error notification for a particular share error and social network.
         *
         * @param context  application context
         * @param wearShare  the share that failed
         * @return the error notification
         */
        public Notification getNotification(Context context, final WearShare wearShare) {

            // The title names the provider by formatting the error string with its display name.
            final String errorMessage = context.getString(R.string.wear_share_error,
                    wearShare.getProvider().getDisplayName());

            String errorActionMessage = getActionText(context, wearShare);

            // Auto-cancel removes the notification once tapped, and the big text style shows the
            // full action message when it is expanded.
            return new NotificationCompat.Builder(context)
                    .setContentIntent(getIntent(context, wearShare))
                    .setTicker(errorMessage)
                    .setContentTitle(errorMessage)
                    .setContentText(errorActionMessage)
                    .setSmallIcon(R.drawable.ic_notification_status)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(errorActionMessage))
                    .build();
        }

        protected PendingIntent getIntent(Context context, final WearShare wearShare) {
            final Intent intent = WearShareService.getIntent(context, wearShare);
            // The request code equals the notification id, so repeated failures of an equal share
            // reuse and update a single PendingIntent.
            return PendingIntent.getService(context, getNotificationId(wearShare), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        protected String getActionText(Context context, final WearShare wearShare) {
            return context.getString(mErrorActionId);
        }
    }
}
