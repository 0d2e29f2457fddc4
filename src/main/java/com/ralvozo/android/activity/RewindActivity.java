package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.fragment.RewindFragment;

/**
 * Hosts RewindFragment, which reads "extra.place", "extra.editorial" and "extra.time" from this
 * intent.
 */
public class RewindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RewindFragment())
                    .commit();
        }
    }
}
