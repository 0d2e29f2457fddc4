/*
 * Shows an event category as a menu row: the section title, plus an icon loaded from a URL.
 * setCategoryText restyles an already-rendered row for the selected or unselected state.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.EventCategory;

public class CategoryListItem extends BaseListItem<EventCategory> {

    @InjectView(R.id.menu_icon) ImageView mMenuIcon;
    @InjectView(R.id.menu_text) TextView mMenuText;

    public CategoryListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_category;
    }

    @Override
    public void render(EventCategory eventCategory) {
        String name = eventCategory.getSectionTitle();
        mMenuText.setText(name);
        // The icon is scaled to fit inside the view and labelled with the title.
        ImageLoader.load(eventCategory.getIconUrl(), ImageLoader.ImageType.ICON)
                .setLabel(name)
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .utility()
                .into(mMenuIcon);
    }

    /**
     * Selecting swaps in the active icon and blue text. Deselecting only turns the text white, so
     * the active icon stays until render loads the normal icon again.
     */
    public void setCategoryText(boolean selected, EventCategory eventCategory) {
        if (selected) {
            ImageLoader.load(eventCategory.getActiveIconUrl(), ImageLoader.ImageType.ICON)
            .setLabel(eventCategory.getSectionTitle())
            .utility().scaleType(ImageView.ScaleType.FIT_CENTER).into(mMenuIcon);
        }

        // Holds a color resource id, which the next line resolves to an actual color.
        int textColor = selected ? R.color.text_blue : android.R.color.white;
        mMenuText.setTextColor(getResources().getColor(textColor));
    }
}
