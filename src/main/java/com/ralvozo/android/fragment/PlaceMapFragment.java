/*
 * Abstract map fragment for a place feed that turns model results into map content and draws group
 * pins. Each successful load goes to subclasses either to append items or to replace every item,
 * depending on whether the response continues an earlier page. The item container is faded in the
 * first time loading finishes. getClusterBitmap draws a count badge onto a pin image; it builds
 * the background drawable and the text paint once, keeps them in fields, and takes a spare bitmap
 * from BitmapCollector before making a new one. Subclasses supply onPlaceReady, replaceMapItems
 * and addItemsToMap.
 */
package com.ralvozo.android.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.updates.PlaceFeedUpdates;
import com.ralvozo.android.view.MessageView;
import com.google.maps.android.clustering.Cluster;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Fragment that implements google maps
 */

public abstract class PlaceMapFragment<T> extends BasePlaceFeedFragment {

    //----------------------------------------------------------------------------------------------
    // VIEWS
    //----------------------------------------------------------------------------------------------

    @InjectView(R.id.container)
    ViewGroup mContainer;

    @InjectView(R.id.zoom_warning)
    MessageView mZoomWarning;

    //----------------------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------------------

    protected boolean mMapLaidOut;
    protected boolean mAdjustingMap;

    protected ObjectAnimator mZoomWarningAnimator;

    /**
     * Loaded on the first getClusterBitmap call and reused for every later cluster, as is the
     * paint below.
     */
    private Drawable mClusterBackground;
    private Paint mTextPaint;

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE
    //----------------------------------------------------------------------------------------------

    @Override
    public String getTagName() {
        return "Place Map";
    }

    //----------------------------------------------------------------------------------------------
    // HELPERS
    //----------------------------------------------------------------------------------------------

    public abstract void onPlaceReady();

    /**
     * Always reports true, whatever the map is showing.
     */
    @Override
    protected boolean canChildScrollUp() {
        return true;
    }

    public int getClusterDrawableResource() {
        return R.drawable.ic_map_pin;
    }

    protected abstract void replaceMapItems(List<FeedItem> feedItems, boolean updateBounds);

    protected abstract void addItemsToMap(List<FeedItem> feedItems);

    //----------------------------------------------------------------------------------------------
    // DRAWING
    //----------------------------------------------------------------------------------------------

    /**
     * helper that draws the item count onto the group pin and returns the bitmap
     *
     * @param cluster group
     */
    public Bitmap getClusterBitmap(Cluster<SocialUpdate> cluster) {

        // Bounds are set once to the intrinsic size, so draw fills the bitmap from its top-left
        // corner.
        if (mClusterBackground == null) {
            mClusterBackground = BanjoApplication.getContext().getResources().getDrawable(R.drawable.ic_map_pin_group);
            mClusterBackground.setBounds(0, 0, mClusterBackground.getIntrinsicWidth(), mClusterBackground.getIntrinsicHeight());
        }

        // The bitmap is exactly as large as the pin image, so pin and text line up with no
        // scaling.
        Size bitmapSize = new Size(mClusterBackground.getIntrinsicWidth(), mClusterBackground.getIntrinsicHeight());

        Bitmap bitmap = BitmapCollector.getReusableBitmap(bitmapSize);
        // With no spare bitmap of this size, a new ARGB_8888 bitmap is made; it has an alpha
        // channel, so the pin's transparent parts stay clear.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bitmapSize.width, bitmapSize.height, Bitmap.Config.ARGB_8888);
        } else {
            // A reused bitmap still holds the last cluster's pin and number, which would show
            // through without this erase.
            bitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(bitmap);

        mClusterBackground.draw(canvas);

        // The count is capped so the badge never shows more than two digits: a cluster of 150
        // items is drawn as "99".
        int count = Math.min(cluster.getItems().size(), 99);
        String text = String.valueOf(count);

        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(Typeface.SANS_SERIF);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(BanjoApplication.getContext().getResources().getDimension(R.dimen.text_small));
        }

        // draw number
        int x = canvas.getWidth() / 2;
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down far enough to centre the glyphs vertically; with height 40, ascent -10 and descent
        // 3, y = 20 - (-3.5) = 23.5, truncated to 23.
        int y = (int) (canvas.getHeight() / 2 - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
        // With the paint's CENTER alignment, x marks the middle of the text, not its left edge.
        canvas.drawText(text, x, y, mTextPaint);

        return bitmap;
    }

    //----------------------------------------------------------------------------------------------
    // EVENTS
    //----------------------------------------------------------------------------------------------

    @Override
    public void onModelSuccess(PlaceFeedUpdates updates) {
        super.onModelSuccess(updates);

        FeedUpdatesResponse response = updates.getLastResponse();
        // A non-zero offset means this response is a later page, so its items are added to the
        // existing groups; offset 0 is a fresh load that rebuilds them and may refit the map
        // bounds.
        if (response.getOffset() > 0) {
            // add items to current group
            addItemsToMap(updates.getLastFeedItems());
        } else {
            // recreate the groups
            replaceMapItems(updates.getLastFeedItems(), updates.shouldAdjustMapBounds());
        }
    }

    @Override
    public void onModelFinishLoading(PlaceFeedUpdates model) {
        super.onModelFinishLoading(model);

        // Only the first finished load fades the container in; later loads find it visible and
        // skip the animation.
        if (mContainer.getVisibility() != View.VISIBLE) {
            mContainer.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mContainer, "alpha", 0, 1).start();
        }
    }
}
