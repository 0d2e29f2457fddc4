// Stand-in for the MaterialDesign library's Switch (com.gc.materialdesign), which no registry
// serves: a platform switch that toggles and reports its state through OnCheckListener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

    public interface OnCheckListener {
        void onCheck(boolean check);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOncheckListener(final OnCheckListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheck(isChecked));
    }

    public boolean isCheck() {
        return isChecked();
    }
}
