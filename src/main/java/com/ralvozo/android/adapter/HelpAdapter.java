/*
 * Lists settings items as SettingListItem rows, each switched to its foreground state when it is
 * created.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.SettingListItem;

import java.util.List;

public class HelpAdapter extends BanjoHeaderFooterAdapter<SettingsItem> {

    public HelpAdapter(BaseFragment fragment, List<SettingsItem> settings) {
        super(fragment, settings);
    }

    @Override
    protected BaseListItem<SettingsItem> createListItem() {
        return new SettingListItem(getContext()).setForegroundState();
    }
}
