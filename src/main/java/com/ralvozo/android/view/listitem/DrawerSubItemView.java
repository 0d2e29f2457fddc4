/*
 * Drawer sub-menu row that shows the item's name options when it has any, and its plain title
 * otherwise.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.DrawerItem;
import com.ralvozo.android.view.widget.AlternateTextView;

import org.apache.commons.lang3.ArrayUtils;

public class DrawerSubItemView extends BaseListItem<DrawerItem> {

    @InjectView(R.id.title) AlternateTextView mTitle;

    public DrawerSubItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_menu_item;
    }

    @Override
    public void render(DrawerItem subItem) {
        String[] nameOptions = subItem.getNameOptions();
        // ArrayUtils.isNotEmpty is false for both null and zero-length arrays, so in either case
        // the row falls back to getTitle.
        if (ArrayUtils.isNotEmpty(nameOptions)) {
            mTitle.setTextOptions(nameOptions);
        } else {
            mTitle.setText(subItem.getTitle());
        }
    }
}
