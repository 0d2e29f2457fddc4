/*
 * Shows editorial items, each row tagged with the adapter's tag name. When empty, it shows a
 * message without a divider and in dark gray text.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.EditorialListItem;

import java.util.List;

public class EditorialAdapter extends BanjoHeaderFooterAdapter<Editorial> {

    public EditorialAdapter(BaseFragment baseFragment, List<Editorial> list) {
        super(baseFragment, list);
    }

    @Override
    protected BaseListItem<Editorial> createListItem() {
        return new EditorialListItem(getContext()).setTagName(getTagName());
    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_editorial_list;
    }

    @Override
    protected MessageView createEmptyView(String emptyString) {
        // The base empty view is reused, and only its divider and text color are changed.
        MessageView emptyView = super.createEmptyView(emptyString);
        emptyView.setDividerVisible(false);
        emptyView.setMessageColor(getContext().getResources().getColor(R.color.text_dark_gray));

        return emptyView;
    }

}
