/*
 * Shows a settings entry as a row whose title comes from a string resource. setForegroundState
 * adds a foreground drawable and returns the item so the call can be chained.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.SettingsItem;

public class SettingListItem extends BaseListItem<SettingsItem> {

    @InjectView(R.id.title)
    TextView mTitle;

    public SettingListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_setting;
    }

    @Override
    public void render(SettingsItem item) {
        // getTitleId goes to setText(int), so it must be a string resource id, not text.
        mTitle.setText(item.getTitleId());
    }

    /**
     * Returns this so that it can be called inline after construction.
     */
    public SettingListItem setForegroundState() {
        setForeground(getResources().getDrawable(R.drawable.tab_indicator_ab_banjo4));
        return this;
    }

}
