package com.ralvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that offers its suggestions even with no text, while expanded. Collapsed,
 * it filters nothing, so no drop-down opens by itself.
 */
public class EmptyAutoCompleteTextView extends AutoCompleteTextView {

    private boolean mExpanded = true;

    public EmptyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public boolean enoughToFilter() {
        return mExpanded;
    }
}
