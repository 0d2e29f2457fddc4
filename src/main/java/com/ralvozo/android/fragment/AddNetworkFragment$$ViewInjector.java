package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

/**
 * A injector for the com.ralvozo.android.fragment.AddNetworkFragment views.
 *
 * @generated
 */
public class AddNetworkFragment$$ViewInjector {

    /**
     * Uses the passed Finder to inject views values into the given target.
     */
    public static void inject(final butterknife.ButterKnife.Finder finder, final com.ralvozo.android.fragment.AddNetworkFragment target, Object source) {
        // Procedure for field mListView
        View mListViewView = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (BanjoListView) mListViewView;
    }

    /**
     * Resets all the com.ralvozo.android.fragment.AddNetworkFragment fields annotated with bindings
     * (or {@code null} if there is no default value).
     */
    public static void reset(com.ralvozo.android.fragment.AddNetworkFragment target) {
        target.mListView = null;
    }
}
