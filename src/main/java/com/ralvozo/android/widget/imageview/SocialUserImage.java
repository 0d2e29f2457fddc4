/*
 * Shows a user's thumbnail loaded through ImageCache and, for active users, draws a small
 * Provider.BANJO icon in the bottom-right corner. The cache type comes from the cacheType
 * styleable attribute or from setCacheType. setUser passes that cache type to the image load and
 * fetches the icon the first time an active user is set. onDraw then places the icon using the
 * size recorded in onSizeChanged, or the measured size when none has been recorded yet.
 */
package com.ralvozo.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;

public class SocialUserImage extends BanjoImageView {

    /**
     * Inset in pixels between the icon and the view's right and bottom edges.
     */
    private static final int PADDING = 3;

    private CacheType mCache;

    private SocialUser mUser;

    private Drawable mBanjoIcon;

    private int mWidth;
    private int mHeight;

    public SocialUserImage(Context context) {
        this(context, null);
    }

    public SocialUserImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialUserImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SocialUserImage);
        int cacheId = ta.getInt(R.styleable.SocialUserImage_cacheType, 0);
        ta.recycle();

        setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The first styleable attribute's value is used directly as an index into CacheType
        // values. When the attribute is absent, the index is 0, the first constant.
        mCache = CacheType.values()[cacheId];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    /**
     * Only loads started by later setUser calls use the new value, because setUser reads mCache
     * when it starts each load.
     */
    public void setCacheType(CacheType cache) {
        mCache = cache;
    }

    public SocialUser getUser() {
        return mUser;
    }

    public void setUser(SocialUser user) {
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        }

        mUser = user;

        // A null user only calls clearPreviousUrl and starts no new load.
        if (mUser == null) {
            clearPreviousUrl();
        } else {
            // The icon is fetched once and kept for all later users, including users who are not
            // active.
            if (mUser.isActive() && mBanjoIcon == null) {
                mBanjoIcon = getResources().getDrawable(Provider.BANJO.getSmallIconId());
            }

            // If the load fails, error_user is shown instead.
            ImageCache.loadUrl(mUser.getImageThumbUrl())
                .imageType(ImageType.PROFILE)
                .cacheType(mCache)
                .error(R.drawable.error_user)
                .into(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUser != null && mUser.isActive() && mBanjoIcon != null) {
            int width = mBanjoIcon.getIntrinsicWidth();
            int height = mBanjoIcon.getIntrinsicHeight();

            // If onDraw runs before onSizeChanged has recorded a size, the measured size is used
            // instead.
            if (mWidth <= 0) {
                mWidth = getMeasuredWidth();
            }
            if (mHeight <= 0) {
                mHeight = getMeasuredHeight();
            }

            // Example: a 100x100 view with a 20x20 icon gives bounds (77,77)-(97,97).
            int x = mWidth - width - PADDING;
            int y = mHeight - height - PADDING;

            mBanjoIcon.setBounds(x, y, mWidth - PADDING, mHeight - PADDING);
            mBanjoIcon.draw(canvas);
        }
    }

}
