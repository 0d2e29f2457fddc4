/*
 * Content view for a dialog that offers to share an event to Facebook. The constructor inflates
 * the layout and binds the views. Callers then chain render to show the place's name and image,
 * and setClickListener to wire the close and share buttons to a dialog and a share provider.
 * setShareMessage optionally adds a message. Both buttons dismiss the dialog and tag analytics.
 * Share also records the place id in EventShareCache.
 */
package com.ralvozo.android.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.share.EventShareCache;
import com.ralvozo.android.share.ShareProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class EventSharePopupView extends FrameLayout {

    @InjectView(R.id.event_name)
    TextView mEventName;

    @InjectView(R.id.close)
    ImageView mCloseButton;

    @InjectView(R.id.event_image)
    BanjoImageView mEventImage;

    @InjectView(R.id.popup_share_message)
    TextView mShareMessage;

    @InjectView(R.id.share_container)
    View mShareButton;

    @InjectView(R.id.share_text)
    TextView mShareText;

    public EventSharePopupView(Context context) {
        super(context);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_event_share_popup, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Returns this so it can be chained with setClickListener. The image is loaded asynchronously
     * into mEventImage through ImageLoader.
     */
    public EventSharePopupView render(final Place place) {
        mEventName.setText(place.getName());
        ImageLoader.load(place.getDisplayImageUrl()).into(mEventImage);

        return this;
    }

    /**
     * The dialog, provider and place are captured by both listeners, so calling this again
     * replaces them with listeners bound to the new arguments.
     */
    public EventSharePopupView setClickListener(final AlertDialog alertDialog, final ShareProvider shareProvider,
                                                final Place place) {
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtils.dismissDialog(alertDialog);
                BanjoAnalytics.tag(getTagName(), "Action", "Cancel");
            }
        });

        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BanjoAnalytics.tag(getTagName(), "Action", "Share");

                // The dialog is dismissed before the share starts. The provider receives this
                // popup's tag name before the Facebook share is started.
                WidgetUtils.dismissDialog(alertDialog);
                shareProvider.setTagName(getTagName());
                shareProvider.startProviderShare(SocialProvider.FACEBOOK);

                // The place id is recorded right after the share starts. Its outcome is not
                // checked here.
                EventShareCache.get().put(place.getId());
            }
        });

        return this;
    }

    public void setShareMessage(String message, String buttonText){
        mShareText.setText(buttonText);

        // An empty message hides the message view with GONE, so it takes no space. The button text
        // is set in either case.
        if(StringUtils.isNotEmpty(message)){
            mShareMessage.setText(message);
            mShareMessage.setVisibility(VISIBLE);
        } else {
            mShareMessage.setVisibility(GONE);
        }
    }

    public String getTagName() {
        return "Event Share Popup";
    }

}
