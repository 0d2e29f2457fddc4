/*
 * List row showing one FriendSource as an icon and a title, laid out by list_item_friend_source.
 * render copies the source's icon resource id and title into the two views bound by the view
 * injector.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.enumeration.FriendSource;

public class FriendSourceListItem extends BaseListItem<FriendSource> {

    @InjectView(R.id.icon)
    ImageView mIcon;

    @InjectView(R.id.title)
    TextView mTitle;

    public FriendSourceListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_friend_source;
    }

    @Override
    public void render(FriendSource friendSource) {
        mIcon.setImageResource(friendSource.getIconId());
        mTitle.setText(friendSource.getTitle());
    }
}
