/*
 * Shows one place's image and name as a list item and opens that place's event feed on tap. render
 * stores the Place. The click listener built in the constructor later reads that stored Place,
 * tags analytics with the item's index, and starts EventFeedActivity with the Place as the
 * "extra.place" parcelable.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.AlternateTextView;

public class SimilarEventView extends BaseListItem<Place> {

    /**
     * Holds the place from the latest render and is read when the item is clicked, not when it is
     * built.
     */
    private Place mPlace;

    @InjectView(R.id.event_name)
    AlternateTextView mEventName;

    @InjectView(R.id.event_image)
    ImageView mEventImage;

    /**
     * index is fixed at construction and captured by the listener. It is sent to analytics as a
     * string, so index 3 becomes "3".
     */
    public SimilarEventView(Context context, final int index) {
        super(context);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyIndex("Similar Event View"), String.valueOf(index));

                new IntentBuilder(getContext(), EventFeedActivity.class)
                        .withParcelable("extra.place", mPlace)
                        .withReferrer(mTagName)
                        .startActivity(getContext());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_similar_event;
    }

    @Override
    public void render(Place place) {
        mPlace = place;

        // There is no null check here, so place must not be null.
        ImageLoader.load(place.getImageUrl()).error(R.drawable.error_image).into(mEventImage);
        mEventName.setTextOptions(place.getNameOptions());
    }
}
