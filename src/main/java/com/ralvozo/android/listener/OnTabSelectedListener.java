/*
 * Callback given the position of the selected tab.
 */
package com.ralvozo.android.listener;

public interface OnTabSelectedListener {

    void onSelected(int position);
}
