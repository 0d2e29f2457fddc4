/*
 * Builds centered toasts from a custom layout that holds an icon and a line of text. The public
 * overloads resolve a drawable id and either a string or a text resource id, then delegate to the
 * private builder. The builder inflates the layout, fills the icon and text views, and sets
 * duration and center gravity. The caller still has to call show().
 */
package com.ralvozo.android.widget;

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

public class BanjoToast extends Toast {

    public BanjoToast(Context context) {
        super(context);
    }

    private static BanjoToast makeToast(Context context, Drawable icon, CharSequence text, int duration) {
        BanjoToast result = new BanjoToast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.widget_banjo_toast, null);
        result.setView(v);

        ImageView iconView = (ImageView) v.findViewById(R.id.icon);
        iconView.setImageDrawable(icon);

        TextView textView = (TextView) v.findViewById(R.id.text);
        textView.setText(text);

        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);
        return result;
    }

    /**
     * Throws Resources.NotFoundException when the drawable id does not resolve.
     */
    public static BanjoToast makeToast(Context context, int drawableId, String text, int duration) throws Resources.NotFoundException {
        return makeToast(context, context.getResources().getDrawable(drawableId), text, duration);
    }

    /**
     * getText keeps any styling in the text resource; both ids must resolve or
     * Resources.NotFoundException is thrown.
     */
    public static BanjoToast makeToast(Context context, int drawableId, int textId, int duration) throws Resources.NotFoundException {
        return makeToast(context, context.getResources().getDrawable(drawableId), context.getResources().getText(textId), duration);
    }
}
