package com.ralvozo.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvozo.android.R;

/**
 * Title row of a list section, with an optional arrow on the right for sections that open.
 */
public class SectionHeader extends TextView {

    public SectionHeader(Context context) {
        this(context, null);
    }

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_normal);
        setPadding(padding, padding, padding, padding);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void render(String title) {
        setText(title);
    }

    public void setArrowVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.icon_blue_arrow : 0, 0);
    }
}
