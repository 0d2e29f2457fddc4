/*
 * Each method forwards straight to the AbsListView method of the same name, so lists and grids are
 * handled alike.
 */
package com.ralvozo.android.util;

import android.widget.AbsListView;

/**
 * Choice-mode calls on any AbsListView (list or grid).
 */
public class ViewCompat {

    public static void setChoiceMode(AbsListView listView, int choiceMode) {
        listView.setChoiceMode(choiceMode);
    }

    public static void setItemChecked(AbsListView listView, int position, boolean checked) {
        listView.setItemChecked(position, checked);
    }

    /**
     * Returns AbsListView.INVALID_POSITION when nothing is checked or the mode isn't single
     * choice.
     */
    public static int getCheckedItemPosition(AbsListView listView) {
        return listView.getCheckedItemPosition();
    }

    public static void clearChoices(AbsListView listView) {
        listView.clearChoices();
    }
}
