/*
 * Lets the base update adapter build each card, then rewrites one of its text views with the query
 * tokens highlighted. A null query turns highlighting off. The matcher, fixed at construction,
 * picks update_text for POST and user_name for any other value. setQuery only stores the tokens,
 * so the marks show on the next getView.
 */
package com.ralvozo.android.adapter.updates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.SocialUpdatesAdapter;
import com.ralvozo.android.fragment.updates.KeywordSearchFragment;
import com.ralvozo.android.fragment.updates.KeywordSearchFragment.KeywordSearchMatcher;
import com.ralvozo.android.view.listitem.KeywordSearchListItem;

/**
 * Update cards of one keyword search tab, with the query marked in what the tab matched on: the
 * post text for POST, the user's name for PROFILE.
 */
public class KeywordSearchAdapter extends SocialUpdatesAdapter {

    private final KeywordSearchMatcher mMatcher;
    private String[] mQueryTokens;

    public KeywordSearchAdapter(Context context, KeywordSearchMatcher matcher) {
        super(context, null);
        mMatcher = matcher;
    }

    public void setQuery(String query) {
        // split(" ") keeps empty tokens between repeated spaces: "a  b" gives "a", "" and "b".
        // Trailing empty tokens are dropped.
        mQueryTokens = query == null ? null : query.split(" ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if (mQueryTokens != null) {
            TextView text = (TextView) view.findViewById(mMatcher == KeywordSearchMatcher.POST ? R.id.update_text : R.id.user_name);
            // The text is read back after super has bound the card, so the highlight works on this
            // item's text, and the plain text is replaced by the marked one.
            text.setText(KeywordSearchListItem.highlightTokens(getContext(), text.getText().toString(), mQueryTokens));
        }
        return view;
    }

    @Override
    public String getFragmentClassName() {
        return KeywordSearchFragment.class.getSimpleName();
    }
}
