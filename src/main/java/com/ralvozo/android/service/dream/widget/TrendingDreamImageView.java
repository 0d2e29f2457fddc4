/*
 * A list item view that shows a social update's image, scaled to calculateWidth and transformed
 * with the place's names, and makes it fly onto its parent through reveal. reveal picks a random
 * destination inside the parent and starts the view just past the nearer horizontal edge, at a
 * random height. Over one second it fades the view in and spins it through about one full turn,
 * then fixes the final spot as layout margins. A click finishes the hosting DreamService, records
 * an analytics event and opens ExternalSourceActivity for the update's place. render must run
 * before any click, because onClick reads mUpdate.
 */
package com.ralvozo.android.service.dream.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.service.dreams.DreamService;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.external.DreamSource;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.TrendingDreamTransformation;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.AspectImageView;
import com.ralvozo.android.view.widget.BanjoImageView;

import java.util.Random;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TrendingDreamImageView extends BaseListItem<SocialUpdate> implements View.OnClickListener {

    /**
     * The largest tilt, in degrees, either way from upright at the start and end of the reveal
     * spin.
     */
    private static final int MAX_ROTATION = 15;

    private SocialUpdate mUpdate;

    @InjectView(R.id.image)
    AspectImageView mImage;

    public TrendingDreamImageView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view listens for its own clicks once it is attached to a window.
        setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dream_image;
    }

    @Override
    public void render(SocialUpdate update) {
        // The update is kept so that onClick can open its place.
        mUpdate = update;
        Place place = update.getPlace();
        ImageLoader.load(update.getDisplayImageUrl())
                .scale(calculateWidth())
                .transform(new TrendingDreamTransformation(place.getNameOptions(), place.getLocationName()))
                .into(mImage);
    }

    public void setLoadListener(BanjoImageView.ImageViewLoadListener listener) {
        mImage.setLoadListener(listener);
    }

    public void reveal() {
        setVisibility(VISIBLE);
        final View parent = (View)getParent();

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // An unmeasured parent reports zero, so the screen size is used in its place.
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();
        if(parentWidth == 0 || parentHeight == 0) {
            parentWidth = getResources().getDisplayMetrics().widthPixels;
            parentHeight = getResources().getDisplayMetrics().heightPixels;
        }

        Random random = new Random();
        // nextInt needs a positive bound, so the parent must be strictly wider and taller than
        // this view. Example: with a parent width of 1080 and a view width of 540, destinationX
        // falls in 0 to 539.
        final int destinationX = random.nextInt(parentWidth - width);
        final int destinationY = random.nextInt(parentHeight - height);

        final int distanceLeft = destinationX;
        final int distanceRight = parentWidth - (destinationX + width);
        // Example: destinationX 100, width 540 and parentWidth 1080 give a left distance of 100
        // and a right distance of 440, so the view enters from the left.
        final boolean lastFromLeft = distanceLeft < distanceRight;

        // enter from the nearer horizontal edge
        float startX = lastFromLeft ? (-width) : (parentWidth);
        // The starting height is random over the whole parent and does not depend on destinationY.
        float startY = (float)(Math.random() * parentHeight);

        // This yields a value from -15 to 14 degrees.
        int rotationStart = ((int)((Math.random() * MAX_ROTATION * 2))) - MAX_ROTATION;
        int rotationOffset = 360;
        // This yields a value from 345 to 374 degrees; it is negated for an entry from the right,
        // so the spin direction follows the direction of travel.
        int rotationEnd = ((int)((Math.random() * MAX_ROTATION * 2)))  + rotationOffset - MAX_ROTATION;
        rotationEnd *= lastFromLeft ? 1 : -1;

        // The start state is set before animate() so that the animator interpolates from the
        // off-screen, transparent and tilted pose.
        setX(startX);
        setY(startY);
        setAlpha(0.f);
        setRotation(rotationStart);

        animate().x(destinationX)
                 .y(destinationY)
                 .alpha(1.f)
                 .rotation(rotationEnd)
                 .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Hardware layers on the view and its parent last only for the animation
                        // and are cleared in onAnimationEnd.
                        setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setLayerType(View.LAYER_TYPE_NONE, null);
                        parent.setLayerType(View.LAYER_TYPE_NONE, null);

                        // The animated position lives in the translation. Zeroing it and moving
                        // the destination into the left and top margins keeps the view in place
                        // across later layouts.
                        setTranslationX(0.f);
                        setTranslationY(0.f);

                        // This cast requires the parent to give this view
                        // FrameLayout.LayoutParams.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
                        // pin the final position through margins
                        layoutParams.setMargins(destinationX, destinationY, -width, -height);
                        requestLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                 .setDuration(1000)
                 .start();
    }

    /**
     * getContext() must be the DreamService, which is finished before the activity is launched.
     */
    @Override
    public void onClick(View v) {
        ((DreamService) getContext()).finish();
        BanjoBackgroundAnalytics.tag("Trending Daydream", "Click", "Social Update");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context;
        // CLEAR_TASK makes the activity start in a fresh task.
        new IntentBuilder(getContext(), ExternalSourceActivity.class)
                .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withParcelable("extra.dream", DreamSource.with(
                        "Trending Daydream",
                        mUpdate.getPlace()))
                .startActivity(getContext());
    }

    /**
     * Caps the image at the dimension resource or half the screen width, whichever is smaller.
     * Example: a 600 px dimension on a 1080 px screen gives 540.
     */
    public static int calculateWidth() {
        Resources resources = BanjoApplication.getContext().getResources();
        int maxWidth = resources.getDimensionPixelSize(R.dimen.day_dream_image_width);
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        return Math.min(maxWidth, screenWidth / 2);
    }
}
