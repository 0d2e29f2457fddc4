/*
 * Shows notification settings as a sectioned list built from every NotificationSetting value
 * through SettingsUtils.getSettings. Each row is created by setting: FRIENDS_NEARBY gets a
 * FriendNearbySettingListItem, every other setting gets a SettingListItem, and both are filled
 * through render. getViewTypeCount and getItemViewType reserve an extra view type for the
 * friends-nearby row so that recycled rows of one kind are not handed to the other. isEnabled
 * keeps that row from being clickable.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.section.ListSection;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.model.setting.SettingsUtils;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.FriendNearbySettingListItem;
import com.ralvozo.android.view.listitem.SettingListItem;

public class NotificationSettingsAdapter extends BanjoSectionArrayAdapter<NotificationSetting, ListSection<NotificationSetting>>
{

    /**
     * Type id returned for the friends-nearby row. Android expects item view types to be below
     * getViewTypeCount, which adds one slot to the parent's count for this type.
     */
    protected static final int VIEW_TYPE_FRIENDS_NEARBY = 3;

    public NotificationSettingsAdapter(final BaseFragment fragment)
    {
        super(fragment, SettingsUtils.getSettings(NotificationSetting.values()));
    }

    @Override
    protected BaseListItem<NotificationSetting> createSectionListItem(){
        return null;
    }

    @Override
    protected View getListItemView(final NotificationSetting item, View convertView)
    {
        // A recycled view is reused as it is; getItemViewType keeps recycled views matched to the
        // setting kind, so the cast to BaseListItem below fits.
        if (convertView == null)
        {
            if (item == NotificationSetting.FRIENDS_NEARBY)
            {
                convertView = new FriendNearbySettingListItem(getContext()).setTagName(mTagName);
            }
            else
            {
                convertView = new SettingListItem(getContext());
            }
        }

        ((BaseListItem<NotificationSetting>)convertView).render(item);
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return super.getViewTypeCount() + 1; // FriendNearbySettingListItem
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = super.getItemViewType(position);

        // Plain list items (view type 0) get their own type for the friends nearby setting
        if (viewType == 0)
        {
            NotificationSetting setting = getItemAtPosition(position);
            boolean isFriendsNearbySetting = (setting == NotificationSetting.FRIENDS_NEARBY);
            if (isFriendsNearbySetting)
            {
                viewType = VIEW_TYPE_FRIENDS_NEARBY;
            }
        }

        return viewType;
    }

    @Override
    public boolean isEnabled(int position)
    {
        NotificationSetting setting = getItemAtPosition(position);
        boolean isFriendsNearbySetting = (setting == NotificationSetting.FRIENDS_NEARBY);

        // Returns false for the friends-nearby row even when the parent would enable it; for any
        // other row the parent's answer stands.
        return ((isFriendsNearbySetting ||
                !super.isEnabled(position)) ? false : true);
    }

}
