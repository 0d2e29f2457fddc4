// Stand-in for RobotoTextView's old com.devspark.robototextview.RobotoTypefaceManager, which the
// served 2.2.0 moved to .util: hands on to the served class.
package com.devspark.robototextview;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoTypefaceManager {
    public static Typeface obtaintTypeface(Context context, int typefaceValue) {
        return com.devspark.robototextview.util.RobotoTypefaceManager.obtainTypeface(context, typefaceValue);
    }
}
