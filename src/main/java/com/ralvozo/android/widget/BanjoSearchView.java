/*
 * Builds a search box from an auto-complete text field and a clear button, and reports typing,
 * editor actions, drop-down picks and clears to one SearchListener. It also works as a collapsible
 * action view: expanding registers the focus listener, shows the keyboard and focuses the field,
 * while collapsing detaches listeners, clears the text and dismisses suggestions. The keyboard is
 * shown through a posted runnable and hidden at once. mClearingFocus keeps requestFocus from
 * passing focus back to the field while clearFocus runs.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.view.CollapsibleActionView;
import com.ralvozo.android.R;

import java.lang.reflect.Method;

public class BanjoSearchView extends RelativeLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener, TextWatcher, CollapsibleActionView, AdapterView.OnItemClickListener {

    private EmptyAutoCompleteTextView mTextField;
    private ImageView mClearButton;
    /**
     * True only while clearFocus runs, so requestFocus refuses focus during that window.
     */
    private boolean mClearingFocus;
    /**
     * Set by the action-view callbacks; afterTextChanged opens the drop-down only while this is
     * true.
     */
    private boolean mIsExpanded;

    private SearchListener mListener;

    /**
     * A single shared instance, so setImeVisibility(false) can cancel a pending show with
     * removeCallbacks before hiding the keyboard.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                showSoftInputUnchecked(BanjoSearchView.this, imm, 0);
            }
        }
    };

    public BanjoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BanjoSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BanjoSearchView(Context context) {
        this(context, null);
    }

    private void init() {
        setClipChildren(false);
        // Inflated into this layout and attached, so the field and the clear button become
        // children found by id below; clipping is off so children may draw past their bounds.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_edit_text, this, true);

        mTextField = (EmptyAutoCompleteTextView) findViewById(R.id.text_field);
        mClearButton = (ImageView) findViewById(R.id.clear);

        mTextField.setOnEditorActionListener(this);
        mTextField.addTextChangedListener(this);
        mTextField.setOnItemClickListener(this);

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is read before the text is cleared. Clearing text keeps the keyboard
                // up and reopens suggestions, while clearing an already empty field hides the
                // keyboard. The listener is told which case occurred.
                boolean empty = TextUtils.isEmpty(mTextField.getText());
                // The actual clearing is posted, so it happens after this click handler has
                // finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mTextField.setText("");
                    }
                });
                if (!empty) {
                    setImeVisibility(true);
                    mTextField.showDropDown();
                } else {
                    setImeVisibility(false);
                }
                if (mListener != null) {
                    mListener.onQueryCleared(empty);
                }
            }
        });

        mTextField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reopens suggestions only when the field already has focus.
                if (mTextField.isFocused()) {
                    mTextField.showDropDown();
                }
            }
        });
    }

    public CharSequence getQuery() {
        // Returns an empty string for empty text, otherwise the field's own Editable.
        return TextUtils.isEmpty(mTextField.getText()) ? "" : mTextField.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mTextField.setText(query);
        // The listener is called only when submit is true and the field is non-empty afterwards.
        // It receives the query argument, not the field's Editable.
        if (mListener != null && submit && !TextUtils.isEmpty(mTextField.getText())) {
            mListener.onQuerySubmit(query);
        }
    }

    /**
     * The intersection bound matches what AutoCompleteTextView.setAdapter requires: a list adapter
     * that is also Filterable.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mTextField.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mTextField.getAdapter();
    }

    public void setSearchIcon(int drawableId) {
        setSearchIcon(getResources().getDrawable(drawableId));
    }

    public void setSearchIcon(Drawable drawable) {
        mTextField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setHint(int hintId) {
        setHint(getResources().getString(hintId));
    }

    public void setHint(CharSequence hint) {
        mTextField.setHint(hint);
    }

    public void setTextColor(int color) {
        mTextField.setTextColor(color);
    }

    public void setHintColor(int color) {
        mTextField.setHintTextColor(color);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mListener != null) {
            mListener.onQueryFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (mListener != null) {
            // A null event is ignored, and only ACTION_DOWN is acted on, so a down/up key pair
            // submits once.
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Confirming an empty field is reported as a clear with true, not as a submit.
                    if (!TextUtils.isEmpty(mTextField.getText())) {
                        mListener.onQuerySubmit(v.getText());
                    } else {
                        mListener.onQueryCleared(true);
                    }
                    mTextField.dismissDropDown();
                    setImeVisibility(false);
                    // Move the cursor to the end of the text.
                    int position = mTextField.length();
                    Editable text = mTextField.getText();
                    Selection.setSelection(text, position);
                }
            }
        }

        // Returning false leaves the action unconsumed, so the text view's own handling still
        // runs.
        return false;
    }


    @Override
    public void onActionViewExpanded() {
        mIsExpanded = true;
        mTextField.setExpanded(true);
        mTextField.addTextChangedListener(this);
        mTextField.setOnFocusChangeListener(this);
        setImeVisibility(true);
        mTextField.requestFocus();
    }

    @Override
    public void onActionViewCollapsed() {
        mIsExpanded = false;
        mTextField.setExpanded(false);
        mTextField.removeTextChangedListener(this);
        mTextField.setOnFocusChangeListener(null);
        post(new Runnable() {
            @Override
            public void run() {
                if (mTextField != null) {
                    mTextField.setText("");
                }
            }
        });
        mTextField.clearFocus();
        mTextField.dismissDropDown();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIsExpanded) {
            // Any exception from opening the drop-down is swallowed, so the listener below still
            // hears about the change.
            try {
                mTextField.showDropDown();
            } catch (Exception e) {}
        }

        if (mListener != null) {
            mListener.onQueryTextChanged(mTextField.getText());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        if (mListener != null) {
            setImeVisibility(false);
            mListener.onQuerySubmit((CharSequence) getAdapter().getItem(position));
        }
    }


    public EmptyAutoCompleteTextView getSearchField() {
        return mTextField;
    }

    /**
     * Showing is posted; hiding is immediate and first removes any pending show, so a hide issued
     * right after a show wins.
     */
    private void setImeVisibility(final boolean visible) {
        if (visible) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is forwarded to the text field unless clearFocus is running or this view is not
        // focusable.
        return !mClearingFocus && isFocusable() ? mTextField.requestFocus(direction, previouslyFocusedRect) : false;
    }

    /**
     * Uses the IMM to show the soft keyboard without the forced flag set.
     *
     * @param view  Any on-screen view to use as the target of the show request
     * @param imm   The InputMethodManager
     * @param flags Provides additional operating flags
     */
    private static void showSoftInputUnchecked(View view, InputMethodManager imm, int flags) {
        try {
            // getMethod finds only public methods. If the lookup or the call throws, control goes
            // to the catch block.
            Method method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
            method.setAccessible(true);
            method.invoke(imm, flags, null);
        } catch (Exception e) {
            // Fallback to the public method then.
            imm.showSoftInput(view, flags);
        }
    }

    @Override
    public void clearFocus() {
        // The flag stays raised across both clear calls, so if focus comes back to this view
        // meanwhile, requestFocus returns false instead of refocusing the field.
        mClearingFocus = true;
        setImeVisibility(false);
        super.clearFocus();
        mTextField.clearFocus();
        mClearingFocus = false;
    }

    /**
     * onQueryCleared receives true when the field was already empty, and false when clearing
     * removed text.
     */
    public interface SearchListener {

        void onQuerySubmit(CharSequence query);

        void onQueryFocusChanged(boolean gainedFocus);

        void onQueryTextChanged(CharSequence query);

        void onQueryCleared(boolean clearedFromSelection);
    }

    public EmptyAutoCompleteTextView getTextField() {
        return mTextField;
    }

}
