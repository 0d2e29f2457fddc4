/*
 * Builds a checked text view used as a tab; its constructor inflates the tab layout against
 * getParent(), which has no parent yet during construction, and turns off copying of the parent's
 * drawable state.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ralvozo.android.R;

public class BanjoTab extends CheckedTextView {
    
    public BanjoTab(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_banjo_tab, (ViewGroup) getParent(), true);
        setDuplicateParentStateEnabled(false);
    }
}
