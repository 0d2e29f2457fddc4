/*
 * Shows the social update layout on creation and adds nothing else to BaseActivity.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.R;

public class SocialUpdateActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_update);
	}
}
