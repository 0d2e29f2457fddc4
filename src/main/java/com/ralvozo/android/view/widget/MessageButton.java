/*
 * A message line with a button that opens an Activity. The setters take string resource ids and
 * return this for chaining.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;

public class MessageButton extends FrameLayout {

    private Intent mIntent;

    @InjectView(R.id.message_button)
    Button mMessageButton;

    @InjectView(R.id.message_text)
    TextView mMessage;

    public MessageButton(Context context) {
        super(context);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_message_button, this, true);
        ButterKnife.inject(this);
    }

    public MessageButton setMessageText(int textResId){
        mMessage.setText(textResId);

        return this;
    }

    public MessageButton setButtonText(int textResId){
        mMessageButton.setText(textResId);

        return this;
    }

    /**
     * The listener reads mIntent at click time, so the most recently set intent is the one
     * started. Until setIntent is called, the button has no click listener.
     */
    public MessageButton setIntent(Intent intent){
        mIntent = intent;

        mMessageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(mIntent);
            }
        });


        return this;
    }

}
