/*
 * Keeps a bounded queue of views on screen and a stack of views ready for reuse. putView appends
 * to the active queue. Once the queue holds more than maxViews, the oldest view is faded out and,
 * after the fade, detached from its parent and pushed onto the reuse stack. For example, with
 * maxViews 3 the fourth putView starts fading the first view. dequeueReusableView pops the most
 * recently retired view, or returns null when none is waiting.
 */
package com.ralvozo.android.service.dream;

import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.listener.SimpleAnimatorListener;
import com.ralvozo.android.util.CollectionUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayDeque;

public class ViewPool<T extends View> {

    private ArrayDeque<T> mActiveViews;
    private ArrayDeque<T> mReusableViews;
    private int mMaxViews;

    public ViewPool(int maxViews) {
        mMaxViews = maxViews;
        mActiveViews = CollectionUtils.newArrayDeque();
        mReusableViews = CollectionUtils.newArrayDeque();
    }

    public void putView(T view) {
        mActiveViews.add(view);
        if(mActiveViews.size() > mMaxViews) {
            remove();
        }
    }

    public T dequeueReusableView() {
        return mReusableViews.poll();
    }

    /**
     * This moves the view straight to the reuse stack, with no fade and without detaching it from
     * its parent.
     */
    public void remove(T view) {
        mActiveViews.remove(view);
        mReusableViews.push(view);
    }

    private void remove() {
        // This runs only when the queue size exceeds mMaxViews, so the queue holds at least one
        // view and poll returns the oldest one.
        final T removeView = mActiveViews.poll();
        ObjectAnimator animator = ObjectAnimator.ofFloat(removeView, "alpha", 0.f);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) removeView.getParent();
                if(parent != null) {
                    parent.removeView(removeView);
                }
                // The view becomes reusable only after the fade ends, so dequeueReusableView
                // cannot hand out a view that is still fading.
                mReusableViews.push(removeView);
            }
        });
        animator.start();
    }
}
