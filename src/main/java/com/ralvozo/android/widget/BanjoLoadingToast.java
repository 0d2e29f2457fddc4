/*
 * Full-screen, non-focusable loading popup whose icon rocks back and forth until dismissed, then
 * returns upright and flies up off the screen. showAtLocation starts the rocking after the popup
 * is shown. Each swing's end handler starts the opposite swing, or, once dismiss(true) has set
 * mDone, runs a stop swing. The stop swing launches the rocket animation, which dismisses the
 * window and calls the listener.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;

public class BanjoLoadingToast extends BanjoPopupWindow {

    private CharSequence mTitle;

    private ImageView mLoadingIcon;
    private TextView mLoadingText;

    /**
     * Read only at the end of each swing, so the current swing always finishes first.
     */
    private boolean mDone;

    private LoadingToastListener mListener;

    public BanjoLoadingToast(Context context, CharSequence message) {
        super(context);
        setFocusable(false);
        mTitle = message;
    }

    @Override
    protected boolean shouldTouchToDismiss() {
        return false;
    }

    /**
     * Inflates only on the first show; later shows get the view kept by the base class and reuse
     * its icon and text.
     */
    @Override
    protected View getToastView(View requestedView) {
        View retView = requestedView;
        if (retView == null) {
            retView = View.inflate(mContext, R.layout.widget_loading_b, null);
            mLoadingIcon = (ImageView) retView.findViewById(R.id.loading_icon);
            mLoadingText = (TextView) retView.findViewById(R.id.loading_text);
            if (!TextUtils.isEmpty(mTitle)) {
                mLoadingText.setText(mTitle);
            }
        }
        return retView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // mLoadingIcon is set by getToastView during super.showAtLocation; the start is posted to
        // the icon's queue so it runs after this call returns.
        mLoadingIcon.post(new Runnable() {
            @Override
            public void run() {
                startRocking();
            }
        });

    }

    private void startRocking() {
        rockRight();
    }

    private void rockRight() {
        RotateAnimation rotate = getRotateAnimation(-30, 30);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mDone) {
                    stopRocking(30);
                } else {
                    rockLeft();
                }
            }
        });
        mLoadingIcon.startAnimation(rotate);
    }

    private void rockLeft() {
        RotateAnimation rotate = getRotateAnimation(30, -30);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mDone) {
                    stopRocking(-30);
                } else {
                    rockRight();
                }
            }
        });
        mLoadingIcon.startAnimation(rotate);
    }

    /**
     * The pivot is the icon's horizontal center and bottom edge, so it tips side to side around
     * its base. Fill-after holds the end angle between animations, so each new swing starts where
     * the last ended without a jump.
     */
    private RotateAnimation getRotateAnimation(float from, float to) {
        RotateAnimation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, 1);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        rotate.setFillBefore(true);
        rotate.setDuration(500);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotate;
    }

    private void stopRocking(float from) {
        // from is the angle the last swing ended at, 30 after rockRight or -30 after rockLeft, so
        // the icon eases back to upright.
        RotateAnimation rotate = getRotateAnimation(from, 0);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocket();
            }
        });
        mLoadingIcon.startAnimation(rotate);
    }

    private void rocket() {
        // Moves the icon up by one full parent height over 300 ms, starting 400 ms after the stop
        // swing ends.
        TranslateAnimation rocket = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1);
        rocket.setFillAfter(true);
        rocket.setDuration(300);
        rocket.setStartOffset(400);
        rocket.setInterpolator(new AccelerateInterpolator());
        rocket.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted so the window goes after this callback returns, but the
                // listener is called right away, before it.
                getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

                if (mListener != null) {
                    mListener.onLoadingToastHidden();
                }
            }
        });
        mLoadingIcon.startAnimation(rocket);
    }

    public void dismiss(boolean animated) {
        dismiss(animated, null);
    }

    /**
     * An animated dismiss returns at once and the window closes later: up to 500 ms for the
     * current swing, 500 ms back to upright, then 400 ms delay and 300 ms flight, about 1.7 s at
     * most. A non-animated dismiss closes now and calls the listener synchronously.
     */
    public void dismiss(boolean animated, LoadingToastListener listener) {
        if (animated) {
            mDone = true;
            mListener = listener;
        } else {
            dismiss();
            if (listener != null) {
                listener.onLoadingToastHidden();
            }
        }
    }

    public interface LoadingToastListener {
        public void onLoadingToastHidden();
    }

}
