/*
 * Shows whatever layout id arrives in the intent, optionally styled as a dialog on split-view
 * screens. On first launch the layout id and dialog flag come from the intent, and after
 * recreation from the saved bundle. Both fields are filled before super.onCreate, so they already
 * hold their values during base-class creation steps such as requestWindowFeature, if it is called
 * there.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.WidgetUtils;

public class GenericFragmentActivity extends BaseActivity {
    private int mLayoutId;
    private boolean mDialogMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            // 0 is the fallback when no layout id is given.
            mLayoutId = getIntent().getIntExtra("extra.layout.id", 0);
            mDialogMode = getIntent().getBooleanExtra("extra.dialog.mode", false);
        } else {
            mLayoutId = savedInstanceState.getInt("extra.layout.id");
            mDialogMode = savedInstanceState.getBoolean("extra.dialog.mode");
        }

        super.onCreate(savedInstanceState);

        setContentView(mLayoutId);
    }

    @Override
    protected void requestWindowFeature() {
        super.requestWindowFeature();

        // Dialog mode is applied only when the split-view resources are active. Elsewhere the flag
        // has no effect.
        if (ResourceUtils.hasSplitView() && mDialogMode) {
            WidgetUtils.setDialogMode(getWindow(), this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("extra.layout.id", mLayoutId);
        outState.putBoolean("extra.dialog.mode", mDialogMode);
    }

    /**
     * start never sets the dialog-mode extra, so screens opened this way are not dialogs. The
     * parcelable travels under the caller's own key.
     */
    public static void start(Context context, int layoutId, String key, Parcelable parcelable) {
        context.startActivity(
                new Intent(context, GenericFragmentActivity.class)
                        .putExtra("extra.layout.id", layoutId)
                        .putExtra(key, parcelable)
        );
    }

}
