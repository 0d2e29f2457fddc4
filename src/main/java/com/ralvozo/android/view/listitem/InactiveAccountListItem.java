/*
 * List row for a SocialAccount, showing the icon and display name of its social network.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.social.SocialProvider;

public class InactiveAccountListItem extends BaseListItem<SocialAccount> {

    @InjectView(R.id.network_icon)
    ImageView mNetworkIcon;

    @InjectView(R.id.network_name)
    TextView mNetworkName;

    public InactiveAccountListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_inactive_network;
    }

    @Override
    public void render(SocialAccount account) {
        // The account's provider value is turned into a SocialProvider, which supplies both the
        // icon resource and the display name; the icon is set enabled on every render.
        SocialProvider provider = SocialProvider.from(account.getProvider());
        mNetworkIcon.setImageResource(provider.getIconResId());
        mNetworkIcon.setEnabled(true);
        mNetworkName.setText(provider.getDisplayName());
    }
}
