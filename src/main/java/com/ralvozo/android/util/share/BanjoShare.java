/*
 * Runs one share action from an activity. It formats the message from a string resource and its
 * arguments, asks the package manager which apps accept a plain-text send, and shows a dialog of
 * those targets as built and sorted by ShareUtils. A pick is counted in ShareUtils.pref and sent
 * to analytics, then goes either to the G+ share flow or straight to its intent. While no short
 * URL exists, the launch is parked in pendingShareIntent or pendingGooglePlusShare, and
 * urlShortenerListener finishes it when URLShortener replies, so start must run first because it
 * fires that request. Instances come only from the nested Builder.
 */
package com.ralvozo.android.util.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.adapter.ShareChooserAdapter;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.gplus.GPlusHandler;
import com.ralvozo.android.util.gplus.GPlusShareBuilder;

import java.util.List;

public class BanjoShare {

    private static final String TAG = BanjoShare.class.getSimpleName();
    /**
     * Marker value for textArgs. Wherever it appears, getShareString and getTwitterShareString put
     * the current shortUrl in that slot, or an empty string when building G+ text.
     */
    public static final String ARG_SHORTURL = "share.args.shorturl";

    public static final String SHARE_IMAGE_URL_FORMAT = "http://share.example/m/photo/?url=%s&name=%s&locale=%s";
    public static final String SHARE_VIDEO_URL_FORMAT = "http://share.example/m/video/?url=%s&name=%s&locale=%s";
    public static final String SHARE_SOURCE_FORMAT = "&source=%s&source_name=%s&source_link=%s";

    protected ShareUtils.ShareType type;
    protected String dialogTitle;
    protected int text;
    protected String[] textArgs;
    /**
     * String resource id for the Twitter text, formatted with the same textArgs as text. Zero
     * means none, and the main text is reused.
     */
    protected int twitterText;
    protected String facebookHint;
    protected String subject;
    protected String googlePlusTitle;

    /**
     * Seeded from the builder and replaced by the shortener's result. While it is empty,
     * startShareIntent and startGPlusShare park the share instead of launching it.
     */
    protected String shortUrl;
    protected String url;
    protected String deepLink;
    private final String tag;

    private final String metaData;

    protected double latitude;
    protected double longitude;

    protected String callToAction;

    /**
     * Set by startGPlusShare when there is no short URL yet; the listener consumes it and clears
     * it.
     */
    protected boolean pendingGooglePlusShare;
    /**
     * Holds the one intent picked before the short URL arrived. A second pick during the wait
     * overwrites the first; the listener launches it and clears it.
     */
    protected Intent pendingShareIntent;

    protected String imageUrl;

    private AbstractActivity context;

    /**
     * Called when URLShortener returns. It hides the mask shown while the share was parked, stores
     * the short URL, then replays whichever share is pending. Clearing each pending marker after
     * launch keeps a later callback from starting the same share again.
     */
    private URLShortener.UrlShortenerListener urlShortenerListener = new URLShortener.UrlShortenerListener() {

        @Override
        public void onUrlShortened( String newUrl, String newShortUrl ) {
            context.hideLoadingMask();
            // This must come before the calls below, because getShareString, getTwitterShareString
            // and getGooglePlusShareBuilder all read shortUrl when they are called.
            shortUrl = newShortUrl;

            if ( pendingShareIntent != null ) {
                // The parked intent was built with the text as it stood before shortening. Its
                // text and URL extras are rewritten here so the message carries the new short
                // link.
                ShareUtils.updateShareIntent( pendingShareIntent, getShareString( false ), getTwitterShareString(), newShortUrl );
                context.startActivity( pendingShareIntent );
                pendingShareIntent = null;
            }

            if ( pendingGooglePlusShare ) {
                Intent shareIntent = getGooglePlusShareBuilder().build();
                context.startActivityForResult( shareIntent, GPlusHandler.REQUEST_CODE_SHARE );

                pendingGooglePlusShare = false;
            }
        }
    };

    /**
     * Only Builder.build calls this, and it copies each builder field once. The pending fields are
     * not copied, so they start as false and null.
     */
    private BanjoShare( Builder builder ) {
        context = builder.context;
        type = builder.type;
        dialogTitle = builder.dialogTitle;
        text = builder.text;
        textArgs = builder.textArgs;
        subject = builder.subject;
        url = builder.url;
        shortUrl = builder.shortUrl;
        latitude = builder.latitude;
        longitude = builder.longitude;
        twitterText = builder.twitterText;
        facebookHint = builder.facebookHint;
        googlePlusTitle = builder.googlePlusTitle;
        callToAction = builder.callToAction;
        deepLink = builder.deepLink;
        imageUrl = builder.imageUrl;
        tag = builder.tag;
        metaData = builder.metaData;
    }

    /**
     * Skips everything if the activity is finishing. The shorten request goes first so it can run
     * while the user is choosing. The items are built with the text as it stands now, and
     * startShareIntent or the listener refreshes it later through updateShareIntent.
     */
    public void start() {
        if ( !context.isFinishing() ) {
            makeUrlShortenRequest();

            String shareString = getShareString( false );
            Intent sendIntent = IntentUtils.getSendIntent( shareString, subject );
            // One ResolveInfo comes back per activity that accepts the send intent.
            // getShareIntents may insert synthetic Facebook and Twitter entries at the front of
            // this same list.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities( sendIntent, 0 );

            final List<ShareItem> shareItems = ShareUtils.getShareIntents(
                    context, resInfo, getShareString( false ), subject, getTwitterShareString(), shortUrl, facebookHint );

            new AlertDialog.Builder( context )
                    .setTitle( dialogTitle )
                    .setAdapter( new ShareChooserAdapter( context, shareItems ), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            // which is the row position in the adapter. That adapter shows
                            // shareItems in the order getShareIntents sorted them, so the index
                            // selects the matching item.
                            startShareIntent( shareItems.get( which ) );
                        }
                    } )
                    .show();
        }
    }

    /**
     * A request is made only when there is no short URL yet and a long url to shorten. The reply
     * arrives later on urlShortenerListener, not on this call.
     */
    public void makeUrlShortenRequest() {
        if ( TextUtils.isEmpty( shortUrl ) && !TextUtils.isEmpty( url ) ) {
            URLShortener.shortenUrl( url, latitude, longitude, urlShortenerListener );
        }
    }

    /**
     * Works out a usage key for the chosen target: the intent's package, else the package stored
     * in the ShareItem, else the short class name of the intent's component. The key is counted
     * and logged. The pick then goes to G+ handling, launches now, or is parked until the short
     * URL exists.
     */
    public void startShareIntent( ShareItem shareItem ) {
        Intent intent = shareItem.getTargetedShare();

        String intentPackage = intent.getPackage();
        if ( TextUtils.isEmpty( intentPackage ) ) {
            intentPackage = shareItem.getPackageName();
        }
        if ( TextUtils.isEmpty( intentPackage ) ) {
            intentPackage = intent.getComponent().getShortClassName();
        }

        // Adds one to the stored count for this key, so 3 becomes 4. getCount reads the same key
        // to sort the list next time, and the comparator derives its key in the same order
        // (package first, then ShareItem name).
        int count = ShareUtils.pref.getInt( intentPackage, 0 );
        ShareUtils.pref.putInt( intentPackage, ++count );

        // A blank string stands in as the label when no key could be found. The metadata event is
        // sent only when metaData was given. Its key comes from the share type: "Event Id" for
        // EVENT, an empty string for the other types.
        BanjoAnalytics.tagEvent( TAG, "Share " + type.toString(), TextUtils.isEmpty( intentPackage ) ? " " : intentPackage );
        BanjoAnalytics.tagEvent( TAG, "Share " + type.toString() + " - View", tag );
        if ( !TextUtils.isEmpty( metaData ) ) {
            BanjoAnalytics.tagEvent( TAG, "Share " + type.toString() + " - " + type.getAnalyticKey(), metaData );
        }

        // The G+ app is routed to startGPlusShare, but only while GPlusHandler is enabled. It does
        // not use the resolved send intent.
        if ( intentPackage != null && ShareUtils.shouldUseGPlusShare( intentPackage ) ) {
            startGPlusShare();
        } else {
            // A short URL is already known, so the intent is refreshed and launched at once.
            if ( !TextUtils.isEmpty( shortUrl ) ) {
                // We already have a short URL, update existing Intent
                ShareUtils.updateShareIntent( intent, getShareString( false ), getTwitterShareString(), shortUrl );
                context.startActivity( intent );
            } else {
                // No short URL yet: keep the intent and show the loading mask until the listener
                // launches it.
                pendingShareIntent = intent;
                context.showLoadingMask();
            }
        }
    }

    /**
     * Does nothing while G+ is disabled. When the account is not connected, this only starts the
     * login; the share is not resumed here. When connected, it launches at once if a short URL
     * exists, or else sets the pending flag for the listener.
     */
    public void startGPlusShare() {
        if ( GPlusHandler.isEnabled() ) {
            GPlusHandler googlePlusHandler = context.getGooglePlusHandler();

            if ( !googlePlusHandler.isConnected() ) {
                googlePlusHandler.onGPlusLogin();
            } else {
                GPlusShareBuilder shareBuilder = getGooglePlusShareBuilder();

                if ( !TextUtils.isEmpty( shortUrl ) ) {
                    IntentUtils.startGPlusIntent( context, shareBuilder, GPlusHandler.REQUEST_CODE_SHARE );
                } else {
                    pendingGooglePlusShare = true;
                    context.showLoadingMask();
                }
            }
        }
    }

    /**
     * Builds a new argument array from textArgs with each ARG_SHORTURL marker replaced, then
     * formats the text resource with it. Example: a resource "Look: %1$s %2$s" with args {"Cafe",
     * ARG_SHORTURL} and shortUrl "s.example/ab" gives "Look: Cafe s.example/ab". With googlePlus
     * true it gives "Look: Cafe ", and the link goes in setContentUrl instead. Builder.text must
     * have been called, so textArgs is set.
     */
    public String getShareString( boolean googlePlus ) {
        String[] args = new String[textArgs.length];
        String arg;

        for ( int i = 0; i < args.length; i++ ) {
            arg = textArgs[i];

            if ( TextUtils.equals( arg, ARG_SHORTURL ) ) {
                // The short URL is left blank for G+
                if ( googlePlus ) {
                    args[i] = "";
                } else {
                    args[i] = shortUrl;
                }
            } else {
                args[i] = arg;
            }
        }

        return context.getString( text, (Object[]) args );
    }

    /**
     * Uses the same textArgs for a separate resource, so that resource must use compatible
     * placeholders. Unlike getShareString, the marker is always given shortUrl here, because there
     * is no G+ case.
     */
    protected String getTwitterShareString() {
        String shareString;

        if ( twitterText == 0 ) {
            shareString = getShareString( false );
        } else {
            String[] args = new String[textArgs.length];
            String arg;

            for ( int i = 0; i < args.length; i++ ) {
                arg = textArgs[i];

                if ( TextUtils.equals( arg, ARG_SHORTURL ) ) {
                    args[i] = shortUrl;
                } else {
                    args[i] = arg;
                }
            }

            shareString = context.getString( twitterText, (Object[]) args );
        }

        return shareString;
    }

    /**
     * Reads shortUrl and builds the G+ text at the moment of the call. This is why the listener
     * builds a new one after shortening instead of reusing an earlier builder. An empty imageUrl
     * is passed as a null image.
     */
    protected GPlusShareBuilder getGooglePlusShareBuilder() {
        GPlusHandler googlePlusHandler = context.getGooglePlusHandler();
        return googlePlusHandler.getShareBuilder( type.getAnalyticType() ).addCallToAction( callToAction, deepLink ).setTitle( googlePlusTitle )
                .setShareSubject( getShareString( true ) ).setContentUrl( shortUrl )
                .setImageUrl( !TextUtils.isEmpty( imageUrl ) ? Uri.parse( imageUrl ) : null );
    }

    public String getUrl() {
        return url;
    }

    /**
     * Collects the share settings. The context and analytics tag are required up front. The int
     * overloads of dialogTitle and subject resolve their string resource at once through that
     * context. Anything not set stays null or zero: a zero twitterText means the main text is
     * reused, and a zero latitude or longitude is passed to the shortener as is.
     */
    public static class Builder {

        private AbstractActivity context;
        private ShareUtils.ShareType type;
        private String dialogTitle;
        private String[] textArgs;
        private int text;
        private int twitterText;
        private String facebookHint;
        private String subject;
        private String shortUrl;
        private String googlePlusTitle;
        private String callToAction;
        private String deepLink;
        private String tag;
        private String url;
        private String metaData;
        private String imageUrl;

        private double latitude;
        private double longitude;

        public Builder( AbstractActivity context, String tag ) {
            this.context = context;
            this.tag = tag;
        }

        public Builder type( ShareUtils.ShareType type ) {
            this.type = type;
            return this;
        }

        public Builder dialogTitle( String title ) {
            dialogTitle = title;
            return this;
        }

        public Builder dialogTitle( int title ) {
            dialogTitle = context.getString( title );
            return this;
        }

        /**
         * Plain strings are inserted into the resource as given. Pass ARG_SHORTURL for the slot
         * that should receive the short link. Calling this with no args leaves an empty array.
         */
        public Builder text( int text, String... textArgs ) {
            this.text = text;
            this.textArgs = textArgs;
            return this;
        }

        public Builder subject( String subject ) {
            this.subject = subject;
            return this;
        }

        public Builder subject( int subject ) {
            this.subject = context.getString( subject );
            return this;
        }

        public Builder url( String url ) {
            this.url = url;
            return this;
        }

        public Builder shortUrl( String shortUrl ) {
            this.shortUrl = shortUrl;
            return this;
        }

        public Builder latitude( double latitude ) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude( double longitude ) {
            this.longitude = longitude;
            return this;
        }

        public Builder twitterText( int twitterText ) {
            this.twitterText = twitterText;
            return this;
        }

        public Builder facebookHint( String facebookHint ) {
            this.facebookHint = facebookHint;
            return this;
        }

        public Builder googlePlusTitle( String googlePlusTitle ) {
            this.googlePlusTitle = googlePlusTitle;
            return this;
        }

        public Builder callToAction( String callToAction ) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder deepLink( String deepLink ) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder imageUrl( String imageUrl ) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder metaData( String metaData ) {
            this.metaData = metaData;
            return this;
        }

        public BanjoShare build() {
            return new BanjoShare( this );
        }
    }
}
