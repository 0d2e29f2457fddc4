// Stand-in for ViewPagerIndicator's IconPagerAdapter, which no registry serves in a form that fits
// the code: a pager adapter that gives each page's tab an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
}
