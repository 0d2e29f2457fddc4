/*
 * A labelled switch row: setText sets the label and setChecked sets the switch state. The listener
 * given to setOnCheckedChangeListener is kept in a field so that setChecked can detach it while
 * changing the state and reattach it afterward.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoSwitch;

public class SwitchFieldView extends FrameLayout {

    @InjectView(R.id.field_text)
    TextView mTextView;

    @InjectView(R.id.field_switch)
    BanjoSwitch mSwitch;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchFieldView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_switch_field, this, true);

        ButterKnife.inject(this);
    }

    public void setChecked(boolean isChecked) {
        // Detaching first keeps a state set from code from being reported to the listener as a
        // change.
        mSwitch.setCheckedListener(null);
        mSwitch.setSwitchChecked(isChecked);
        mSwitch.setCheckedListener(mOnCheckedChangeListener);
    }

    public void setText(int stringId) {
        setText(getContext().getString(stringId));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Storing the listener lets setChecked restore it later. Passing null removes it both here and
     * on the switch.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
        mSwitch.setCheckedListener(mOnCheckedChangeListener);
    }
}
