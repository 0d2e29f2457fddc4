/*
 * Base FrameLayout for list rows that render one item of type T. Every constructor ends in init,
 * which inflates the subclass layout into this view and binds its annotated fields.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public abstract class BaseListItem <T> extends FrameLayout implements ListItem <T> {

    protected final String TAG = getClass().getSimpleName();

    protected String mTagName;

    public BaseListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public BaseListItem(Context context) {
        this(context, null);
    }

    public BaseListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field is assigned. getLayoutId
     * must therefore not depend on subclass state.
     */
    protected void init() {
        View.inflate(getContext(), getLayoutId(), this);
        ButterKnife.inject(this);
    }

    /**
     * Returns this so it can be chained. Subclasses pass mTagName as the analytics tag.
     */
    public BaseListItem<T> setTagName(String tagName) {
        mTagName = tagName;
        return this;
    }
}
