/*
 * Shows a dialog with no title, a message and a spinner image that rotates without end once the
 * dialog is on screen. Both constructors run init, which inflates the progress layout and keeps it
 * in mView. setMessage and the posted task in show both look up child views inside mView. The spin
 * is created fresh on each show call and starts only after super.show() has run.
 */
package com.ralvozo.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.animation.Rotate3DAnimation;

public class BanjoProgressDialog extends Dialog {

    private ViewGroup mView;

    public BanjoProgressDialog(Context context) {
        super(context, R.style.Theme_Banjo_Dialog);

        init();
    }

    public BanjoProgressDialog(Context context, int theme) {
        super(context, theme);

        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setTitle(null);

        // Inflated with no parent because setContentView attaches it; any layout params on the
        // layout's root are not applied.
        mView = (ViewGroup) getLayoutInflater().inflate(R.layout.widget_banjo_progress, null, false);
        setContentView(mView);
    }

    public void setMessage(CharSequence message) {
        TextView messageText = (TextView) mView.findViewById(R.id.message);
        messageText.setText(message);
    }

    @Override
    public void show() {
        super.show();

        // Posting puts the animation start in the view's message queue, so it runs after show has
        // returned rather than inside it.
        mView.post(new Runnable() {
            @Override
            public void run() {
                ImageView spinnerImage = (ImageView) mView.findViewById(R.id.spinner);

                Drawable spinnerDrawable = getContext().getResources().getDrawable(R.drawable.icon_loading_b_small);

                // The pivot comes from the drawable's intrinsic size, not from the view's measured
                // size; for example, a 48x48 image turns around (24, 24).
                float centerX = spinnerDrawable.getIntrinsicWidth() / 2f;
                float centerY = spinnerDrawable.getIntrinsicHeight() / 2f;

                // 0 to 359 degrees over 1000 ms with a linear interpolator gives one even turn per
                // second, restarting from 0 forever.
                Rotate3DAnimation spin = new Rotate3DAnimation(0f, 359f, centerX, centerY);
                spin.setFillEnabled(true);
                spin.setFillBefore(true);
                spin.setFillAfter(true);
                spin.setDuration(1000);
                spin.setInterpolator(new LinearInterpolator());
                spin.setRepeatCount(Animation.INFINITE);
                spin.setRepeatMode(Animation.RESTART);

                spinnerImage.startAnimation(spin);
            }
        });
    }
}
