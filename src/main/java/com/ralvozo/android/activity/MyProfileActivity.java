/*
 * Shows the user's own profile as a drawer screen, with an edit action in the options menu that
 * opens EditProfileActivity using a fade transition. The main menu group is hidden while the
 * navigation drawer is open and shown again when it closes.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.util.IntentBuilder;

public class MyProfileActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);
    }

    @Override
    protected void onDrawerOpened(View drawerView) {
        mMenu.setGroupVisible(R.id.menu_group_main, false);
    }

    @Override
    protected void onDrawerClosed(View drawerView) {
        mMenu.setGroupVisible(R.id.menu_group_main, true);
    }

    @Override
    public MainDrawerItem getCurrentDrawerItem() {
        return MainDrawerItem.PROFILE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu is inflated before the superclass adds its own items to the same menu.
        getMenuInflater().inflate(R.menu.main_edit, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String getTagName() {
        return "My Profile";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            new IntentBuilder(this, EditProfileActivity.class)
                .withReferrer(getTagName())
                .startActivity(this);

            // Called right after the launch so the fade pair replaces the default transition for
            // this one start.
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }

        // Every item, including the edit item, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
