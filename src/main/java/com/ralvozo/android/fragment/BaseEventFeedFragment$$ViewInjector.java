package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

/**
 * A injector for the com.ralvozo.android.fragment.BaseEventFeedFragment views.
 *
 * @generated
 */
public class BaseEventFeedFragment$$ViewInjector {

    /**
     * Uses the passed Finder to inject views values into the given target.
     */
    public static void inject(final butterknife.ButterKnife.Finder finder, final com.ralvozo.android.fragment.BaseEventFeedFragment target, Object source) {
        // Procedure for field mHintText
        View mHintTextView = finder.findRequiredView(source, R.id.new_post_hint, "field 'mHintText'");
        target.mHintText = (TextView) mHintTextView;
    }

    /**
     * Resets all the com.ralvozo.android.fragment.BaseEventFeedFragment fields annotated with bindings
     * (or {@code null} if there is no default value).
     */
    public static void reset(com.ralvozo.android.fragment.BaseEventFeedFragment target) {
        target.mHintText = null;
    }
}
