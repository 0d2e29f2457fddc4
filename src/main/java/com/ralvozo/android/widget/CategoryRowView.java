/*
 * Displays an event category as one row: the category row layout is inflated once, and render
 * fills its icon and title from the EventRow's SocialEventCategory. The icon loads through the
 * image cache with the DEFAULT cache type and is shown only when the category has an icon URL;
 * otherwise it is hidden with GONE.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.EventRow;
import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.widget.imageview.BanjoImageView;

public class CategoryRowView extends LinearLayout {

    private BanjoImageView mCategoryIcon;
    private TextView mCategoryTitle;

    public CategoryRowView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.event_category_row, this);

        mCategoryIcon = (BanjoImageView) findViewById(R.id.category_icon);
        mCategoryTitle = (TextView) findViewById(R.id.category_title);
    }

    public void render(EventRow eventRow) {
        // The EventRow must carry a category; render has no null check for it.
        SocialEventCategory eventCategory = eventRow.getEventCategory();
        String iconUrl = eventCategory.getIconUrl();
        // Both branches set visibility, so a later render call never keeps the icon state left by
        // an earlier one.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageCache.loadUrl(iconUrl).imageType(ImageType.ICON).cacheType(CacheType.DEFAULT).into(mCategoryIcon);
            mCategoryIcon.setVisibility(View.VISIBLE);
        } else {
            mCategoryIcon.setVisibility(View.GONE);
        }
        mCategoryTitle.setText(eventCategory.getName());
    }
}
