/*
 * Builds a dialog with one button. It is not shown on creation, so the caller must call show(); OK
 * has no listener and simply closes it.
 */
package com.ralvozo.android.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.ralvozo.android.R;

/**
 * Tells what an influencer is.
 */
public class InfluencerMessageDialog extends AlertDialog {

    public InfluencerMessageDialog(Context context) {
        super(context);

        setTitle(R.string.influencers);
        setMessage(context.getString(R.string.influencer_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (OnClickListener) null);
    }
}
