/*
 * Shows the getting-started guide layout with its title set on the support action bar; start() is
 * the launcher other screens use.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;

/**
 * Activity to show GettingStarted guide.
 */
public class GetStartedActivity extends AbstractActivity {

    //
    // activity lifecycle/constructor
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_started);

        // setup action bar
        getSupportActionBar().setTitle(R.string.getting_started);
    }

    //
    // convenience
    //

    public static void start(Context context) {
        // No extras are passed; the screen's content comes from the layout alone.
        Intent getStartedIntent = new Intent(context, GetStartedActivity.class);
        context.startActivity(getStartedIntent);
    }
}
