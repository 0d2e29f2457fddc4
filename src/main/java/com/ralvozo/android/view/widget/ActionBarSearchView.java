/*
 * A support-library SearchView that also implements BanjoSearchView, passing both constructor
 * forms straight to the parent and adding no state or behaviour.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.ralvozo.android.view.listener.BanjoSearchView;

public class ActionBarSearchView extends SearchView implements BanjoSearchView {
    public ActionBarSearchView(Context context) {
        super(context);
    }

    public ActionBarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
