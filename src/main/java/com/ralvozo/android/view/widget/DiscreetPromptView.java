/*
 * Abstract prompt bar that inflates a subclass content layout plus a shared layout holding a close
 * button, slides up into view when shown, and slides down and detaches when hidden. Both show
 * methods add the view with full width, a fixed height and bottom gravity. They then register a
 * pre-draw listener, so the slide-in starts from the measured height on the first frame. Tapping
 * close tags analytics and calls hide. Taps anywhere else reach the subclass's onClick, because
 * the view registers itself as its own click listener.
 */
package com.ralvozo.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.listener.SimpleAnimatorListener;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class DiscreetPromptView extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener{

    @InjectView(R.id.close) ImageView mClose;

    public DiscreetPromptView(Context context) {
        super(context);
        init();
    }

    private void init(){
        // getContentLayoutId runs inside the base constructor, before any subclass field is
        // assigned, so it must return a constant. The shared layout is added second, so its close
        // button draws above the content.
        inflate(getContext(), getContentLayoutId(), this);
        inflate(getContext(), R.layout.view_discreet_prompt, this);
        ButterKnife.inject(this);

        setOnClickListener(this);

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BanjoAnalytics.tag(getTagName(), "Action", "Cancel");
                hide();
            }
        });
    }

    public void showInActivity(Activity activity){
        BanjoAnalytics.tag(getTagName(), "Action", "Show");
        activity.addContentView(this, getDefaultLayoutParams());
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void showInContainer(ViewGroup container){
        BanjoAnalytics.tag(getTagName(), "Action", "Show");
        container.addView(this, getDefaultLayoutParams());
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void hide(){
        // Animates from the current offset down by the full height, moving the view out below its
        // bottom edge. The end listener then removes it, but only if it still has a parent.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight());
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) getParent();
                if(parent != null){
                    parent.removeView(DiscreetPromptView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters in case the view detaches before its first pre-draw has run.
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the slide-in runs only once. Returning false skips this frame, so the
        // view is not drawn at its final position before the animation moves it below.
        getViewTreeObserver().removeOnPreDrawListener(this);

        ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0).start();
        return false;
    }

    private FrameLayout.LayoutParams getDefaultLayoutParams(){
        // The height comes from the min_item_height dimension. Gravity.BOTTOM pins the bar to the
        // bottom when the parent is a FrameLayout.
        int height = getResources().getDimensionPixelSize(R.dimen.min_item_height);
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height, Gravity.BOTTOM);
    }

    protected abstract int getContentLayoutId();

    public abstract String getTagName();
}
