/*
 * Keeps the user on a maintenance screen driven by callbacks from the injected Me model. onCreate
 * registers this activity as a listener on Me, and onDestroy unregisters it. While the model
 * loads, the action-bar spinner is shown, and it is hidden when loading ends. A failed load shows
 * a dialog the user can dismiss. Retrying only calls mMe.refresh(), so the screen closes only
 * through a later success callback.
 */
package com.ralvozo.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.util.WidgetUtils;

import javax.inject.Inject;

/**
 * Full screen shown while the service is in maintenance; it finishes once the user model loads again.
 */
public class MaintenanceModeActivity extends BaseActivity implements OnModelUpdateListener<Me> {

    @Inject
    Me mMe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        // Paired with the unregisterListener call in onDestroy.
        mMe.registerListener(this, getSourceTag());
    }

    @Override
    protected void requestWindowFeature() {
        super.requestWindowFeature();
        // Enables the indeterminate progress feature that onModelBeginLoading and
        // onModelFinishLoading toggle through WidgetUtils.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMe.unregisterListener(this);
    }

    @Override
    protected boolean isUpEnabled() {
        return false;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    /**
     * The view argument is never read, so it may be null, as it is when onBackPressed calls this.
     */
    public void onRetryClicked(View view) {
        mMe.refresh();
    }

    @Override
    public void onModelSuccess(Me model) {
        onMaintenanceDone();
    }

    @Override
    public void onModelFailure(Me model) {
        // A failure callback can arrive after finish() has started, and in that case no dialog is
        // built on the closing activity.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                .setMessage(R.string.maintenance_still_working)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
        }
    }

    @Override
    public void onModelBeginLoading(Me model) {
        WidgetUtils.showActionBarProgress(this);
    }

    @Override
    public void onModelFinishLoading(Me model) {
        WidgetUtils.hideActionBarProgress(this);
    }

    private void onMaintenanceDone() {
        finish();
    }

    @Override
    public String getTagName() {
        return "Maintenance Mode View";
    }

    @Override
    public boolean shouldTagActivity() {
        return true;
    }

    //back button retries instead of leaving
    @Override
    public void onBackPressed() {
        onRetryClicked(null);
    }
}
