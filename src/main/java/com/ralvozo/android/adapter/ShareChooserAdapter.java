/*
 * Renders each share target as one bold, vertically centred TextView, with the target's icon drawn
 * left of its label. The row view is built in code the first time and reused afterwards. Each bind
 * reloads the icon, label and icon spacing from the item's ResolveInfo. It reads them from app
 * resources or through the PackageManager, depending on whether that ResolveInfo has an
 * activityInfo.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.util.share.ShareItem;

import java.util.List;

public class ShareChooserAdapter extends BanjoArrayAdapter<ShareItem> {

    public ShareChooserAdapter(Context context, List<ShareItem> shareItems) {
        super(context, shareItems);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(getResources().getColor(R.color.darker_gray));
            text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // Converts 5 density-independent pixels to raw pixels; at density 2.0 this gives 10 px
            // of padding on every side.
            int padding = (int) (5 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            convertView = text;
        }

        // Recycled rows are the plain TextViews created above, so this cast matches them.
        TextView text = (TextView) convertView;
        ResolveInfo shareItem = getItem(position).getResInfo();
        Drawable image;
        String label;
        // Without an activityInfo the icon and labelRes fields are read as resource ids from this
        // app's own resources. Otherwise icon and label are loaded through the PackageManager. The
        // compound padding values are raw pixels and are not scaled by density.
        if (shareItem.activityInfo == null) {
            image = getResources().getDrawable(shareItem.icon);
            label = getResources().getString(shareItem.labelRes);
            text.setCompoundDrawablePadding(15);
        } else {
            image = shareItem.loadIcon(getPackageManager());
            label = shareItem.loadLabel(getPackageManager()).toString();
            text.setCompoundDrawablePadding(10);
        }

        // All four sides are set on each bind, so a recycled row never keeps the previous item's
        // icon.
        text.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        text.setText(label);

        return text;
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    private PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }
}
