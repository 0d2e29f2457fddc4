/*
 * Shows settings items in titled sections, and renders each item row with a SettingListItem. Title
 * positions, row types and enabling come from the section adapter it extends.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.section.ListSection;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.SettingListItem;

import java.util.List;

public class BetaFeatureAdapter extends BanjoSectionArrayAdapter<SettingsItem, ListSection<SettingsItem>> {

    public BetaFeatureAdapter(BaseFragment baseFragment, List<ListSection<SettingsItem>> list) {
        super(baseFragment, list);
    }

    @Override
    protected BaseListItem<SettingsItem> createSectionListItem() {
        return new SettingListItem(getContext());
    }
}
