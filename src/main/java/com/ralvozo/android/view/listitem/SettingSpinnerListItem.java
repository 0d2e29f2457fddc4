/*
 * Shows a settings entry as a spinner row with a title taken from a string resource id.
 * setTextColor changes the title colour separately from render.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.SettingsItem;

public class SettingSpinnerListItem extends BaseListItem<SettingsItem> {

    @InjectView(R.id.title)
    TextView mTitle;

    public SettingSpinnerListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_spinner;
    }

    @Override
    public void render(SettingsItem item) {
        mTitle.setText(item.getTitleId());
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources before
     * applying it.
     */
    public void setTextColor(int textColorResId) {
        mTitle.setTextColor(getResources().getColor(textColorResId));
    }
}
