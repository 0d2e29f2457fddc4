/*
 * Search result row for a social update that highlights the query terms. render lets
 * SocialUpdateListItem draw the row, then replaces the user name and update text with copies in
 * which each match of the adapter's query tokens is bold and tinted.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.KeywordSearchAdapter;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.StringUtils;

public class KeywordSearchListItem extends SocialUpdateListItem {

    private KeywordSearchAdapter mAdapter;

    public KeywordSearchListItem(Context context, KeywordSearchAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    private String[] getQueryTokens() {
        return mAdapter.getQueryTokens();
    }

    @Override
    public void render(FeedItem feedItem) {
        super.render(feedItem);

        // The feed item must be a SocialUpdate; any other type makes this cast throw.
        SocialUpdate update = (SocialUpdate) feedItem;
        mUserName.setText(highlightTokens(getContext(), update.getUser().getName(), getQueryTokens()));
        mUpdateText.setText(highlightTokens(getContext(), update.getText(), getQueryTokens()));
    }

    /**
     * Returns text unchanged when it is blank or contains none of the tokens, ignoring case.
     */
    public static CharSequence highlightTokens(Context context, String text, String[] tokens) {
        CharSequence highlightedCharSequence = text;
        if (!StringUtils.isBlank(text) && StringUtils.containsAnyIgnoreCase(text, tokens)) {
            Spannable spannable = new SpannableString(text);
            for (String token : tokens) {
                if (!StringUtils.isBlank(token)) {
                    int tokenLength = token.length();
                    // end is the last match, so the loop stops once a search passes it or finds
                    // nothing. Searches resume at tokenEnd, so matches don't overlap: in "Go go
                    // gone" with token "go", spans cover 0-2, 3-5 and 6-8 and the next search
                    // returns -1; in "aaa" with "aa", only 0-2 is marked.
                    int end = StringUtils.lastIndexOfIgnoreCase(text, token);
                    int start = StringUtils.indexOfIgnoreCase(text, token);
                    while (start <= end && start >= 0) {
                        int tokenEnd = start + tokenLength;
                        Object foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_keyword_highlight));
                        Object styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                        spannable.setSpan(foregroundColorSpan, start, tokenEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannable.setSpan(styleSpan, start, tokenEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        start = StringUtils.indexOfIgnoreCase(text, token, tokenEnd);
                    }
                }
            }
            highlightedCharSequence = spannable;
        }

        return highlightedCharSequence;
    }
}
