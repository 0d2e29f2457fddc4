/*
 * Enumerates the social networks the app deals with, each holding a lowercase key and a base URL
 * string, and maps each constant through switch statements to its icons, strings and login-card
 * drawables, returning 0, null or an empty value for constants a switch does not cover. Static
 * arrays and the list builders at the end decide which networks each screen offers, filtering
 * GPLUS and GOOGLE by a feature switch and by the accounts the user has in Me. The listener
 * factories build click handlers for actions on a SocialUpdate or SocialAccount. Each handler
 * checks first for a connected account and a valid token, then opens login, shows a token-refresh
 * dialog, posts a request or starts CreateCommentActivity. getActionIcons, getActionClickListener
 * and isLikeAction share one index convention, where position 0 is like or retweet and position 1
 * is comment or reply.
 */
package com.ralvozo.android.model.node;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.CreateCommentActivity;
import com.ralvozo.android.activity.SocialUserActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.FollowRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.UnfollowRequest;
import com.ralvozo.android.api.facebook.FacebookLikeRequest;
import com.ralvozo.android.api.instagram.InstagramLikeRequest;
import com.ralvozo.android.api.twitter.RetweetRequest;
import com.ralvozo.android.listener.OAuthListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.gplus.GPlusHandler;
import com.ralvozo.android.widget.BanjoToast;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public enum Provider {
    /**
     * The first argument is the key that from() matches and that the listeners pass as the
     * provider extra. The second is the string getUrl returns. Unless a constant overrides it, the
     * display name is the key with its first letter capitalized.
     */
    BANJO("banjo", "http://app.example"),
    TWITTER("twitter", "https://api.twitter.com"),
    FACEBOOK("facebook", "https://graph.facebook.com"),
    INSTAGRAM("instagram", "http://instagram.com"),
    /**
     * Overridden because capitalizing the key "google_plus" gives "Google_plus": the underscore
     * does not split words, so only the first letter changes.
     */
    GPLUS("google_plus", "https://plus.google.com") {
        @Override
        public String getDisplayName() {
            return "Google+";
        }
    },
    FOURSQUARE("foursquare", "https://foursquare.com"),
    /**
     * Overridden for the same reason as GPLUS: the key "linked_in" would otherwise display as
     * "Linked_in".
     */
    LINKEDIN("linked_in", "https://www.linkedin.com") {
        @Override
        public String getDisplayName() {
            return "LinkedIn";
        }
    },
    GOOGLE("google", "https://www.google.com"),
    PATH("path", "https://www.path.com"),
    GENERIC("generic", "http://team.example");

    /**
     * The public arrays fix both the membership and the iteration order their callers see. This
     * one holds the same four constants that getExtraLargeIconId, getSubmitVerb and
     * getSocialSubtitleId cover.
     */
    public static final Provider[] CONTENT_PROVIDERS = new Provider[]{
            TWITTER, FACEBOOK, FOURSQUARE, LINKEDIN
    };

    public static final Provider[] GEO_PROVIDERS = new Provider[]{
            TWITTER, FACEBOOK, INSTAGRAM, FOURSQUARE
    };

    public static final Provider[] LOGIN_PROVIDERS = new Provider[]{
            TWITTER, FACEBOOK, INSTAGRAM, FOURSQUARE
    };

    /**
     * Read only through getAddNetworkProvider and getAddNetworkViewProvider, which may drop GPLUS
     * but keep the rest in this order.
     */
    private static final Provider[] ADD_NETWORKS_PROVIDERS = new Provider[]{
            TWITTER, FACEBOOK, INSTAGRAM, GPLUS, FOURSQUARE, LINKEDIN
    };

    /**
     * Read only through getAccountsProviders, which drops GPLUS or GOOGLE depending on the feature
     * switch and the user's accounts.
     */
    private static final Provider[] ACCOUNT_PROVIDERS = new Provider[]{
            TWITTER, FACEBOOK, INSTAGRAM, GPLUS, FOURSQUARE, LINKEDIN, GOOGLE
    };

    public static final Provider[] TOKEN_ORDER = new Provider[]{
            FACEBOOK, FOURSQUARE, TWITTER, INSTAGRAM, LINKEDIN
    };

    /**
     * Lowercase key; from() compares against it ignoring case, and getDisplayName capitalizes it.
     */
    private final String mName;
    private final String mUrl;

    Provider(String name, String url) {
        mName = name;
        mUrl = url;
    }

    Provider(Parcel source) {
        mName = source.readString();
        mUrl = source.readString();
    }

    /**
     * Scans values() in declaration order and compares names ignoring case, so "TWITTER" returns
     * TWITTER. A null name returns null, while any unmatched non-null name, including "", falls
     * back to GENERIC, so callers cannot tell an unknown key from GENERIC itself.
     */
    public static Provider from(String name) {

        if (name != null) {

            for (Provider p : values()) {
                if (name.equalsIgnoreCase(p.getName())) {
                    return p;
                }
            }

            return GENERIC;
        }

        return null;
    }

    /**
     * Returns a relative path only for FOURSQUARE, INSTAGRAM and TWITTER. Every other constant
     * gets null, so callers need a null check.
     */
    public String getFollowUrl() {
        String url = null;
        switch (this) {
            case FOURSQUARE:
                url = "foursquare/friend";
                break;
            case INSTAGRAM:
                url = "instagram/follow";
                break;
            case TWITTER:
                url = "twitter/follow";
                break;
        }
        return url;
    }

    /**
     * Mirrors getFollowUrl for the reverse action, covering the same three constants and returning
     * null for the others.
     */
    public String getUnfollowUrl() {
        String url = null;
        switch (this) {
            case FOURSQUARE:
                url = "foursquare/unfriend";
                break;
            case INSTAGRAM:
                url = "instagram/unfollow";
                break;
            case TWITTER:
                url = "twitter/unfollow";
                break;
        }
        return url;
    }

    /**
     * The icon and string getters return 0 when a constant has no resource, and 0 is not a valid
     * Android resource id. Here GOOGLE and GENERIC get 0.
     */
    public int getSmallIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.icon_foursquare_small;
                break;
            case INSTAGRAM:
                id = R.drawable.icon_instagram_small;
                break;
            case TWITTER:
                id = R.drawable.icon_twitter_small;
                break;
            case FACEBOOK:
                id = R.drawable.icon_facebook_small;
                break;
            case LINKEDIN:
                id = R.drawable.icon_linked_in_small;
                break;
            case BANJO:
                id = R.drawable.icon_banjo_small;
                break;
            case PATH:
                id = R.drawable.icon_path_small;
                break;
            case GPLUS:
                id = R.drawable.icon_googleplus_small;
                break;
        }
        return id;
    }

    /**
     * BANJO, PATH, GOOGLE and GENERIC have no medium icon and get 0.
     */
    public int getMediumIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.icon_foursquare_medium;
                break;
            case INSTAGRAM:
                id = R.drawable.icon_instagram_medium;
                break;
            case TWITTER:
                id = R.drawable.icon_twitter_medium;
                break;
            case FACEBOOK:
                id = R.drawable.icon_facebook_medium;
                break;
            case LINKEDIN:
                id = R.drawable.icon_linkedin_medium;
                break;
            case GPLUS:
                id = R.drawable.icon_googleplus_medium;
                break;
        }
        return id;
    }

    /**
     * Used as the toast icon by the retweet, like and follow listeners. PATH and GENERIC get 0.
     */
    public int getLargeIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.icon_foursquare_normal;
                break;
            case INSTAGRAM:
                id = R.drawable.icon_instagram_normal;
                break;
            case TWITTER:
                id = R.drawable.icon_twitter_normal;
                break;
            case FACEBOOK:
                id = R.drawable.icon_facebook_normal;
                break;
            case LINKEDIN:
                id = R.drawable.icon_linked_in_normal;
                break;
            case BANJO:
                id = R.drawable.icon_banjo_normal;
                break;
            case GPLUS:
                id = R.drawable.icon_googleplus_normal;
                break;
            case GOOGLE:
                id = R.drawable.icon_google_normal;
                break;
        }
        return id;
    }

    /**
     * Only the four CONTENT_PROVIDERS have an extra-large icon.
     */
    public int getExtraLargeIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.icon_foursquare_large;
                break;
            case TWITTER:
                id = R.drawable.icon_twitter_large;
                break;
            case FACEBOOK:
                id = R.drawable.icon_facebook_large;
                break;
            case LINKEDIN:
                id = R.drawable.icon_linkedin_large;
                break;
        }
        return id;
    }

    /**
     * Covers the four LOGIN_PROVIDERS plus GPLUS; LINKEDIN and the rest get 0.
     */
    public int getLoginIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.icon_foursquare_login;
                break;
            case INSTAGRAM:
                id = R.drawable.icon_instagram_login;
                break;
            case TWITTER:
                id = R.drawable.icon_twitter_login;
                break;
            case FACEBOOK:
                id = R.drawable.icon_facebook_login;
                break;
            case GPLUS:
                id = R.drawable.icon_googleplus_login;
                break;
        }
        return id;
    }

    /**
     * Border drawable for the six ADD_NETWORKS_PROVIDERS; every other constant gets 0.
     */
    public int getConnectionsIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.mutual_border_foursquare;
                break;
            case INSTAGRAM:
                id = R.drawable.mutual_border_instagram;
                break;
            case TWITTER:
                id = R.drawable.mutual_border_twitter;
                break;
            case FACEBOOK:
                id = R.drawable.mutual_border_facebook;
                break;
            case LINKEDIN:
                id = R.drawable.mutual_border_linkedin;
                break;
            case GPLUS:
                id = R.drawable.mutual_border_googleplus;
                break;
        }
        return id;
    }

    /**
     * Defaults to the generic follow label. FOURSQUARE falls through into FACEBOOK, so both show
     * the friend label.
     */
    public int getFollowStringId() {
        int id = R.string.follow;
        switch (this) {
            case FOURSQUARE:
                //intentional
            case FACEBOOK:
                id = R.string.friend;
                break;
        }
        return id;
    }

    /**
     * Returns a string resource id, not text; covers the four CONTENT_PROVIDERS.
     */
    public int getSubmitVerb() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.string.submit_foursquare;
                break;
            case TWITTER:
                id = R.string.submit_twitter;
                break;
            case FACEBOOK:
                id = R.string.submit_facebook;
                break;
            case LINKEDIN:
                id = R.string.submit_linkedin;
        }
        return id;
    }

    /**
     * FOURSQUARE and FACEBOOK map to the same friend string here as in getFollowStringId, so the
     * follow button label for them reads the same in both states.
     */
    public int getFollowingStringId() {
        int id = R.string.following;
        switch (this) {
            case FOURSQUARE:
                //intentional
            case FACEBOOK:
                id = R.string.friend;
                break;
        }
        return id;
    }

    /**
     * Builds a new StateListDrawable on each call and needs BanjoApplication's context to be set.
     * The pressed state must be added before the empty state set: StateListDrawable takes the
     * first entry that matches, and an empty set matches every state, so the reverse order would
     * never show the pressed image. Uncovered constants get an empty drawable, not null.
     */
    public Drawable getLoginCardDrawable() {
        Resources res = BanjoApplication.getContext().getResources();
        StateListDrawable loginCard = new StateListDrawable();
        switch (this) {
            case FOURSQUARE:
                loginCard.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(R.drawable.content_card_foursquare_pressed));
                loginCard.addState(new int[]{}, res.getDrawable(R.drawable.content_card_foursquare));
                break;
            case INSTAGRAM:
                loginCard.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(R.drawable.content_card_instagram_pressed));
                loginCard.addState(new int[]{}, res.getDrawable(R.drawable.content_card_instagram));
                break;
            case TWITTER:
                loginCard.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(R.drawable.content_card_twitter_pressed));
                loginCard.addState(new int[]{}, res.getDrawable(R.drawable.content_card_twitter));
                break;
            case FACEBOOK:
                loginCard.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(R.drawable.content_card_facebook_pressed));
                loginCard.addState(new int[]{}, res.getDrawable(R.drawable.content_card_facebook));
                break;
            case GPLUS:
                loginCard.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(R.drawable.content_card_gplus_pressed));
                loginCard.addState(new int[]{}, res.getDrawable(R.drawable.content_card_gplus));
                break;
        }
        return loginCard;
    }

    /**
     * Covers the four CONTENT_PROVIDERS; the rest get 0.
     */
    public int getSocialSubtitleId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.string.subtitle_foursquare;
                break;
            case TWITTER:
                id = R.string.subtitle_twitter;
                break;
            case FACEBOOK:
                id = R.string.subtitle_facebook;
                break;
            case LINKEDIN:
                id = R.string.subtitle_linkedin;
        }
        return id;
    }

    /**
     * Covers the six ADD_NETWORKS_PROVIDERS; the rest get 0.
     */
    public int getAddNetworksSubtitleId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.string.add_network_sublabel_foursquare;
                break;
            case INSTAGRAM:
                id = R.string.add_network_sublabel_instagram;
                break;
            case TWITTER:
                id = R.string.add_network_sublabel_twitter;
                break;
            case FACEBOOK:
                id = R.string.add_network_sublabel_facebook;
                break;
            case LINKEDIN:
                id = R.string.add_network_sublabel_linkedin;
                break;
            case GPLUS:
                id = R.string.add_network_sublabel_gplus;
                break;
        }
        return id;
    }

    /**
     * Covers the six ADD_NETWORKS_PROVIDERS, matching getAddNetworksSubtitleId.
     */
    public int getAddNetworkIconId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.drawable.add_network_foursquare;
                break;
            case INSTAGRAM:
                id = R.drawable.add_network_instagram;
                break;
            case TWITTER:
                id = R.drawable.add_network_twitter;
                break;
            case FACEBOOK:
                id = R.drawable.add_network_facebook;
                break;
            case LINKEDIN:
                id = R.drawable.add_network_linkedin;
                break;
            case GPLUS:
                id = R.drawable.add_network_gplus;
                break;
        }
        return id;
    }

    /**
     * getFollowListener formats this string with the followed account's name.
     */
    public int getFollowConfirmationId() {
        int id = 0;
        switch (this) {
            case FOURSQUARE:
                id = R.string.social_action_follow_confirmation_foursquare;
                break;
            case INSTAGRAM:
                id = R.string.social_action_follow_confirmation_instagram;
                break;
            case TWITTER:
                id = R.string.social_action_follow_confirmation_twitter;
                break;
            case FACEBOOK:
                id = R.string.social_action_follow_confirmation_facebook;
                break;
            case LINKEDIN:
                id = R.string.social_action_follow_confirmation_linked_in;
                break;
        }
        return id;
    }

    /**
     * The array position is the index that getActionClickListener and isLikeAction receive.
     * TWITTER gives retweet at 0 and reply at 1; FACEBOOK and INSTAGRAM give like at 0 and comment
     * at 1; FOURSQUARE has only comment at 0. Every other constant gets an empty array, so it
     * shows no action buttons.
     */
    public int[] getActionIcons() {
        int[] icons;
        switch (this) {
            case FOURSQUARE:
                icons = new int[]{R.drawable.icon_comment_normal};
                break;
            case INSTAGRAM:
                icons = new int[]{R.drawable.provider_instagram_like, R.drawable.icon_comment_normal};
                break;
            case TWITTER:
                icons = new int[]{R.drawable.icon_retweet_normal, R.drawable.icon_reply_normal};
                break;
            case FACEBOOK:
                icons = new int[]{R.drawable.provider_facebook_like, R.drawable.icon_comment_normal};
                break;
            default:
                icons = new int[]{};
        }
        return icons;
    }

    /**
     * If the user has no account for this provider, every index gets the login listener. Otherwise
     * the index picks the handler, following the same positions as getActionIcons. FOURSQUARE
     * ignores the index. Uncovered constants return null.
     */
    public OnClickListener getActionClickListener(Context context, SocialUpdate update, int index) {
        OnClickListener listener = null;
        if (!Me.hasAccount(this)) {
            listener = getAuthListener(context);
        } else {
            switch (this) {
                case FOURSQUARE:
                    listener = getCommentListener(context, update);
                    break;
                case INSTAGRAM:
                    listener = index == 0 ? getLikeListener(context, update) : getCommentListener(context, update);
                    break;
                case TWITTER:
                    listener = index == 0 ? getRetweetListener(context, update) : getReplyListener(context, update);
                    break;
                case FACEBOOK:
                    listener = index == 0 ? getLikeListener(context, update) : getCommentListener(context, update);
                    break;
            }
        }
        return listener;
    }

    /**
     * True only at index 0 for FACEBOOK or INSTAGRAM, matching the like icon position in
     * getActionIcons.
     */
    public boolean isLikeAction(int index) {
        return index == 0 && (this == Provider.FACEBOOK || this == Provider.INSTAGRAM);
    }

    public String getName() {
        return mName;
    }

    /**
     * Capitalizes the first letter of each whitespace-separated word in the key, so "twitter"
     * becomes "Twitter".
     */
    public String getDisplayName() {
        return WordUtils.capitalize(mName);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Login can start only when the context is an AbstractActivity. With any other context the
     * click is logged as an error and nothing else happens.
     */
    public OnClickListener getAuthListener(final Context context) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof AbstractActivity) {
                    ((AbstractActivity) context).startLoginForResult(Provider.this);
                } else {
                    LoggerUtils.e("Provider", "click listener context not set to activity");
                }
            }
        };
    }

    /**
     * Returns null for any constant but TWITTER. When the token check fails, the context is cast
     * to AbstractActivity, so callers must pass an activity of that type.
     */
    public OnClickListener getRetweetListener(final Context context, final SocialUpdate update) {

        if (this != TWITTER) {
            return null;
        }

        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Retweet Click");
                // Assumes Me already holds a TWITTER account; getActionClickListener checks this
                // before handing out the listener.
                if (!Me.get().getAccount(Provider.this).hasValidToken()) {
                    Me.showTokenRefreshDialog((AbstractActivity) context, Provider.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // The item order fixes the meaning of which: 0 is a plain retweet, and any
                    // other value is the quote option.
                    builder.setItems(new CharSequence[]{context.getString(R.string.retweet), context.getString(R.string.quote_tweet)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Retweet Dialog - Retweet Click");
                                RetweetRequest request = new RetweetRequest(update);
                                request.post(new AbstractRequest.RequestCallback<StatusResponse>() {
                                    @Override
                                    public void onRequestComplete(StatusResponse result, Exception exception) {
                                        // Only an HTTP 204 status counts as success. A null
                                        // result, which includes the failure case that comes with
                                        // an exception, or any other status shows the error toast.
                                        if (result != null && result.getStatus() == 204) {
                                            BanjoToast.makeToast(context, TWITTER.getLargeIconId(), R.string.tweet_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            BanjoToast.makeToast(context, R.drawable.icon_fail, R.string.tweet_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Retweet Dialog - Quote Tweet Click");
                                Intent commentIntent = new Intent(context, CreateCommentActivity.class);
                                commentIntent.putExtra("extras.comment.provider", Provider.this.getName());
                                commentIntent.putExtra("extras.updateid", update.getUpdateId());

                                // Prefills the quoted tweet followed by a trailing space so typing
                                // starts after it. With handle "abc" and text "hi" this gives
                                // "@abc: hi" inside double quotes; without a TWITTER account on
                                // the author it gives just "hi" in quotes.
                                String text = update.getUser().getAccount(TWITTER) == null ? String.format("\"%s\" ", update.getText()) :
                                        String.format("\"@%s: %s\" ", update.getUser().getAccount(TWITTER).getHandle(), update.getText());

                                commentIntent.putExtra(Intent.EXTRA_TEXT, text);
                                context.startActivity(commentIntent);
                            }
                        }
                    });
                    builder.show();
                }
            }
        };
    }

    public OnClickListener getReplyListener(final Context context, final SocialUpdate update) {

        if (this != TWITTER) {
            return null;
        }

        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Reply Click", getDisplayName());

                if (!Me.get().getAccount(Provider.this).hasValidToken()) {
                    Me.showTokenRefreshDialog((AbstractActivity) context, Provider.this);
                } else {
                    Intent commentIntent = new Intent(context, CreateCommentActivity.class);
                    commentIntent.putExtra("extras.comment.provider", Provider.this.getName());
                    commentIntent.putExtra("extras.updateid", update.getUpdateId());
                    if (update.getUser().getAccount(TWITTER) != null) {
                        String userHandle = "@" + update.getUser().getAccount(TWITTER).getHandle() + " ";
                        commentIntent.putExtra(Intent.EXTRA_TEXT, userHandle);
                    }
                    context.startActivity(commentIntent);
                }
            }
        };
    }

    /**
     * Only INSTAGRAM, FACEBOOK and FOURSQUARE get a listener; the others get null. The comment
     * screen receives this provider's key and the update id.
     */
    public OnClickListener getCommentListener(final Context context, final SocialUpdate update) {

        if (this != INSTAGRAM && this != FACEBOOK && this != FOURSQUARE) {
            return null;
        }

        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Comment Click", Provider.this.getDisplayName());
                if (!Me.get().getAccount(Provider.this).hasValidToken()) {
                    Me.showTokenRefreshDialog((AbstractActivity) context, Provider.this);
                } else {
                    Intent commentIntent = new Intent(context, CreateCommentActivity.class);
                    commentIntent.putExtra("extras.comment.provider", Provider.this.getName());
                    commentIntent.putExtra("extras.updateid", update.getUpdateId());
                    context.startActivity(commentIntent);
                }
            }
        };
    }

    /**
     * Only INSTAGRAM and FACEBOOK get a listener. Clicking flips the view's selection and the
     * update's liked flag before any request is sent. Requests are posted with a null callback, so
     * the flipped state stays whatever the server answers.
     */
    public OnClickListener getLikeListener(final Context context, final SocialUpdate update) {

        if (this != INSTAGRAM && this != Provider.FACEBOOK) {
            return null;
        }

        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Me.get().getAccount(Provider.this).hasValidToken()) {
                    Me.showTokenRefreshDialog((AbstractActivity) context, Provider.this);
                } else {
                    // Flip first, then read isLiked: the new value chooses the toast and is the
                    // state sent to the server.
                    view.setSelected(!view.isSelected());
                    update.setLiked(!update.isLiked());
                    if (update.isLiked()) {
                        BanjoAnalytics.tagEvent(SocialUserActivity.class.getSimpleName(), "Like Click", Provider.this.getDisplayName());
                        BanjoToast.makeToast(context, getLargeIconId(), R.string.social_action_like_confirmation, Toast.LENGTH_SHORT).show();
                    } else {
                        BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Unlike Click", Provider.this.getDisplayName());
                    }
                    if (Provider.this == Provider.INSTAGRAM) {
                        InstagramLikeRequest request = new InstagramLikeRequest(update, update.isLiked());
                        request.post(null);
                    } else if (Provider.this == Provider.FACEBOOK) {
                        final AbstractActivity activity = (AbstractActivity) context;
                        // FACEBOOK likes need publish permission, so the request is sent only from
                        // onSuccess. If authorization fails, a dialog is shown, but the view and
                        // the liked flag stay flipped.
                        FacebookTool.getInstance().authorizePublish(activity, new OAuthListener() {
                            @Override
                            public void onSuccess() {
                                FacebookLikeRequest request = new FacebookLikeRequest(update, update.isLiked());
                                request.post(null);
                            }

                            @Override
                            public void onError(Exception exception) {
                                activity.showMessageDialog(R.string.facebook_publish_permission_required);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * The account check uses the provider named by the account, while the token check and all
     * resources use this constant. The view's selected state is the source of truth: once flipped,
     * selected means follow and unselected means unfollow. Both requests are posted with a null
     * callback.
     */
    public OnClickListener getFollowListener(final Context context, final SocialAccount account) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Me.hasAccount(from(account.getProvider()))) {
                    getAuthListener(context).onClick(view);
                } else if (!Me.get().getAccount(Provider.this).hasValidToken()) {
                    Me.showTokenRefreshDialog((AbstractActivity) context, Provider.this);
                } else {
                    view.setSelected(!view.isSelected());
                    if (view.isSelected()) {
                        BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Follow Click", Provider.this.getDisplayName());
                        // The friend flag is set before the request is posted, so the local state
                        // changes even if the request fails.
                        account.setFriend(true);
                        FollowRequest followRequest = new FollowRequest(account);
                        followRequest.post(null);
                        String string = context.getString(getFollowConfirmationId(), account.getName());
                        BanjoToast.makeToast(context, getLargeIconId(), string, Toast.LENGTH_SHORT).show();
                    } else {
                        BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Unfollow Click", Provider.this.getDisplayName());
                        account.setFriend(false);
                        UnfollowRequest unfollowRequest = new UnfollowRequest(account);
                        unfollowRequest.post(null);
                        String string = context.getString(R.string.social_action_unfollow_confirmation, account.getName());
                        BanjoToast.makeToast(context, getLargeIconId(), string, Toast.LENGTH_SHORT).show();
                    }
                    // Only a TextView gets its label swapped to match the new selected state;
                    // other views change their selection only.
                    if (view instanceof TextView) {
                        TextView followButton = (TextView) view;
                        if (view.isSelected()) {
                            followButton.setText(getFollowingStringId());
                        } else {
                            followButton.setText(getFollowStringId());
                        }
                    }
                }
            }
        };
    }

    /**
     * Keeps ACCOUNT_PROVIDERS order. GPLUS is kept only when GPlusHandler is enabled, and GOOGLE
     * only when the user already has a GOOGLE account. With both conditions false the list is
     * TWITTER, FACEBOOK, INSTAGRAM, FOURSQUARE and LINKEDIN.
     */
    public static List<Provider> getAccountsProviders() {
        List<Provider> list = CollectionUtils.newArrayList();
        boolean hasGoogle = Me.hasAccount(GOOGLE);
        for (Provider provider : Provider.ACCOUNT_PROVIDERS) {
            if (GPLUS != provider || GPlusHandler.isEnabled()) {
                if (GOOGLE != provider || hasGoogle) {
                    list.add(provider);
                }
            }
        }
        return list;
    }

    /**
     * GPLUS is offered only when the feature is enabled and the user has not connected it yet. The
     * other networks are listed whether or not they are already connected.
     */
    public static List<Provider> getAddNetworkProvider() {
        List<Provider> list = CollectionUtils.newArrayList();
        boolean hasGPlus = Me.hasAccount(Provider.GPLUS);
        for (Provider provider : Provider.ADD_NETWORKS_PROVIDERS) {
            if (GPLUS != provider || (!hasGPlus && GPlusHandler.isEnabled())) {
                list.add(provider);
            }
        }
        return list;
    }

    /**
     * Same list as getAddNetworkProvider without the connected-account check, so GPLUS depends
     * only on the feature switch.
     */
    public static List<Provider> getAddNetworkViewProvider() {
        List<Provider> list = CollectionUtils.newArrayList();
        for (Provider provider : Provider.ADD_NETWORKS_PROVIDERS) {
            if (GPLUS != provider || GPlusHandler.isEnabled()) {
                list.add(provider);
            }
        }
        return list;
    }

}
