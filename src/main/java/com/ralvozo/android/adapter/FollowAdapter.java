/*
 * Shows one follow button per account the user has, in the order of the geo providers, and
 * includes a Facebook account only if it is already a friend. getView sets each button's selected
 * state, icon, label and enabled state from whether the account is a friend, and it attaches the
 * provider's follow listener.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;

public class FollowAdapter extends BanjoArrayAdapter<SocialAccount> {

    private SocialUser mUser;

    public FollowAdapter(Context context, SocialUser user) {
        super(context);

        // Rows are filled only when a user with accounts is given; otherwise mUser stays null and
        // the list is empty.
        if (user != null && user.getAccounts() != null) {
            mUser = user;
            refresh();
        }
    }

    public void refresh() {
        // Clearing first means repeated refreshes do not duplicate rows.
        clear();

        for (Provider provider : Provider.GEO_PROVIDERS) {
            SocialAccount account = mUser.getAccount(provider);
            if (account != null) {
                // Accounts from other providers are always listed, while Facebook accounts appear
                // only when already friends.
                if (provider != Provider.FACEBOOK || account.isFriend()) {
                    add(account);
                }
            }
        }
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.follow_button_grid_item, null);
        }

        SocialAccount account = getItem(position);
        Provider provider = Provider.from(account.getProvider());

        TextView followButton = (TextView)convertView.findViewById(R.id.follow_button);

        // Selected marks an account that is already a friend.
        followButton.setSelected(account.isFriend());
        followButton.setCompoundDrawablesWithIntrinsicBounds(provider.getMediumIconId(), 0, 0, 0);
        if (account.isFriend()) {
            // A Facebook button is disabled once the account is a friend; buttons for other
            // providers stay enabled.
            if (provider == Provider.FACEBOOK) {
                followButton.setEnabled(false);
            }
            else {
                followButton.setEnabled(true);
            }
            followButton.setText(provider.getFollowingStringId());
        } else {
            followButton.setEnabled(true);
            followButton.setText(provider.getFollowStringId());
        }

        // The listener is set on every bind, so a recycled view acts on the account it currently
        // shows.
        followButton.setOnClickListener(provider.getFollowListener(getContext(), account));

        return convertView;
	}
}
