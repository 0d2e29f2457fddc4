/*
 * Sets a view's visibility when an animation ends. The default is View.GONE; the second
 * constructor takes any visibility value. The view is held by a WeakReference, so the listener
 * does not keep it alive, and a collected view is skipped.
 */
package com.ralvozo.android.listener;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;

public class HideAnimationListener extends SimpleAnimatorListener {

    private WeakReference<View> mView;
    private int mVisibility;

    public HideAnimationListener(View view) {
        this(view, View.GONE);
    }

    public HideAnimationListener(View view, int visibility) {
        mView = new WeakReference<>(view);
        mVisibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = mView.get();
        if (view != null) {
            view.setVisibility(mVisibility);
        }
    }
}
