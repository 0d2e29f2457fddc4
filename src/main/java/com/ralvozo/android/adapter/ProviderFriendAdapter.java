/*
 * Lists friends from a social provider so they can be invited, drawing each one as a
 * ProviderFriendListItem. A row is clickable only when the parent enables it and the friend is
 * neither active nor already invited. The empty message depends on the provider.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.ProviderFriendListItem;

import java.util.List;

public class ProviderFriendAdapter extends BanjoHeaderFooterAdapter<SocialUser>
{
    private SocialProvider mProvider;

    public ProviderFriendAdapter(BaseFragment fragment, List<SocialUser> friends, SocialProvider provider)
    {
        super(fragment, friends);
        mProvider = provider;
    }

    @Override
    protected BaseListItem<SocialUser> createListItem()
    {
        return new ProviderFriendListItem(getContext());
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled(int position)
    {
        boolean enabled = super.isEnabled(position);
        // The friend is looked up only when the parent already enables the position.
        if (enabled)
        {
            SocialUser user = getListItem(position);
            enabled = !user.isActive() && !user.isInvited();
        }
        return enabled;
    }

    @Override
    protected int getEmptyStringId()
    {
        // Twitter and VKontakte each have their own empty message; any other provider gets 0.
        if (mProvider == SocialProvider.TWITTER)
        {
            return R.string.invite_twitter_empty_message;
        }
        if (mProvider == SocialProvider.VKONTAKTE)
        {
            return R.string.invite_vk_empty_message;
        }
        return 0;
    }
}
