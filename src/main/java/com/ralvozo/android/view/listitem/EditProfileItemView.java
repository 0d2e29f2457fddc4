/*
 * A labeled profile-edit row made of a title, a text field and a character counter, set up from
 * XML attributes when it is inflated. The constructor inflates and binds the views, then reads the
 * title, hint, prefix, input type, character limit and line count. render fills the field and only
 * then attaches the EditTextWatcher, and hasChanges reports what that watcher has seen. getText
 * reads the current field contents back for the caller.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listener.EditTextWatcher;

public class EditProfileItemView extends LinearLayout {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edit_text)
    EditText mEditText;
    @InjectView(R.id.character_count)
    TextView mCharacterCount;
    private EditTextWatcher mWatcher;

    public EditProfileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run first, because the attribute handling below writes into the bound views,
        // which are null until inflation and injection.
        init(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditProfileItemView, 0, 0);

        final String title = a.getString(R.styleable.EditProfileItemView_itemTitle);
        final String hint = a.getString(R.styleable.EditProfileItemView_itemHint);
        final String prefixText = a.getString(R.styleable.EditProfileItemView_itemPrefix);
        // A value of -1 means no input type was given, so the field keeps the layout's own type. A
        // limit of 0 means no limit, and lines defaults to one.
        int inputType = a.getInt(R.styleable.EditProfileItemView_itemInputType, -1);
        final int characterLimit = a.getInt(R.styleable.EditProfileItemView_itemCharacterLimit, 0);
        int lines = a.getInt(R.styleable.EditProfileItemView_itemLines, 1);

        // The TypedArray is released once all values are read, and nothing reads from it after
        // this.
        a.recycle();

        if (title != null) {
            mTitle.setText(title);
        }

        if (hint != null) {
            mEditText.setHint(hint);
        }

        if (inputType != -1) {
            mEditText.setInputType(inputType);
        }

        // Only a positive limit installs a LengthFilter and shows the counter; with 140, typing
        // stops at 140 characters. setFilters replaces any filters the layout set.
        if (characterLimit > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(characterLimit);
            mEditText.setFilters(FilterArray);

            mCharacterCount.setVisibility(View.VISIBLE);
        }

        mEditText.setLines(lines);

        // The watcher gets the counter and the limit even when the limit is 0 and the counter
        // stays hidden.
        mWatcher = new EditTextWatcher(mCharacterCount, characterLimit);

        // With a prefix, focusing an empty field inserts it, and leaving the field while it holds
        // only the prefix clears it. An untouched prefix therefore does not remain once focus
        // leaves.
        if (prefixText != null) {
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && TextUtils.isEmpty(mEditText.getText())) {
                        mEditText.append(prefixText);
                    } else if (!hasFocus && TextUtils.equals(mEditText.getText(), prefixText)) {
                        mEditText.setText(null);
                    }

                }
            });
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.list_item_edit_profile, this);
        ButterKnife.inject(this);
    }

    public void render(String text) {
        // An empty text leaves the field unchanged. The watcher is added after setText, so this
        // initial fill happens before it is attached.
        if (!StringUtils.isEmpty(text)) {
            mEditText.setText(text);
        }

        mEditText.addTextChangedListener(mWatcher);
    }

    public String getText() {
        final String text = mEditText.getText().toString();
        // The four-character text "null" is returned as an empty string, and any other content is
        // returned as typed.
        return TextUtils.equals(text, "null") ? "" : text;
    }

    public void requestEditTextFocus() {
        mEditText.requestFocus();
    }

    /**
     * Delegates to the watcher, which only sees edits after render has attached it.
     */
    public boolean hasChanges() {
        return mWatcher.hasChanges();
    }
}
