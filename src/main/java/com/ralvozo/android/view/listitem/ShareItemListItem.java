/*
 * Shows a share target as a row with an icon and a title. render copies the item's drawable and
 * title straight into the two bound views.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.ShareItem;

public class ShareItemListItem extends BaseListItem<ShareItem> {

    @InjectView(R.id.share_icon)
    ImageView mIcon;

    @InjectView(R.id.title_text)
    TextView mTitleText;

    public ShareItemListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_share;
    }

    @Override
    public void render(ShareItem shareItem) {
        mIcon.setImageDrawable(shareItem.getDrawable());
        mTitleText.setText(shareItem.getTitle());
    }
}
