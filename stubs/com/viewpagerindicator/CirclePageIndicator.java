// Stand-in for ViewPagerIndicator's CirclePageIndicator, which no registry serves in a form that
// fits the code: one dot per page, the current one highlighted; a tapped dot selects its page.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CirclePageIndicator extends IndicatorStrip {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View newTab(int position, CharSequence title) {
        TextView dot = new TextView(getContext());
        dot.setText("\u25CF");
        dot.setContentDescription(title);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        dot.setPadding(pad, pad, pad, pad);
        return dot;
    }
}
