/*
 * Shows one Place as a list row: an image, a title, an optional sub title with the location, and
 * either a date or a share button. The annotated fields are filled by the matching view injector
 * before render uses them. render reads the share button's visibility, so calling
 * setShareButtonVisible(true) before render keeps the date hidden.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.widget.AlternateTextView;

import java.text.DateFormat;
import java.util.Date;

public class PlaceListItem extends BaseListItem<Place> {

    @InjectView(R.id.event_image)
    ImageView mEventImage;

    @InjectView(R.id.event_title)
    AlternateTextView mEventTitle;

    @InjectView(R.id.event_sub_title)
    TextView mEventSubTitle;

    @InjectView(R.id.event_time)
    TextView mEventTime;

    @InjectView(R.id.share_button)
    ImageView mShareButton;

    public PlaceListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_place;
    }

    @Override
    public void render(Place place) {
        // A null place hides the whole row instead of showing stale content.
        if (place == null) {
            setVisibility(View.GONE);
        } else {
            ImageLoader.load(place.getImageUrl())
                    .setLabel(place.getName())
                    .error(R.drawable.error_image)
                    .into(mEventImage);
            mEventTitle.setTextOptions(place.getNameOptions());

            String locationName = place.getLocationName();
            // The sub title appears only for a non-empty location name on items whose isPlace() is
            // false, so an item with isPlace() true never shows it.
            if (!StringUtils.isEmpty(locationName) && !place.isPlace()) {
                mEventSubTitle.setVisibility(View.VISIBLE);
                mEventSubTitle.setText(locationName);
            } else {
                mEventSubTitle.setVisibility(View.GONE);
            }

            // The date is shown only for events while the share button is hidden, so render never
            // shows both at once. The cast relies on isEvent() meaning the object is a
            // SocialEvent.
            if (place.isEvent() && mShareButton.getVisibility() != View.VISIBLE) {
                SocialEvent event = (SocialEvent) place;
                Date date = event.getDisplayDate();
                if (date != null) {
                    // MEDIUM style in the default locale, so the text length and order depend on
                    // the device locale.
                    mEventTime.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
                    mEventTime.setVisibility(View.VISIBLE);
                } else {
                    mEventTime.setVisibility(View.GONE);
                }
            } else {
                mEventTime.setVisibility(View.GONE);
            }

            // Restores visibility in case this view last rendered a null place.
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two views swap: true shows the share button and hides the date, and false does the
     * reverse.
     */
    public void setShareButtonVisible(boolean visible) {
        mShareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEventTime.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setShareButtonClickListener(View.OnClickListener onClickListener) {
        mShareButton.setOnClickListener(onClickListener);
    }
}
