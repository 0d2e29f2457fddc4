package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;

/**
 * Loading indicator inflated from getLayoutId(), centered. It animates while attached to a window.
 */
public abstract class BaseLoadingView extends FrameLayout {

    public BaseLoadingView(Context context) {
        super(context);
        init();
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.CENTER;

        ButterKnife.inject(this);
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses start their animations after calling through; a running one is stopped first.
     */
    public void startAnimating() {
        stopAnimating();
    }

    public abstract void stopAnimating();

    protected void cancel(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimating();
    }

    /**
     * Hidden, itself or through a parent, it stops; shown again, it starts over.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getWindowToken() != null) {
            if (isShown()) {
                startAnimating();
            } else {
                stopAnimating();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimating();
        super.onDetachedFromWindow();
    }
}
