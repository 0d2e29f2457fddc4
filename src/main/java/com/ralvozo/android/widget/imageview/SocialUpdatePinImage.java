/*
 * Draws a map pin with the user's profile face inside it and, for active users, a small badge near
 * the pin's lower right. The face bitmap comes through the inherited BanjoImageView loading that
 * setUpdate starts. onDraw replaces the parent's drawing entirely and positions the pin, face and
 * badge itself. The pin drawable, chosen by whether the update is from a friend, also fixes the
 * view's measured height.
 */
package com.ralvozo.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;

/**
 * Draws a pin-n-face view for the map.
 */
public class SocialUpdatePinImage extends BanjoImageView {

    /**
     * In dp; onDraw multiplies it by the screen density.
     */
    private static final int PADDING = 2;
    private Drawable mPinDrawable;
    /**
     * Square area the face is scaled into, from the inset to the pin width minus the inset on both
     * axes. Example: a 60 px wide pin with a 6 px inset gives (6, 6, 54, 54).
     */
    private Rect mFaceRect;
    private SocialUpdate mUpdate;
    private CacheType mCache;

    public SocialUpdatePinImage(final Context context) {
        this(context, null);
    }

    public SocialUpdatePinImage(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialUpdatePinImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SocialUserImage);
        // cacheType is read as an integer and used as an ordinal into
        // CacheType.values(); if absent it is 0, the first constant, and a value past the last
        // constant throws.
        int cache = typedArray.getInt(R.styleable.SocialUserImage_cacheType, 0);
        typedArray.recycle();

        // Community pin until setUpdate picks one; the face rectangle below is sized from this
        // drawable.
        mPinDrawable = getResources().getDrawable(R.drawable.map_pin_community);

        int pinInset = getResources().getDimensionPixelSize(R.dimen.map_pin_edge);
        int pinInsetBottom = mPinDrawable.getIntrinsicWidth() - pinInset;
        mFaceRect = new Rect(pinInset, pinInset, pinInsetBottom, pinInsetBottom);

        mCache = CacheType.values()[cache];
    }

    public void setCacheType(CacheType cache) {
        mCache = cache;
    }

    public SocialUpdate getUpdate() {
        return mUpdate;
    }

    public void setUpdate(final SocialUpdate update) {
        // Calls equals on the argument, so update must be non-null. An equal update skips both the
        // pin change and the image reload.
        if (!update.equals(mUpdate)) {
            mUpdate = update;

            if (mUpdate != null && mUpdate.isFriend()) {
                mPinDrawable = getResources().getDrawable(R.drawable.map_pin_friends);
            } else {
                mPinDrawable = getResources().getDrawable(R.drawable.map_pin_community);
            }

            // With an id of 0, BanjoImageView's error handler leaves the image unchanged rather
            // than setting an error image.
            ImageCache.loadUrl(mUpdate.getUser().getImageThumbUrl()).imageType(ImageType.PROFILE).cacheType(mCache).error(0).into(this);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent call also refreshes BanjoImageView's cached width. Then the measured width is
        // kept and the height is forced to the pin's intrinsic height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();

        if (mPinDrawable != null) {
            setMeasuredDimension(measuredWidth, mPinDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (mPinDrawable != null) {

            int pinWidth = mPinDrawable.getIntrinsicWidth();
            int pinHeight = mPinDrawable.getIntrinsicHeight();
            // The pin is drawn at its intrinsic size from the top-left corner, whatever the view's
            // size.
            mPinDrawable.setBounds(0, 0, pinWidth, pinHeight);
            mPinDrawable.draw(canvas);

            BitmapDrawable faceDrawable = (BitmapDrawable) getDrawable();
            // The face is drawn only when its bitmap exists and is not recycled.
            if (faceDrawable != null && faceDrawable.getBitmap() != null && !faceDrawable.getBitmap().isRecycled()) {
                faceDrawable.setBounds(mFaceRect);
                faceDrawable.draw(canvas);
            }

            // Badge sits inside the pin's lower right edge. Example: a 60x80 pin, a 16x16 badge,
            // pin_bottom 10, map_pin_edge 6 and density 2 (padding 4) give bounds (34, 50, 50,
            // 66).
            if (mUpdate != null && mUpdate.getUser().isActive()) {
                Drawable banjo = getResources().getDrawable(Provider.BANJO.getSmallIconId());
                int badgeWidth = banjo.getIntrinsicWidth();
                int badgeHeight = banjo.getIntrinsicHeight();

                int pinBottomSpace = getResources().getDimensionPixelSize(R.dimen.pin_bottom);
                int pinRightSpace = getResources().getDimensionPixelSize(R.dimen.map_pin_edge);

                int padding = (int) (PADDING * getResources().getDisplayMetrics().density);
                int badgeLeft = pinWidth - badgeWidth - pinRightSpace - padding;
                int badgeTop = pinHeight - badgeHeight - pinBottomSpace - padding;
                int badgeRight = pinWidth - padding - pinRightSpace;
                int badgeBottom = pinHeight - pinBottomSpace - padding;
                banjo.setBounds(badgeLeft, badgeTop, badgeRight, badgeBottom);
                banjo.draw(canvas);
            }

        }
    }
}
