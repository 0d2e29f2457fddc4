// Stand-in for the android-switch-backport Switch (org.jraf), served only as apklib sources: the
// platform switch, a CompoundButton that toggles and reports its state.
package org.jraf.android.backport.switchwidget;

import android.content.Context;

public class Switch extends android.widget.Switch {
    public Switch(Context context) {
        super(context);
    }
}
