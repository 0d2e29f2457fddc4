/*
 * Wraps one switch in a LinearLayout and picks its class by platform level: the backported Switch
 * below API 14 and the framework Switch from 14 on. All public methods forward to that
 * CompoundButton, which init sets during construction and adds as the only child. Callers change
 * state, enablement and listeners through this wrapper rather than through the inner button.
 */
package com.ralvozo.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralvozo.android.util.device.DeviceLevelRunnable;

import org.jraf.android.backport.switchwidget.Switch;

public class BanjoSwitch extends LinearLayout {

    private CompoundButton mCompoundButton;

    public BanjoSwitch(Context context) {
        super(context);

        init(context);
    }

    public BanjoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @TargetApi (11)
    public BanjoSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(final Context context) {
        // If we're less than API 14, use backported switch
        new DeviceLevelRunnable(14) {
            @Override
            protected void runOnLessThanAPILevel() {
                super.runOnLessThanAPILevel();

                mCompoundButton = new Switch(context);
            }

            @Override
            protected void runOnAPILevelOrGreater() {
                super.runOnAPILevelOrGreater();

                mCompoundButton = new android.widget.Switch(context);
            }
        };

        addView(mCompoundButton);
    }

    /**
     * The id goes on the inner switch, not on this layout, so lookups by that id find the switch
     * itself.
     */
    public void initView(CompoundButton.OnCheckedChangeListener onCheckedListener, int id) {
        setCheckedListener(onCheckedListener);
        mCompoundButton.setId(id);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        mCompoundButton.setOnCheckedChangeListener(onCheckedListener);
    }

    public boolean isChecked() {
        return mCompoundButton.isChecked();
    }

    public void setSwitchChecked(boolean switchChecked) {
        mCompoundButton.setChecked(switchChecked);
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        mCompoundButton.setEnabled(switchEnabled);
    }
}
