package com.ralvozo.android.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.WidgetUtils;

/**
 * One-time introduction to rewind, shown over the headlines. Seeing it once clears the
 * experience flag that EditorialsFragment checks.
 */
public class RewindFirstExperienceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExperienceUtils.setShowExperience(ExperienceUtils.REWIND_KEY, false);

        setContentView(R.layout.activity_rewind_first_experience);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void requestWindowFeature() {
        super.requestWindowFeature();
        WidgetUtils.setDialogMode(getWindow(), this);
    }
}
