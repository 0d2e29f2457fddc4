package com.ralvozo.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvozo.android.R;

/**
 * Dialog with one text field, shown as soon as it is created. Submit passes the text to the
 * listener; cancel closes the dialog.
 */
public class EditTextAlertDialog extends AlertDialog {

    public interface OnTextSubmitListener {
        void onTextSubmit(String text);
    }

    public EditTextAlertDialog(Context context, int titleId, int hintId, final OnTextSubmitListener listener) {
        super(context);

        final EditText editText = new EditText(context);
        editText.setHint(hintId);

        setTitle(titleId);
        setView(editText);
        setButton(BUTTON_POSITIVE, context.getString(R.string.submit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTextSubmit(editText.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);

        show();
    }
}
