/*
 * Shows a refresh icon that starts spinning when tapped and at once runs the caller's refresh
 * action. The spin stops when an outside caller clears the icon's animation, or when
 * setShouldRefreshAnimationComplete(true) has been called and the next repeat of the animation
 * arrives. Each rotate call resets that flag to false, so it has to be set after the refresh
 * starts.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvozo.android.R;

public class RefreshItemView extends LinearLayout {

    private ImageView mRefreshView;
    private boolean mShouldRefreshAnimationComplete;

    public RefreshItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ViewGroup container = (ViewGroup) View.inflate(context, R.layout.view_refresh, this);
        mRefreshView = (ImageView) findViewById(R.id.refresh_icon);
    }

    /**
     * The click handler goes on the icon only, not on this row, and wraps the Runnable so a tap
     * spins the icon before refreshing.
     */
    public void setOnClickListener(final Runnable onRefresh) {
        mRefreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotate(onRefresh);
            }
        });
    }

    public void rotate(Runnable onRefresh) {
        // the animation is stopped by a call to clearAnimation() from an external caller, or
        // when mShouldRefreshAnimationComplete is set to true and an iteration of the animation
        // completes
        final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
        // This reset keeps a flag left over from an earlier refresh from stopping the new spin at
        // its first repeat.
        mShouldRefreshAnimationComplete = false;
        // set animation listener
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // This check runs only at the boundary between iterations, so the spin stops there
                // rather than partway through an iteration.
                if (mShouldRefreshAnimationComplete) {
                    // force the animation to stop
                    mRefreshView.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // run animation
        mRefreshView.startAnimation(rotate);

        // call onRefresh
        if (onRefresh != null) {
            // The refresh runs at once on the calling thread, after the spin has started. If it
            // sets the flag during this call, the spin stops at its first repeat.
            onRefresh.run();
        }
    }

    public void setShouldRefreshAnimationComplete(boolean shouldRefreshAnimationComplete) {
        mShouldRefreshAnimationComplete = shouldRefreshAnimationComplete;
    }

}
