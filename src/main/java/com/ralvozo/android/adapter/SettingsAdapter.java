/*
 * Shows the app's settings as sections of SettingListItem rows set to their foreground state. The
 * constructor adds a MessageView footer once, holding fixed text and shown without a divider.
 * Every item is reported as enabled.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.section.ListSection;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.SettingListItem;

import java.util.List;

public class SettingsAdapter extends BanjoSectionArrayAdapter<SettingsItem, ListSection<SettingsItem>>
{
    public SettingsAdapter(final BaseFragment fragment, List<ListSection<SettingsItem>> sections)
    {
        super(fragment, sections);

        addFooter(new MessageView(getContext(), "4.6.2.1").setDividerVisible(false));
    }

    @Override
    protected BaseListItem<SettingsItem> createSectionListItem()
    {
        return new SettingListItem(getContext()).setForegroundState();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }
}
