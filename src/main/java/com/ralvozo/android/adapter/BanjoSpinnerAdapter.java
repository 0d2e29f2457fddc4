package com.ralvozo.android.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter for a Spinner; subclasses draw both the selected item and the drop-down rows.
 */
public abstract class BanjoSpinnerAdapter<T> extends BanjoArrayAdapter<T> {

    public BanjoSpinnerAdapter(Context context, List<? extends T> items) {
        super(context, items, null);
    }
}
