/*
 * A URL span whose background color can be switched between a pressed color and transparent, drawn
 * without an underline. The color lives in mBackgroundColor, which updateDrawState applies on
 * every draw and which is written to and read back from a Parcel.
 */
package com.ralvozo.android.util.linkify;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;

/**
 * Custom URL span that will dynamically update it's color on click
 */
public abstract class TouchableURLSpan extends URLSpan {

    private int mBackgroundColor;

    public TouchableURLSpan(String url) {
        super(url);
        mBackgroundColor = BanjoApplication.getContext().getResources().getColor(android.R.color.transparent);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: URLSpan's own data first, then the
     * background color int. Changing one side without the other corrupts the read.
     */
    public TouchableURLSpan(Parcel src) {
        super(src);
        mBackgroundColor = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mBackgroundColor);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link color from URLSpan but replaces the background with the current pressed
        // or transparent value and removes the underline.
        ds.bgColor = mBackgroundColor;
        ds.setUnderlineText(false);
    }

    /**
     * Only stores the new color; it shows up the next time the text is drawn and updateDrawState
     * runs.
     */
    public void setPressed(boolean isSelected) {
        if (isSelected) {
            mBackgroundColor = BanjoApplication.getContext().getResources().getColor(R.color.pressed_banjo4);
        } else {
            mBackgroundColor = BanjoApplication.getContext().getResources()
                    .getColor(android.R.color.transparent);
        }
    }
}
