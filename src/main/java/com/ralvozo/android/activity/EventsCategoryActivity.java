/*
 * Hosts the events layout. start passes the chosen category tile under the extra.tile key, and
 * createGPlusHandler is overridden with an empty body.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Tile;

public class EventsCategoryActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
    }

    public static void start(Context context, Tile eventCategory) {
        Intent intent = new Intent(context, EventsCategoryActivity.class);
        intent.putExtra("extra.tile", eventCategory);
        context.startActivity(intent);
    }

    @Override
    protected void createGPlusHandler() {
    }

}
