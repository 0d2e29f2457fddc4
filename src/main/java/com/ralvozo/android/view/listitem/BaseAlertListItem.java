/*
 * Base for alert rows with a mute checkbox that pauses or resumes an event's alerts.
 * handleEventAlert picks the path. With more than one configurable category it opens a dialog of
 * per-category choices and applies the outcome when the dialog is cancelled. Otherwise it writes
 * the state to the notification, the Notifications store and each category, posts an
 * EventAlertPauseRequest, refreshes the adapter and posts an AlertSettingUpdateEvent on the bus.
 * setMuteChecked raises setCheckListener only while it sets the checkbox from code.
 */
package com.ralvozo.android.view.listitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.CategoryAlertAdapter;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.EventAlertPauseRequest;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.AlternateTextView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.List;

public abstract class BaseAlertListItem extends BaseListItem<BanjoNotification> {

    @InjectView(R.id.user_image) ImageView mEventImage;
    @InjectView(R.id.title) AlternateTextView mTitle;
    @InjectView(R.id.mute_icon) CheckBox mMuteCheckBox;

    /**
     * True only inside setMuteChecked, while the checkbox is being set by code rather than by the
     * user.
     */
    protected boolean setCheckListener;

    /**
     * setChecked runs any change listener synchronously, so such a listener sees the flag as true.
     * The flag is lowered only after that.
     */
    protected void setMuteChecked(boolean checked) {
        setCheckListener = true;
        mMuteCheckBox.setChecked(checked);
        setCheckListener = false;
    }

    public BaseAlertListItem(Context context) {
        super(context);
    }

    /**
     * isPaused is the requested state, and listener receives the pause request's response. The
     * notification's event must be non-null, because it is dereferenced at once.
     */
    protected void handleEventAlert(boolean isPaused, OnResponseListener<StatusResponse> listener, final BanjoNotification notification, final BanjoHeaderFooterAdapter adapter) {
        List<CategoryAlert> categories = notification.getEvent().getConfigurableCategories();
        // With two or more categories the user chooses per category. For example, 3 categories
        // open the dialog, while 1 takes the direct path.
        if (CollectionUtils.size(categories) > 1) {
            BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyType("Pause event alert"), "Prompt");
            // Puts the box back to the notification's current state, because the user's tap only
            // takes effect once the dialog closes.
            setMuteChecked(!notification.shouldAlert());
            promptCategoryAlertDialog(notification, adapter);
        } else {
            BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyType("Pause event alert"), String.valueOf(isPaused));

            // Paused means not alerting, so every stored value is the negation of isPaused.
            notification.setShouldAlert(!isPaused);
            Notifications.get().setNotificationShouldAlert(notification.getId(), !isPaused);
            // This branch holds at most one category. It gets the same state in memory and in the
            // store, and a toast naming it is shown only when pausing.
            if (CollectionUtils.isNotEmpty(categories)) {
                for (CategoryAlert category : categories) {
                    category.setAlert(!isPaused);
                    Notifications.get().setCategoryShouldAlert(category.getId(), !isPaused);

                    if (isPaused) {
                        BanjoToast.makeSuccess().setMessage(getContext().getString(R.string.no_more_alerts, category.getName())).show();
                    }
                }
            }

            // The request carries the event id, the pause flag and all configurable category ids.
            // The adapter refresh and the bus event follow at once, without waiting for the
            // response.
            new EventAlertPauseRequest(notification.getEvent().getId(), isPaused)
                    .addCategoryIds(notification.getEvent().getConfigurableCategoryIds())
                    .post(listener);
            adapter.notifyDataSetChanged();

            BusProvider.post(new AlertSettingUpdateEvent(notification));
        }
    }

    /**
     * Lists the event's categories through a CategoryAlertAdapter. Done only cancels the dialog,
     * so both Done and back end in the cancel listener.
     */
    private void promptCategoryAlertDialog(final BanjoNotification notification, final BanjoHeaderFooterAdapter rootAdapter) {
        final CategoryAlertAdapter adapter = new CategoryAlertAdapter(getContext(), notification.getEvent(), mTagName);
        new AlertDialog.Builder(getContext()).setTitle(R.string.pause_alerts_following)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // The notification alerts unless the adapter reports it paused. The
                        // checkbox, the parent list and bus subscribers are then brought in line
                        // with that state.
                        notification.setShouldAlert(!adapter.isPaused());
                        setMuteChecked(!notification.shouldAlert());
                        rootAdapter.notifyDataSetChanged();

                        BusProvider.post(new AlertSettingUpdateEvent(notification));
                    }
                })
                .show();
    }
}
