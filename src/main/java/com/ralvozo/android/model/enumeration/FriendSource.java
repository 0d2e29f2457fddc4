/*
 * Lists the ways a user can find or invite friends, each with a title and an icon. Social entries
 * take their title from the provider's display name and keep the provider. The others read a
 * string resource through the application context when the enum is initialised. get() filters the
 * full list by resource flags and by whether any app can handle an SMS send intent, and canSendSms
 * performs that check.
 */
package com.ralvozo.android.model.enumeration;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;

import java.util.List;

public enum FriendSource {

    FACEBOOK(SocialProvider.FACEBOOK, R.drawable.btn_social_facebook),
    TWITTER(SocialProvider.TWITTER, R.drawable.btn_social_twitter),
    GPLUS(SocialProvider.GPLUS, R.drawable.btn_social_gplus),
    CONTACTS(R.string.contacts, R.drawable.btn_sms_normal),
    EMAIL(R.string.email, R.drawable.btn_email_normal),
    MORE(R.string.more, R.drawable.btn_social_more);

    private SocialProvider mProvider;
    private final String mTitle;
    private final int mIconId;

    /**
     * The title is resolved through the application context, so that context must exist before
     * this enum is first used.
     */
    private FriendSource(int titleId, int iconId) {
        this(BanjoApplication.getContext().getString(titleId), iconId);
    }

    private FriendSource(SocialProvider provider, int iconId) {
        this(provider.getDisplayName(), iconId);
        mProvider = provider;
    }

    private FriendSource(String title, int iconId) {
        mTitle = title;
        mIconId = iconId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconId() {
        return mIconId;
    }

    public SocialProvider getProvider() {
        return mProvider;
    }

    public static List<FriendSource> get() {
        List<FriendSource> friendSources = CollectionUtils.newArrayList(values());
        // don't include contacts if they can't send text message
        if (ResourceUtils.getBoolean(R.bool.has_invite_more) || !canSendSms()) {
            friendSources.remove(CONTACTS);
            friendSources.remove(EMAIL);
        } else {
            friendSources.remove(MORE);
        }

        boolean googleServiceEnabled = ResourceUtils.getBoolean(R.bool.google_service_enabled);
        // GPLUS is offered only when the Google service flag is set.
        if (!googleServiceEnabled) {
            friendSources.remove(GPLUS);
        }

        return friendSources;
    }

    private static final String SMS_PREFIX = "smsto:";

    public static boolean canSendSms() {
        String inviteUrl = ResourceUtils.getString(R.string.invite_url);
        String inviteText = ResourceUtils.getString(R.string.invite_text, inviteUrl);
        // Builds an SMS send intent with the invite text as its body and asks the package manager
        // which activities can handle it; flag 0 adds no match flags.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(SMS_PREFIX));
        sendIntent.putExtra("sms_body", inviteText);

        List<ResolveInfo> activities = BanjoApplication.getContext().getPackageManager()
                .queryIntentActivities(sendIntent, 0);

        // True only if at least one activity resolves.
        return CollectionUtils.isNotEmpty(activities);
    }
}
