/*
 * Wraps one of two switch widgets in a frame and gives them one interface for listening, checking
 * and enabling. On API 14 and newer it holds a SwitchCompat in mCompoundButton; on older devices
 * it holds the material-design library Switch in mSwitchCompat, with the text_blue colour as its
 * background. init sets exactly one of the two fields, and each method picks the widget by
 * checking mCompoundButton for null.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ralvozo.android.R;
import com.gc.materialdesign.views.Switch;

public class BanjoSwitch extends FrameLayout {
    private CompoundButton mCompoundButton;
    private Switch mSwitchCompat;

    public BanjoSwitch(Context context) {
        this(context, null);
    }

    public BanjoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The frame's XML attributes are passed on to the inner switch as well.
            mCompoundButton = new SwitchCompat(context, attrs);
            addView(mCompoundButton);
        } else {
            mSwitchCompat = new com.gc.materialdesign.views.Switch(context, attrs);
            mSwitchCompat.setBackgroundColor(getResources().getColor(R.color.text_blue));
            addView(mSwitchCompat);
        }
    }

    public void setCheckedListener(final CompoundButton.OnCheckedChangeListener onCheckedListener) {
        if (mCompoundButton != null) {
            mCompoundButton.setOnCheckedChangeListener(onCheckedListener);
        } else {
            mSwitchCompat.setOncheckListener(new com.gc.materialdesign.views.Switch.OnCheckListener() {
                @Override
                public void onCheck(boolean check) {
                    // The library callback has no button to pass, so the listener receives null as
                    // its CompoundButton argument.
                    onCheckedListener.onCheckedChanged(null, check);
                }
            });
        }
    }

    public boolean isChecked() {
        return mCompoundButton != null ? mCompoundButton.isChecked() : mSwitchCompat.isCheck();
    }

    public void setSwitchChecked(boolean switchChecked) {
        if (mCompoundButton != null) {
            mCompoundButton.setChecked(switchChecked);
        } else {
            mSwitchCompat.setChecked(switchChecked);
        }
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        if (mCompoundButton != null) {
            mCompoundButton.setEnabled(switchEnabled);
        } else {
            mSwitchCompat.setEnabled(switchEnabled);
        }
    }
}
