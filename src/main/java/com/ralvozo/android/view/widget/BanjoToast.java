/*
 * Builds and shows toasts with a custom layout of an icon and a message, centred on screen. The
 * Builder collects the message, icon and duration, resolving resource ids through the application
 * context. makeToast inflates and fills the layout, and show does the same and then displays the
 * result. showError keeps the last error toast in a static field so that each new one cancels the
 * previous one before it appears.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;

public class BanjoToast extends Toast {

    /**
     * Only showError writes this; other toasts made through the Builder are not tracked.
     */
    private static BanjoToast sBanjoToast;

    private BanjoToast(Context context) {
        super(context);
    }

    /**
     * No message is set, so unless the caller supplies one the text view is given null.
     */
    public static Builder makeSuccess() {
        return new Builder()
                .setIcon(R.drawable.ic_success);
    }

    public static Builder makeError() {
        return new Builder()
                .setMessage(R.string.general_error)
                .setIcon(R.drawable.ic_error);
    }

    public static void showError() {
        if (sBanjoToast != null) {
            sBanjoToast.cancel();
        }

        sBanjoToast = makeError()
                .show();
    }

    public static class Builder {
        private String mMessage;
        private Drawable mIconDrawable;
        private int mDuration = Toast.LENGTH_SHORT;

        public Builder setMessage(int messageId) {
            // Resolved at once through the application context; the id and string setters share
            // one field, so the last call wins.
            mMessage = getResources().getString(messageId);

            return this;
        }

        public Builder setIcon(int iconId) {
            mIconDrawable = getResources().getDrawable(iconId);

            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;

            return this;
        }

        public Builder setIcon(Drawable iconDrawable) {
            mIconDrawable = iconDrawable;

            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;

            return this;
        }

        /**
         * Every toast uses the application context rather than an activity's, so the builder needs
         * no context from the caller.
         */
        private static Context getContext() {
            return BanjoApplication.getContext();
        }

        private static Resources getResources() {
            return getContext().getResources();
        }

        public BanjoToast makeToast() {
            BanjoToast banjoToast = new BanjoToast(getContext());

            Context context = getContext();

            // Inflated with no parent, since the toast itself hosts the view.
            View toastLayout = LayoutInflater.from(context)
                    .inflate(R.layout.widget_banjo_toast, null);

            ImageView imageView = (ImageView) toastLayout.findViewById(R.id.icon);
            imageView.setImageDrawable(mIconDrawable);

            TextView textView = (TextView) toastLayout.findViewById(R.id.text);
            textView.setText(mMessage);

            banjoToast.setView(toastLayout);
            banjoToast.setDuration(mDuration);
            banjoToast.setGravity(Gravity.CENTER, 0, 0);

            return banjoToast;
        }

        /**
         * Returns the toast it showed, so a caller can cancel it later, as showError does.
         */
        public BanjoToast show() {
            BanjoToast banjoToast = makeToast();
            banjoToast.show();

            return banjoToast;
        }
    }
}
