/*
 * Inflates its layout once in the constructor and keeps the image and name views, so render only
 * fills them in and can be called again when the row is reused.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.widget.imageview.BanjoImageView;

/**
 * Feed row asking to share the event; the list's item click starts the share.
 */
public class EventShareView extends LinearLayout {

    private BanjoImageView mEventImage;
    private TextView mEventName;

    public EventShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_event_share, this, true);
        mEventImage = (BanjoImageView) findViewById(R.id.event_image);
        mEventName = (TextView) findViewById(R.id.event_name);
    }

    public void render(SocialEvent event) {
        ImageCache.loadUrl(event.getDisplayImageUrl()).into(mEventImage);
        // The event name is formatted into the share_thing string resource, so the wording of the
        // prompt comes from resources, not code.
        mEventName.setText(getContext().getString(R.string.share_thing, event.getName()));
    }
}
