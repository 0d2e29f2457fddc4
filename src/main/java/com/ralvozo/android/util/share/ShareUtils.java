/*
 * Static helpers behind BanjoShare's chooser. getShareIntents turns resolved send targets into
 * ShareItems, swapping in in-app post and tweet activities for Facebook and Twitter. It adds those
 * two at the top when they are not installed, and sorts everything by usage counts in the shared
 * pref store, which BanjoShare increments on each pick. updateShareIntent rewrites text and URL
 * extras once a short URL exists. The remaining methods build encoded share URLs, deep-link
 * strings and a source parameter, while ShareType supplies analytics labels and the URL format for
 * places and events.
 */
package com.ralvozo.android.util.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.CreateFacebookPostActivity;
import com.ralvozo.android.activity.CreateTweetActivity;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.gplus.GPlusHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ShareUtils {

    /**
     * Every constant supplies an analytics label. getAnalyticKey is empty except for EVENT. format
     * returns null except for PLACE and EVENT, so getShareUrl yields null for the other types.
     */
    public enum ShareType {
        IMAGE {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_PHOTO;
            }
        },
        PLACE {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_PLACE;
            }

            @Override
            public String format( String id, String name, String locale ) {
                // The locale argument is not read. The default locale's string, such as "en_US",
                // is formatted in instead.
                return String.format( PLACE_SHARE_FORMAT, id, name, Locale.getDefault().toString() );
            }
        },
        INVITE {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_INVITE;
            }
        },
        EVENT {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_EVENT;
            }

            @Override
            public String getAnalyticKey() {
                return "Event Id";
            }

            @Override
            public String format( String id, String name, String locale ) {
                return String.format( EVENT_SHARE_FORMAT, id, name, Locale.getDefault().toString() );
            }
        },
        LINK {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_LINK;
            }
        },
        VIDEO {
            @Override
            public String getAnalyticType() {
                return SHARE_TYPE_Video;
            }
        };

        public abstract String getAnalyticType();

        public String getAnalyticKey() {
            return "";
        }

        public String format( String id, String name, String locale ) {
            return null;
        }
    }

    public static final String SHARE_TYPE_PHOTO = "Photo Share";

    public static final String SHARE_TYPE_INVITE = "Invite";

    public static final String SHARE_TYPE_Video = "Video Share";

    public static final String SHARE_TYPE_PLACE = "Place Share";

    public static final String SHARE_TYPE_EVENT = "Event Share";

    public static final String SHARE_TYPE_LINK = "Sponsored Post Share";

    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_GPLUS = "com.google.android.apps.plus";
    public static final String PACKAGE_SMS = "com.android.mms";

    private static final String PLACE_SHARE_FORMAT = "http://share.example/m/places/%s/?name=%s&locale=%s";

    private static final String EVENT_SHARE_FORMAT = "http://share.example/m/events/%s/?name=%s&locale=%s";

    /**
     * A static store of pick counts keyed by package name or activity simple name.
     * BanjoShare.startShareIntent writes it, and getCount reads it to order the chooser.
     */
    public static Pref pref = new Pref( "share.item.prefs" );

    /**
     * Returns "" for null or empty input. Otherwise it returns the UTF-8 form encoding, so "a b&c"
     * becomes "a+b%26c". If the charset is not supported, the raw string is returned.
     */
    public static String getEncodedString( String s ) {
        String newString = "";

        if ( !TextUtils.isEmpty( s ) ) {
            newString = s;
            try {
                newString = URLEncoder.encode( s, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
        }

        return newString;
    }

    /**
     * Uses one text for both the general and the Twitter extra.
     */
    public static void updateShareIntent( Intent shareIntent, String shareString, String url ) {
        updateShareIntent( shareIntent, shareString, shareString, url );
    }

    /**
     * The Facebook post activity keeps its own text; only its URL extra changes. The tweet
     * activity gets the Twitter text, because the second put replaces the first. Every other
     * intent, including package-targeted sends that have no component, gets shareString. The
     * "extras.url" extra is set in every case.
     */
    public static void updateShareIntent( Intent shareIntent, String shareString, String twitterShareString, String url ) {

        boolean shouldUpdateShareString = true;
        boolean shouldUseTwitterShare = false;

        if ( shareIntent.getComponent() != null ) {
            shouldUpdateShareString = !TextUtils.equals( shareIntent.getComponent().getClassName(),
                    CreateFacebookPostActivity.class.getName() );
            shouldUseTwitterShare = TextUtils.equals( shareIntent.getComponent().getClassName(),
                    CreateTweetActivity.class.getName() );
        }

        if ( shouldUpdateShareString ) {
            shareIntent.putExtra( Intent.EXTRA_TEXT, shareString );

            if ( shouldUseTwitterShare ) {
                shareIntent.putExtra( Intent.EXTRA_TEXT, twitterShareString );
            }
        }

        shareIntent.putExtra( "extras.url", url );
    }

    /**
     * Makes one ShareItem per resolved activity, in order. It may add synthetic entries to both
     * the result and resInfos, then sorts the result by getCount in descending order. Facebook and
     * Twitter matches get custom intents, and each item records the resolved package name as its
     * fallback key.
     */
    public static List<ShareItem> getShareIntents( final Context context, final List<ResolveInfo> resInfos, final String shareString,
            final String emailSubject, final String twitterShareString, String shortUrl, String facebookHint ) {

        List<ShareItem> targetedShareIntents = new ArrayList<ShareItem>();

        boolean hasFacebook = false;
        boolean hasTwitter = false;

        if ( !resInfos.isEmpty() ) {
            Intent targetedShareIntent;
            ShareItem shareItem;
            for ( ResolveInfo resolveInfo : resInfos ) {
                // A case-insensitive substring match, so any package whose name contains the
                // Facebook package name takes this branch.
                if ( StringUtils.containsIgnoreCase( resolveInfo.activityInfo.packageName, PACKAGE_FACEBOOK ) ) {
                    // Found Facebook, use custom Intent and skip additional Facebook logic later
                    hasFacebook = true;

                    targetedShareIntent = new Intent( context, CreateFacebookPostActivity.class );
                    targetedShareIntent.putExtra( "extras.hint", facebookHint );
                    targetedShareIntent.putExtra( "extras.url", shortUrl );
                } else {
                    targetedShareIntent = new Intent( Intent.ACTION_SEND );
                    targetedShareIntent.putExtra( Intent.EXTRA_SUBJECT, emailSubject );
                    targetedShareIntent.putExtra( Intent.EXTRA_TEXT, shareString );
                    targetedShareIntent.setType( "text/plain" );

                    targetedShareIntent.setPackage( resolveInfo.activityInfo.packageName );

                    if ( StringUtils.containsIgnoreCase( resolveInfo.activityInfo.packageName, PACKAGE_TWITTER ) ) {
                        // Found Twitter, use custom Intent and skip additional Twitter logic later
                        hasTwitter = true;

                        // Replaces the send intent built just above. This tweet intent sets no
                        // package, so the sorter and BanjoShare fall back to the Twitter package
                        // name stored in the ShareItem.
                        targetedShareIntent = new Intent( context, CreateTweetActivity.class );
                        targetedShareIntent.putExtra( Intent.EXTRA_TEXT, twitterShareString );
                    }
                }

                // Store ShareItem, Intent is target, ResolveInfo is icon and labels
                shareItem = new ShareItem( targetedShareIntent, resolveInfo, resolveInfo.activityInfo.packageName );
                targetedShareIntents.add( shareItem );
            }
        }

        // Manually add Facebook and Twitter intents at top
        if ( !hasFacebook ) {
            // Each helper inserts at index 0. Facebook goes in first and Twitter second, so
            // Twitter leads before sorting. Collections.sort is stable, so equal counts keep that
            // order.
            addFacebookIntent( context, targetedShareIntents, resInfos, shareString, shortUrl, facebookHint );
        }
        if ( !hasTwitter ) {
            addTwitterIntent( context, targetedShareIntents, resInfos, twitterShareString );
        }

        // Sort apps by frequency of use
        Collections.sort( targetedShareIntents, new Comparator<ShareItem>() {

            @Override
            public int compare( ShareItem intentA, ShareItem intentB ) {
                // The package comes from the intent first and the ShareItem second, the same order
                // BanjoShare uses when counting. Comparing B minus A puts higher counts first: A
                // at 5 and B at 2 gives -3, so A goes ahead.
                String packageA = intentA.getTargetedShare().getPackage();
                if ( TextUtils.isEmpty( packageA ) ) {
                    packageA = intentA.getPackageName();
                }

                String packageB = intentB.getTargetedShare().getPackage();
                if ( TextUtils.isEmpty( packageB ) ) {
                    packageB = intentB.getPackageName();
                }

                return getCount( packageB ) - getCount( packageA );
            }
        } );

        return targetedShareIntents;
    }

    private static int getCount( String packageString ) {
        // An empty key counts 0. Preferred keys start at 1, which puts them above apps never
        // picked (0). Once a key has a stored count, that number replaces the base: an app picked
        // twice scores 2, while unused Twitter scores 1.
        int count = 0;

        if ( !TextUtils.isEmpty( packageString ) ) {
            // Preferred share targets start with a base count
            if ( PACKAGE_TWITTER.equals( packageString )
                    || PACKAGE_FACEBOOK.equals( packageString )
                    || PACKAGE_GPLUS.equals( packageString )
                    || PACKAGE_SMS.equals( packageString )
                    || CreateFacebookPostActivity.class.getSimpleName().equals( packageString )
                    || CreateTweetActivity.class.getSimpleName().equals( packageString ) ) {

                // base count
                count = 1;
            }

            // The base count is only the default; a stored value always overrides it.
            count = pref.getInt( packageString, count );
        }

        return count;
    }

    /**
     * The synthetic ResolveInfo carries only an icon and label. It goes to index 0 of resInfos, as
     * the new item does in shareIntents. The item's key is CreateTweetActivity's simple name,
     * which getCount treats as preferred.
     */
    private static void addTwitterIntent( Context context, List<ShareItem> shareIntents, List<ResolveInfo> resInfos, String shareString ) {

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.icon = R.drawable.icon_twitter_normal;
        resolveInfo.labelRes = R.string.twitter;
        resInfos.add( 0, resolveInfo );

        Intent twitterIntent = IntentUtils.getTwitterShareIntent( context, null, shareString );

        ShareItem twitterShareItem = new ShareItem( twitterIntent, resolveInfo, CreateTweetActivity.class.getSimpleName() );
        shareIntents.add( 0, twitterShareItem );
    }

    /**
     * Mirrors addTwitterIntent for Facebook, keyed by CreateFacebookPostActivity's simple name.
     */
    private static void addFacebookIntent( Context context, List<ShareItem> shareIntents, List<ResolveInfo> resInfos, String shareString,
            String shortUrl, String hint ) {

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.icon = R.drawable.icon_facebook_normal;
        resolveInfo.labelRes = R.string.facebook;
        resInfos.add( 0, resolveInfo );

        Intent facebookIntent = IntentUtils.getFacebookShareIntent( context, shortUrl, hint );

        ShareItem facebookShareItem = new ShareItem( facebookIntent, resolveInfo, CreateFacebookPostActivity.class.getSimpleName() );
        shareIntents.add( 0, facebookShareItem );
    }

    /**
     * True only for the G+ package, matched exactly but ignoring case, and only while GPlusHandler
     * is enabled.
     */
    public static boolean shouldUseGPlusShare( String packageName ) {
        return PACKAGE_GPLUS.equalsIgnoreCase( packageName ) && GPlusHandler.isEnabled();
    }

    public static String getPlaceShareUrl( String name, String searchId ) {
        return getShareUrl( ShareType.PLACE, name, searchId );
    }

    public static String getEventShareUrl( String name, String searchId ) {
        return getShareUrl( ShareType.EVENT, name, searchId );
    }

    /**
     * Form-encodes the name before formatting, so spaces become "+". If encoding fails, the raw
     * name is used.
     */
    public static String getShareUrl( ShareType type, String name, String searchId ) {
        try {
            name = URLEncoder.encode( name, "utf8" );
        } catch ( UnsupportedEncodingException e ) {
            // Swallow
            e.printStackTrace();
        }

        return type.format( searchId, name, Locale.getDefault().toString() );

    }

    /**
     * imageUrl is always encoded. sourceName and sourceLink are encoded only when non-empty, and
     * source is used as given. Afterwards every dot in the whole link becomes %2E. For example, an
     * imageUrl of "a.b/c d" is encoded to "a.b%2Fc+d" and ends as "a%2Eb%2Fc+d". String.format
     * writes any null value as "null".
     */
    public static String getDeepLink( String imageUrl, String source, String sourceName, String sourceLink ) {

        try {
            imageUrl = URLEncoder.encode( imageUrl, "utf8" );
        } catch ( UnsupportedEncodingException e ) {
            // Swallow
            e.printStackTrace();
        }

        if ( !TextUtils.isEmpty( sourceLink ) ) {
            try {
                sourceLink = URLEncoder.encode( sourceLink, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                // Swallow
                e.printStackTrace();
            }
        }

        if ( !TextUtils.isEmpty( sourceName ) ) {
            try {
                sourceName = URLEncoder.encode( sourceName, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                // Swallow
                e.printStackTrace();
            }
        }

        // Dots are passed as %2E
        String link = String.format( "full_image?url=%s&source=%s&source_name=%s&source_link=%s", imageUrl, source, sourceName, sourceLink )
                .replace( ".", "%2E" );

        return link;
    }

    /**
     * Same dot replacement as getDeepLink, for a single url parameter.
     */
    public static String getWebDeepLink( String downloadLink ) {

        try {
            downloadLink = URLEncoder.encode( downloadLink, "utf8" );
        } catch ( UnsupportedEncodingException e ) {
            // Swallow
            e.printStackTrace();
        }

        // Dots are passed as %2E
        String link = String.format( "web?url=%s", downloadLink ).replace( ".", "%2E" );

        return link;
    }

    /**
     * Same steps as getDeepLink, with a video path.
     */
    public static String getVideoDeepLink( String videoUrl, String source, String sourceName, String sourceLink ) {

        try {
            videoUrl = URLEncoder.encode( videoUrl, "utf8" );
        } catch ( UnsupportedEncodingException e ) {
            // Swallow
            e.printStackTrace();
        }

        if ( !TextUtils.isEmpty( sourceLink ) ) {
            try {
                sourceLink = URLEncoder.encode( sourceLink, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                // Swallow
                e.printStackTrace();
            }
        }

        if ( !TextUtils.isEmpty( sourceName ) ) {
            try {
                sourceName = URLEncoder.encode( sourceName, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                // Swallow
                e.printStackTrace();
            }
        }

        // Dots are passed as %2E
        String link = String.format( "video?url=%s&source=%s&source_name=%s&source_link=%s", videoUrl, source, sourceName, sourceLink )
                .replace( ".", "%2E" );

        return link;
    }

    /**
     * Joins the provider keys of the update's accounts with commas and encodes the result, so keys
     * "x" and "y" become "x%2Cy". If that gives an empty string, or there is no update, it uses
     * the "extras.media.source" string from extras, and an empty string when that is absent.
     */
    public static String getSourceParam( Bundle extras, SocialUpdate socialUpdate ) {
        String source = "";

        if ( socialUpdate != null ) {
            List<SocialAccount> sources = socialUpdate.getAccounts();

            List<String> sourcesStringList = CollectionUtils.map( sources, new CollectionUtils.Function<SocialAccount, String>() {

                @Override
                public String apply( SocialAccount socialSource ) {
                    return socialSource.getProviderKey();
                }
            } );

            String sourceString = StringUtils.join( sourcesStringList, "," );

            try {
                source = URLEncoder.encode( sourceString, "utf8" );
            } catch ( UnsupportedEncodingException e ) {
                // Swallow
            }
        }

        if ( extras != null && TextUtils.isEmpty( source ) ) {
            source = extras.getString( "extras.media.source" );
            if ( source == null ) {
                source = "";
            }
        }

        return source;
    }

}
