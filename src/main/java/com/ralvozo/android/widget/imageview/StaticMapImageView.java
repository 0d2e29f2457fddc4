/*
 * Loads a static Google Maps image centred on the given coordinates and draws a pin drawable at
 * the centre of the view. setCoordinates builds the map URL, dividing the view size by the screen
 * density and passing the density as the scale. onSizeChanged stores the new size and calls
 * setCoordinates again with the stored coordinates, so the map reloads at that size. onDraw skips
 * the pin when isError reports a failed load.
 */
package com.ralvozo.android.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.ralvozo.android.R;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.ImageUtils;

import java.util.Locale;

public class StaticMapImageView extends BanjoImageView {

    /**
     * Format arguments in order: width, height, latitude, longitude, scale.
     */
    private static final String MAP_FORMAT =
        "http://maps.googleapis.com/maps/api/staticmap?" +
        "sensor=false&size=%dx%d&center=%f,%f&zoom=16" +
        "&scale=%d&key=YOUR_MAPS_API_KEY&";

    private Drawable mBanjoPin;

    private float mLatitude;
    private float mLongitude;

    private int mWidth;
    private int mHeight;

    public StaticMapImageView(Context context) {
        this(context, null);
    }

    public StaticMapImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticMapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBanjoPin = getResources().getDrawable(R.drawable.icon_b_pin);
    }

    public void setCoordinates(float lat, float lng) {
        mLatitude = lat;
        mLongitude = lng;

        // Before the view has a size, the static_map_height dimension and the display width are
        // used.
        if (mHeight == 0) {
            mHeight = getResources().getDimensionPixelSize(R.dimen.static_map_height);
        }

        if (mWidth == 0) {
            mWidth = ImageUtils.getDisplayWidth();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density is truncated to an integer of at least 1, so 1.5 becomes 1 and 3.0 stays 3.
        int density = (int) metrics.density;
        density = Math.max(density, 1);

        // Example: a 1080x300 view at density 3 requests a 360x100 map with scale 3.
        int mapHeight = mHeight / density;
        int mapWidth = mWidth / density;

        // Locale.US keeps a decimal point in the coordinates whatever the device locale is.
        String url = String.format(Locale.US, MAP_FORMAT, mapWidth, mapHeight, lat, lng, density);
        ImageCache.loadUrl(url).imageType(ImageType.ICON).error(R.drawable.error_static_map).into(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // reload the map at the new size
        mWidth = w;
        mHeight = h;

        // This reloads even when setCoordinates was never called, in which case it uses 0,0.
        setCoordinates(mLatitude, mLongitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isError()) {
            // don't draw on top of error images
            return;
        }

        int width = mBanjoPin.getIntrinsicWidth();
        int height = mBanjoPin.getIntrinsicHeight();

        if (mWidth <= 0) {
            mWidth = getMeasuredWidth();
        }
        if (mHeight <= 0) {
            mHeight = getMeasuredHeight();
        }

        // Centres the pin: a 400x200 view with a 40x60 pin gives bounds (180,70)-(220,130).
        int x = mWidth / 2 - width / 2;
        int y = mHeight / 2 - height / 2;

        mBanjoPin.setBounds(x, y, x + width, y + height);
        mBanjoPin.draw(canvas);
    }

}
