package com.ralvozo.android.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.RecentHistoryFragment;
import com.ralvozo.android.model.node.MainDrawerItem;

/**
 * The drawer's recent places screen: RecentHistoryFragment in the drawer's content container.
 */
public class RecentHistoryActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new RecentHistoryFragment())
                    .commit();
        }
    }

    @Override
    public MainDrawerItem getCurrentDrawerItem() {
        return MainDrawerItem.RECENT;
    }

    @Override
    protected void onDrawerOpened(View drawerView) {
    }

    @Override
    protected void onDrawerClosed(View drawerView) {
    }
}
