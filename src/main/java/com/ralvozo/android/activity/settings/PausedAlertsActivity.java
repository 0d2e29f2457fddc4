/*
 * Shows the paused alerts screen by inflating its layout after the base activity's own setup.
 */
package com.ralvozo.android.activity.settings;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;

public class PausedAlertsActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paused_alerts);
	}
}
