// Stand-in for ViewPagerIndicator's TitlePageIndicator, which no registry serves in a form that
// fits the code: the pages' titles in a row, the current one highlighted; a tapped title selects
// its page.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TitlePageIndicator extends IndicatorStrip {

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View newTab(int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        return tab;
    }
}
