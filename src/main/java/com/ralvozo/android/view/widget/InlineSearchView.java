/*
 * Search box that implements BanjoSearchView by forwarding to an EditText and reporting to a
 * SearchView.OnQueryTextListener. Each edit calls onQueryTextChange unless setQuery is running
 * with submit false. Each edit also shows or hides the close view according to the text length.
 * The done or search IME action calls onQueryTextSubmit and hides the keyboard. By default the
 * close view clears the text, which in turn reports an empty query change.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.view.listener.BanjoSearchView;

public class InlineSearchView extends FrameLayout implements BanjoSearchView {

    @InjectView(R.id.search_edit_text) EditText mEditText;
    @InjectView(R.id.search_close) View mCloseButton;

    private SearchView.OnQueryTextListener mQueryTextListener;
    /**
     * True only while setQuery with submit false updates the text, so that change is not reported
     * to the listener.
     */
    private boolean mChangeQuery;

    public InlineSearchView(Context context) {
        super(context);

        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true);
        ButterKnife.inject(this);

        // Default close behaviour. A caller's setOnCloseListener replaces this listener, so the
        // text is then cleared only if the caller does it.
        setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mEditText.setText("");
                return false;
            }
        });

        final InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Returns true for the done and search actions even without a listener, so the
                // default IME handling is skipped for them. Other actions return false.
                if(EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_SEARCH == actionId){
                    if(mQueryTextListener != null){
                        Editable query = mEditText.getText();
                        // A null Editable is reported as an empty query.
                        mQueryTextListener.onQueryTextSubmit(query == null ? "" : query.toString());
                        inputManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }

                    handled = true;
                }

                return handled;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if(!mChangeQuery && mQueryTextListener != null){
                    mQueryTextListener.onQueryTextChange(charSequence.toString());
                }

                // Runs even while mChangeQuery is set. Typing one character shows the close view,
                // and clearing to zero length hides it.
                mCloseButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    @Override
    public void setIconified(boolean iconify) {
        // not needed
    }

    @Override
    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    @Override
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        mQueryTextListener = listener;
    }

    @Override
    public void setQueryHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    @Override
    public CharSequence getQuery() {
        return mEditText.getText();
    }

    @Override
    public void setQuery(CharSequence query, boolean submit) {
        // we want to avoid triggering the queries
        if(!submit){
            mChangeQuery = true;
        }

        // setText calls the TextWatcher synchronously, so the flag is already set when
        // onTextChanged checks it and is cleared right after. With submit true the change is
        // reported, but onQueryTextSubmit is not called here.
        mEditText.setText(query);

        mChangeQuery = false;
    }

    @Override
    public void setOnCloseListener(final SearchView.OnCloseListener listener) {
        // Replaces any earlier close click listener. With a null listener the close view does
        // nothing when tapped.
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onClose();
                }
            }
        });
    }
}
