/*
 * A loading indicator that spins a loop image, with an optional anticipation move first.
 * startAnimating picks the path from mDisableFullAnimation. On the full path it waits, then fades
 * the container in while the loop swings forward and back, and the set's end listener hands off to
 * startRotating. On the short path it spins at once. stopAnimating passes whichever animators are
 * held to cancel.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.listener.SimpleAnimatorListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RewindLoadingView extends BaseLoadingView {

    public static final int START_DELAY = 400;
    public static final float ANTICIPATE_ROTATION = 135f;
    /**
     * One leg of the swing. With one reverse repeat the loop goes out and back in 2 × 599 = 1198
     * ms, about 1598 ms after start once the 400 ms delay is added.
     */
    private static final long ANTICIPATE_DURATION = 599;
    private static final float ANTICIPATE_MULTIPLIER = 4.444f;

    private static final long ROTATE_DURATION = 600;

    @InjectView(R.id.loop) ImageView mLoop;
    @InjectView(R.id.animation_container) FrameLayout mAnimationContainer;

    private AnimatorSet mAnticipateSet;
    private ObjectAnimator mRotateAnimator;
    /**
     * Set only through disableFullAnimation and read only when startAnimating runs, so setting it
     * later does not change an animation already running.
     */
    private boolean mDisableFullAnimation;

    public RewindLoadingView(Context context) {
        super(context);
    }

    public RewindLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewindLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_rewind_loading;
    }

    @Override
    public void startAnimating() {
        super.startAnimating();
        if (!mDisableFullAnimation) {
            startAnticipation();
        } else {
            startRotating();
        }
    }

    @Override
    public void stopAnimating() {
        cancel(mAnticipateSet);
        cancel(mRotateAnimator);
    }

    private void startAnticipation() {
        mAnticipateSet = new AnimatorSet();

        // Alpha is zeroed right away, so the container stays hidden through the 400 ms start delay
        // before the fade-in begins.
        ViewHelper.setAlpha(mAnimationContainer, 0f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAnimationContainer, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator anticipateAnimator = ObjectAnimator.ofFloat(mLoop, "rotation", 0f, ANTICIPATE_ROTATION).setDuration(ANTICIPATE_DURATION);
        anticipateAnimator.setInterpolator(new DecelerateInterpolator());
        // REVERSE with one repeat plays 0° to 135° and then back to 0°, so the rotation ends where
        // the following spin starts and the loop does not jump.
        anticipateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        anticipateAnimator.setRepeatCount(1);

        mAnticipateSet.setStartDelay(START_DELAY);
        mAnticipateSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared first, so the cancel call at the top of startRotating is not handed the
                // set that has just ended.
                mAnticipateSet = null;
                startRotating();
            }
        });
        mAnticipateSet.play(anticipateAnimator).with(alphaAnimator);
        mAnticipateSet.start();

    }

    public void startRotating() {
        // startRotating is public, so a direct call while the anticipation set is pending passes
        // that set to cancel before the spin starts.
        cancel(mAnticipateSet);

        // The negative end value turns the loop counter-clockwise at 360° per 600 ms. It restarts
        // from 0 indefinitely until stopAnimating cancels it.
        mRotateAnimator = ObjectAnimator.ofFloat(mLoop, "rotation", 0f, -360f).setDuration(ROTATE_DURATION);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnimator.start();
    }

    /**
     * May be called before startAnimating to disable the full (anticipate, rotate) animation
     */
    public void disableFullAnimation() {
        mDisableFullAnimation = true;
    }
}
