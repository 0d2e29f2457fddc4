/*
 * Tracks edits to a text field. The first change is tagged for analytics if a tag name is set by
 * then. With a positive limit, each change writes the remaining characters over the limit into the
 * given TextView.
 */
package com.ralvozo.android.view.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class EditTextWatcher implements TextWatcher {

    private TextView mCharacterCount;
    private int mCharacterLimit;
    private boolean hasChanges;
    private String mTagName;

    public EditTextWatcher(TextView characterCount, int characterLimit) {
        mCharacterCount = characterCount;
        mCharacterLimit = characterLimit;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the first change can be tagged: if setTagName is called after that change, no edit
        // is ever tagged, because hasChanges is already true.
        if (!hasChanges && mTagName != null) {
            BanjoAnalytics.tag(mTagName, "Action", "Edit");
        }

        hasChanges = true;
        // A limit of zero or less turns the counter off here; updateCharacterCount is public and
        // does not check the limit itself.
        if (mCharacterLimit > 0) {
            updateCharacterCount(s.length());
        }
    }

    public void updateCharacterCount(int count) {
        // The remaining count can go negative: 145 characters against a limit of 140 shows -5/140.
        mCharacterCount.setText(String.format("%d/%d", getCharactersRemaining(count), mCharacterLimit));
    }

    private int getCharactersRemaining(int charactersCount) {
        return mCharacterLimit - charactersCount;
    }

    public boolean hasChanges() {
        return hasChanges;
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }

}
