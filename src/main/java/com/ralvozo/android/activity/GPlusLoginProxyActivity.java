/*
 * Hosts the resolution flow for a failed Google Play services connection. It rebuilds a
 * ConnectionResult from the error code and pending intent, taken from the intent or the saved
 * state. It then starts the resolution and passes its outcome back to the caller unchanged. If the
 * resolution cannot start, the handler's state is cleared, a reconnect begins, and the activity
 * finishes as cancelled.
 */
package com.ralvozo.android.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.social.GPlusHandler;
import com.google.android.gms.common.ConnectionResult;

public class GPlusLoginProxyActivity extends BaseActivity {
    private PendingIntent mPendingIntent;
    private int mPendingErrorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mPendingIntent = getIntent().getParcelableExtra("extra.pending.intent");
            // -1 is the fallback when the caller passes no error code.
            mPendingErrorCode = getIntent().getIntExtra("extra.error.code", -1);
        } else {
            mPendingIntent = savedInstanceState.getParcelable("extra.pending.intent");
            mPendingErrorCode = savedInstanceState.getInt("extra.error.code");
        }

        ConnectionResult connectionResult = new ConnectionResult(mPendingErrorCode, mPendingIntent);

        try {
            connectionResult.startResolutionForResult(this, GPlusHandler.REQUEST_CODE_RESOLVE_FAILURE);
        } catch (IntentSender.SendIntentException e) {
            GPlusHandler.get().clearState();
            GPlusHandler.get().connect();
            LoggerUtils.e(TAG, "", e);
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the resolution's own request code ends the activity, and its result code and data
        // are copied through to the caller.
        if (requestCode == GPlusHandler.REQUEST_CODE_RESOLVE_FAILURE) {
            setResult(resultCode, data);
            finish();
        }

    }
}
