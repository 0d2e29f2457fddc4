package com.ralvozo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.util.WidgetUtils;

/**
 * Shows a place's content warning ("extra.message"). Continuing returns RESULT_OK; leaving any
 * other way returns RESULT_CANCELED, and the caller closes the feed.
 */
public class WarningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_warning);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("extra.message"));

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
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
