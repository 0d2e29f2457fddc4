/*
 * Settings screen for turning the Android Wear option on or off. onViewCreated reads the stored
 * setting on a background thread, then on the UI thread sets the switch and warning text to match.
 * It then attaches a listener that saves each change, logs it to analytics and updates the
 * warning. The warning text is visible whenever the option is off.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.Setting;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.widget.BanjoSwitch;
import com.ralvozo.android.wear.WearManager;

public class WearSettingsFragment extends BaseFragment {

    @InjectView(R.id.wear_switch)
    BanjoSwitch mBanjoSwitch;

    @InjectView(R.id.warning_text)
    TextView mWarningText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AsyncRunner.execute(new AsyncOperation<Boolean>() {

            @Override
            public Boolean doInBackground() {
                // Runs off the UI thread; the result is passed to runOnUiThread below.
                return WearManager.get().isWearUserSettingEnabled();
            }

            @Override
            public void runOnUiThread(Boolean wearEnabled) {
                super.runOnUiThread(wearEnabled);
                // The listener is removed before the stored value is applied, so setting the
                // initial state cannot save the setting or log an analytics event.
                mBanjoSwitch.setCheckedListener(null);
                mBanjoSwitch.setSwitchChecked(wearEnabled);
                // Warning shows only while the option is off, the same rule the listener applies
                // after each toggle.
                mWarningText.setVisibility(wearEnabled ? View.GONE : View.VISIBLE);

                mBanjoSwitch.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        BanjoAnalytics.tag(WearSettingsFragment.this.getTagName(), "Android Wear Toggle", isChecked ? "On" : "Off");
                        // Each toggle is saved right away through WearManager, after the analytics
                        // event is tagged.
                        WearManager.get().setWearUserSettingEnabled(isChecked);
                        mWarningText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    }

                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title comes from the ANDROID_WEAR setting entry.
        setTitle(Setting.ANDROID_WEAR.getTitleId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wear_settings;
    }

    @Override
    public String getTagName() {
        return "Wear Settings View";
    }

}
