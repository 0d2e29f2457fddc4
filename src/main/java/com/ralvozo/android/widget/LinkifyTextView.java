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
 * TextView that links its text by its link mask itself and reports clicked links to its
 * OnLinkClickListener. Besides the Linkify masks, the bit HASHTAGS links "#word" as
 * "hashtag:#word". As with any TextView, the mask applies from the next setText.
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        int mask = getAutoLinkMask();
        if (mask == 0 || text == null) {
            super.setText(text, type);
            return;
        }

        SpannableString linked = new SpannableString(text.toString());
        Linkify.addLinks(linked, mask & Linkify.ALL);
        if ((mask & HASHTAGS) != 0) {
            Linkify.addLinks(linked, HASHTAG_PATTERN, "hashtag:");
        }
        for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
            int start = linked.getSpanStart(span);
            int end = linked.getSpanEnd(span);
            linked.removeSpan(span);
            linked.setSpan(new LinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // TextView would link the text again by the mask, over these spans
        setLinkMask(0);
        super.setText(linked, BufferType.SPANNABLE);
        setLinkMask(mask);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LinkSpan extends ClickableSpan {

        private final String mUrl;

        LinkSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onLinkClicked(LinkifyTextView.this, mUrl);
            }
        }
    }
}
