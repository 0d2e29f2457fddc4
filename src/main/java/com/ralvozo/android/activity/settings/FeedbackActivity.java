package com.ralvozo.android.activity.settings;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;

/**
 * Only sets the feedback layout, which holds FeedbackFragment, on top of AbstractActivity.
 */
public class FeedbackActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}
}
