/*
 * Links the current text each time setLinkMask is called. Linkify and the hashtag pattern add
 * URLSpans, and each one is then swapped for a LinkSpan that hands its url to the listener instead
 * of opening it.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * TextView whose links are clickable and reported to its OnLinkClickListener. setLinkMask links
 * the current text: besides the Linkify masks, the bit HASHTAGS links "#word" as "hashtag:#word".
 */
public class LinkifyTextView extends TextView {

    public interface OnLinkClickListener {
        void onLinkClicked(TextView textView, String link);
    }

    private static final int HASHTAGS = 0x10;
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#\\w+");

    private OnLinkClickListener mListener;

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
    }

    public void setLinkMask(int mask) {
        // Copying into a plain string drops any spans already on the text, so calling this again
        // does not stack links.
        SpannableString text = new SpannableString(getText().toString());
        // Only the Linkify bits are passed to Linkify; the HASHTAGS bit is handled separately
        // below.
        Linkify.addLinks(text, mask & Linkify.ALL);
        if ((mask & HASHTAGS) != 0) {
            Linkify.addLinks(text, HASHTAG_PATTERN, "hashtag:");
        }
        // Start and end are read before removeSpan, since a removed span no longer has a position;
        // the new span covers the same range.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(text);
        // LinkMovementMethod routes taps on the text to LinkSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LinkSpan extends ClickableSpan {

        private final String mUrl;

        LinkSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // With no listener set, a tap on a link does nothing.
            if (mListener != null) {
                mListener.onLinkClicked(LinkifyTextView.this, mUrl);
            }
        }
    }
}
