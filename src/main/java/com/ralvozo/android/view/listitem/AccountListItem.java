/*
 * Shows one social account as a list row: the provider's icon, a handle line, and a remove marker
 * at the handle's right end when the row is built in edit mode. The superclass constructor
 * inflates the layout and binds the views, so render can use them right after construction.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;

public class AccountListItem extends BaseListItem<SocialAccount> {

    @InjectView (R.id.network_icon) ImageView mNetworkIcon;
    @InjectView (R.id.network_handle) TextView mNetworkHandle;

    /**
     * Set once at construction. Render uses it to decide whether the handle line carries the
     * remove drawable.
     */
    private final boolean mEditMode;

    public AccountListItem(Context context, boolean editMode) {
        super(context);

        mEditMode = editMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_my_network;
    }

    @Override
    public void render(SocialAccount account) {
        mNetworkIcon.setImageResource(account.getSocialProvider().getIconResId());
        mNetworkIcon.setEnabled(false);
        final String handle = account.getHandle();

        // When StringUtils.isEmpty reports no handle, the account name is shown instead. Twitter
        // handles get an "@" prefix, so "name" shows as "@name".
        if (StringUtils.isEmpty(handle)) {
            mNetworkHandle.setText(account.getName());
        } else {
            mNetworkHandle.setText(account.getSocialProvider() == SocialProvider.TWITTER ? "@" + handle : handle);
        }



        if (mEditMode){
            mNetworkHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove, 0);
        } else {
            // Outside edit mode the right drawable is replaced by a drawable built from a null
            // bitmap. This takes away a remove marker that an earlier render of this view may have
            // set.
            mNetworkHandle.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), (Bitmap)null),null);
        }

    }
}
