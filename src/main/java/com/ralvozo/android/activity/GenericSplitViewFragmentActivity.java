/*
 * Finishes itself when recreated on a split-view configuration. super.onCreate still runs in that
 * case, so the layout is set even though the activity is closing.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.util.ResourceUtils;

public class GenericSplitViewFragmentActivity extends GenericFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && ResourceUtils.hasSplitView()) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
