/*
 * Shows a share dialog for a social event, or skips it once the user has seen it. The static show
 * method logs an analytics event, then either starts the generic share flow at once or creates
 * this dialog. The dialog reads its event and tag from the arguments in onCreate and builds one
 * BanjoShare, caching that share's URL. onViewCreated injects the views and wires the Twitter,
 * Facebook, Google+, more-options and close buttons to that builder, each dismissing the dialog.
 * It also records that the dialog was seen, so later show calls bypass it.
 */
package com.ralvozo.android.fragment.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.CreateFacebookPostActivity;
import com.ralvozo.android.activity.CreateTweetActivity;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.util.share.BanjoShare;
import com.ralvozo.android.util.share.ShareItem;
import com.ralvozo.android.util.share.ShareUtils;

import java.util.HashMap;
import java.util.Locale;

public class EventsShareDialog extends DialogFragment implements ViewInjector {

    /**
     * Filled with Locale.US so %f always uses a dot as the decimal separator. %f prints six
     * decimals, so a latitude of 40.5 becomes 40.500000.
     */
    public static final String EVENT_DEEP_LINK_FORMAT = "event_feed?lat=%f&lon=%f&name=%s&id=%s";
    public static final String TAG = EventsShareDialog.class.getSimpleName();

    /**
     * Background asset paths; onViewCreated picks one by asking DeviceUtils whether the device is
     * a tablet.
     */
    private final String PATH_PHONE = "tour/ic_share_placeholder.jpg";
    private final String PATH_TABLET = "tour/ic_share_placeholder_xlarge.jpg";

    private SocialEvent mEvent;
    @Deprecated
    private Place mPlace;
    private String mTAG;

    @InjectView(R.id.twitter_share)
    private ImageView mTwitterShare;
    @InjectView(R.id.facebook_share)
    private ImageView mFacebookShare;
    @InjectView(R.id.gplus_share)
    private ImageView mGPlusShare;
    @InjectView(R.id.close_button)
    private View mCloseButton;
    @InjectView(R.id.more_option_button)
    private View mMoreOptionButton;

    @InjectView(R.id.share_background)
    private ImageView mBackgroundImage;

    /**
     * Built once in onCreate and shared by every button listener; its URL is copied into
     * mEventShareUrl at the same time.
     */
    private BanjoShare mBuild;
    private String mEventShareUrl;

    public EventsShareDialog() {
    }

    /**
     * Keeps the values in the arguments bundle rather than in fields, so they come back in
     * onCreate when the framework re-creates the fragment through the empty constructor.
     */
    public EventsShareDialog(SocialEvent event, Place place, String tag) {
        Bundle args = new Bundle();
        args.putParcelable("extra.event", event);
        args.putParcelable("extra.place", place);
        args.putString("extra.tag", tag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mEvent = args.getParcelable("extra.event");
            mPlace = args.getParcelable("extra.place");
            mTAG = args.getString("extra.tag");
        }

        // Casts the host to AbstractActivity, so the dialog can only be hosted by one; the builder
        // needs it for string resources and for starting the share.
        mBuild = getShareBuilder(mEvent, (AbstractActivity) getActivity(), mTAG);
        mEventShareUrl = mBuild.getUrl();
    }

    /**
     * Shared by onCreate and the static show path, so both produce the same share: title, subject,
     * text with a short-URL placeholder, event URL, deep link, and the event id as metadata.
     */
    private static BanjoShare getShareBuilder(SocialEvent event, AbstractActivity abstractActivity, String tag) {
        // if our events are null then theres a 99% chance of a crash happening so lets just make sure we have values.
        String eventName = (event != null) ? event.getName() : "";
        String eventId = (event != null) ? event.getId() : "";

        BanjoShare build = new BanjoShare.Builder(abstractActivity, tag)
                .type(ShareUtils.ShareType.EVENT)
                .dialogTitle(String.format("%s %s", abstractActivity.getString(R.string.share), eventName))
                .text(R.string.share_place, eventName, "share.args.shorturl")
                .subject(abstractActivity.getString(R.string.share_place_subject, eventName))
                .url(ShareUtils.getEventShareUrl(eventName, eventId))
                .facebookHint(abstractActivity.getString(R.string.share_event_hint))
                .googlePlusTitle(eventName)
                .callToAction("VISIT")
                .deepLink(String.format(Locale.US, EVENT_DEEP_LINK_FORMAT, event.getLatitude(), event.getLongitude(), eventName, event.getId()))
                .metaData(eventId)
                .build();
        // Started before returning, so every caller receives a builder whose URL shortening is
        // already under way.
        build.makeUrlShortenRequest();

        return build;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events_share, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection goes through findViewById below, which needs getView(), so it can only run
        // after onCreateView has returned.
        Injector.injectViews(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent ARGB value, so nothing but the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // twitter share onclickListener
        mTwitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twitter gets the cached URL plus the builder's share string; Facebook, below,
                // gets the URL with a fixed hint instead.
                Intent twitterShareIntent = IntentUtils.getTwitterShareIntent(getActivity(), mEventShareUrl, mBuild.getShareString(false));
                ShareItem shareItem = new ShareItem(twitterShareIntent, null, CreateTweetActivity.class.getSimpleName());
                mBuild.startShareIntent(shareItem);
                // Each target hands its intent to the builder and then closes the dialog.
                dismiss();
            }
        });

        // fb share onclickListener
        mFacebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookShareIntent = IntentUtils.getFacebookShareIntent(getActivity(), mEventShareUrl, getString(R.string.share_event_hint));
                ShareItem shareItem = new ShareItem(facebookShareIntent, null, CreateFacebookPostActivity.class.getSimpleName());
                mBuild.startShareIntent(shareItem);
                dismiss();
            }
        });

        // gplus share onclickListener
        mGPlusShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuild.startGPlusShare();
                dismiss();
            }
        });

        // cancel dialog
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mMoreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the builder's generic share flow, the same one show opens directly once
                // the dialog has been seen.
                mBuild.start();
                dismiss();
            }
        });

        // set image
        String assetPath = DeviceUtils.isTablet() ? PATH_TABLET : PATH_PHONE;
        // Decodes the chosen asset sized against the display width.
        Bitmap tourBackground = ImageUtils.getBitmapFromAsset(getActivity(), assetPath, ImageUtils.getDisplayWidth());
        mBackgroundImage.setImageBitmap(tourBackground);

        // Marked only after the view is fully wired, so a dialog that never reaches this point is
        // offered again on the next show call.
        FirstExperienceUtils.setHasSeenFirstExperience("share.dialog");
    }

    @Override
    public View findViewById(int id) {
        // Required by ViewInjector; it returns null lookups or fails if called before the view
        // exists.
        return getView().findViewById(id);
    }

    /**
     * Entry point for event sharing; tags the click with the event id on every call, before
     * deciding between dialog and direct share.
     */
    public static void show(AbstractActivity activity, SocialEvent event, String tag) {
        HashMap<String, String> paramMap = AnalyticsUtil.getParamMap("Event Share Click", Pair.create("Id", event.getId()));
        BanjoAnalytics.tagEvent(activity.getClass().getSimpleName(), paramMap);

        // The first call shows the dialog, which sets this flag; every later call skips straight
        // to the builder's generic share.
        if (FirstExperienceUtils.hasSeenFirstExperience("share.dialog")) {
            BanjoShare build = getShareBuilder(event, activity, tag);
            build.start();
        } else {
            EventsShareDialog dialog = new EventsShareDialog(event, null, tag);
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
