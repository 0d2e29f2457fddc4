/*
 * Binds EventSubcategoryFragment's views with ButterKnife: inject finds the section header, which
 * may be absent, and the list, which must exist, in the given source. reset sets both to null, so
 * the fragment drops its view references.
 */
package com.ralvozo.android.fragment.category;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.SectionHeader;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventSubcategoryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.category.EventSubcategoryFragment target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.section_header);
        target.mSectionHeader = (SectionHeader) view;

        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (BanjoListView) view;
    }

    public static void reset(com.ralvozo.android.fragment.category.EventSubcategoryFragment target) {
        target.mSectionHeader = null;
        target.mListView = null;
    }
}
