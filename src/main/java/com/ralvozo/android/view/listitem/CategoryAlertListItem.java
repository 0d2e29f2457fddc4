/*
 * Row for one alert category of an event, showing its name and a mute box. When the user toggles
 * the box, it updates the category, the shared Notifications store and the owning adapter, then
 * posts a pause request that covers only that category of the event.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.CategoryAlertAdapter;
import com.ralvozo.android.http.EventAlertPauseRequest;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class CategoryAlertListItem extends BaseListItem<CategoryAlert> {

    @InjectView(R.id.title) TextView mTitle;
    @InjectView(R.id.mute_checkbox) CheckBox mMuteCheckBox;

    /**
     * True only while render sets the box from the model, so the change listener ignores that
     * change.
     */
    private boolean mUpdateCheckBox;
    private CategoryAlertAdapter mAdapter;
    private String mEventId;

    public CategoryAlertListItem(Context context, CategoryAlertAdapter adapter, String eventId) {
        super(context);

        mAdapter = adapter;
        mEventId = eventId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_category_alert;
    }

    @Override
    public void render(final CategoryAlert categoryAlert) {
        mTitle.setText(categoryAlert.getName());

        // The box is set before the new listener is attached, so a listener left from an earlier
        // render can still fire here. The flag makes it skip.
        mUpdateCheckBox = true;
        mMuteCheckBox.setChecked(!categoryAlert.shouldAlert());
        mUpdateCheckBox = false;

        mMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isPaused) {
                if (!mUpdateCheckBox) {
                    BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyType("Pause category alert"), String.valueOf(isPaused));

                    // A checked box means paused. Checking the box sets alert to false, and the
                    // request then goes out with paused true.
                    categoryAlert.setAlert(!isPaused);
                    Notifications.get().setCategoryShouldAlert(categoryAlert.getId(), !isPaused);
                    mAdapter.notifyDataSetChanged();

                    // Posted without a response listener, after the local state and the list have
                    // already changed.
                    new EventAlertPauseRequest(mEventId, !categoryAlert.shouldAlert())
                            .addCategoryId(categoryAlert.getId())
                            .post();

                }
            }
        });
    }
}
