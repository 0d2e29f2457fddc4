/*
 * A loading indicator with three icons that fade in together and then bob up and down, each one
 * starting a little after the one before. startAnimating fades the icons in and starts one
 * repeating translation per icon, keeping those animators in a list. stopAnimating cancels them
 * and empties the list. The icons come from the layout named by getLayoutId and are bound into
 * mLoadingIcons by the generated view injector, which must have run before startAnimating reads
 * the list.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import butterknife.InjectViews;

import com.ralvozo.android.R;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class DancingLoadingView extends BaseLoadingView {

    private static final int TRANSLATION_DURATION = 300;
    /**
     * The upward offset, -10 dp converted to pixels, so each icon rises and then returns.
     */
    public static final float TRANSLATION = ResourceUtils.dpToPixels(-10);

    @InjectViews({R.id.loading_icon_1, R.id.loading_icon_2, R.id.loading_icon_3})
    List<ImageView> mLoadingIcons;

    /**
     * The running translation animators, kept so that stopAnimating can cancel them.
     */
    private List<ObjectAnimator> mAnimations;

    public DancingLoadingView(final Context context) {
        super(context);
    }

    public DancingLoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DancingLoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dancing_loading;
    }

    @Override
    public void startAnimating() {
        super.startAnimating();

        fadeIn();

        mAnimations = CollectionUtils.newArrayList();

        // Start offsets are 0, 50 and 100 ms for the three icons, which staggers the bobbing into
        // a wave.
        int delay = 50;

        for (int i = 0; i < mLoadingIcons.size(); i++) {
            mAnimations.add(getTranslateAnimator(mLoadingIcons.get(i), i * delay));
        }
    }

    @Override
    public void stopAnimating() {
        if (!CollectionUtils.isNotEmpty(mAnimations)) {
            return;
        }

        for (ObjectAnimator animation : mAnimations) {
            if (animation != null) {
                animation.cancel();
            }
        }

        // Cleared so that a second call to stop finds nothing to cancel.
        mAnimations.clear();
    }

    private void fadeIn() {
        for (ImageView loadingIcon : mLoadingIcons) {
            fadeIn(loadingIcon);
        }
    }

    private ObjectAnimator getTranslateAnimator(View view, long delay) {
        int repeatCount = ResourceUtils.getInteger(R.integer.infinite_animation_count);

        // Animates translationY from rest to TRANSLATION and, with REVERSE repeat mode, back
        // again; the repeat count comes from an integer resource.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, TRANSLATION);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setDuration(TRANSLATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setStartDelay(delay);
        // Started here, so building the list in startAnimating also starts every icon moving.
        animator.start();

        return animator;
    }

    /**
     * Fades alpha from 0 to 1 over 600 ms; this animator is not kept, so stopAnimating does not
     * cancel it.
     */
    private void fadeIn(View view) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeAnimator.setDuration(600);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.start();
    }
}
