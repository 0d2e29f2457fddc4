package com.ralvozo.android.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utils for applying runtime styles
 */
public final class StyleUtils {

    private StyleUtils() {
        throw new AssertionError("Can't instantiate StyleUtils static class");
    }


    /**
     * Applies the selectable colorstates to the TextView graphically.
     */
    public static void applyColorStates(TextView editView, final int colorResId) {
        Resources res = editView.getContext().getResources();
        try {
            ColorStateList colors = getColorStates(res, colorResId);
            editView.setTextColor(colors);
        } catch (IOException | XmlPullParserException e) {
            editView.setTextColor(res.getColor(colorResId));
        }
    }

    public static ColorStateList getColorStates(Resources res, final int colorResId) throws XmlPullParserException, IOException {
        XmlResourceParser colorParser = res.getXml(colorResId);
        try {
            return ColorStateList.createFromXml(res, colorParser);
        } finally {
            colorParser.close();
        }
    }

    /**
     * Bold italic is always used; only the color can be chosen.
     */
    public static CharSequence setColorForSubstrings(CharSequence content, String query, int colorResId) {
        return setStyleForSubstring(content, query, colorResId, Typeface.BOLD_ITALIC);
    }

    public static void applyUnderline(TextView tv) {
        CharSequence text = tv.getText();
        SpannableString content = new SpannableString(text);
        // Flags of 0 and a range over the whole current text underline all of it.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        tv.setText(content, TextView.BufferType.SPANNABLE);
    }

    /**
     * Styling is done per space-separated token, but the return value tells whether the whole
     * query, spaces included, occurs in the text, ignoring case.
     */
    public static boolean applyColorToSubstrings(TextView tv, String query, int colorResId) {
        CharSequence currText = tv.getText();
        tv.setText(setColorForSubstrings(currText, query, colorResId));

        return StringUtils.containsIgnoreCase(currText.toString(), query);
    }

    public static boolean applyStylesToSubString(TextView tv, String query, int colorResId, int typefaceStyle) {
        CharSequence currText = tv.getText();

        tv.setText(setStyleForSubstring(currText, query, colorResId, typefaceStyle));

        return StringUtils.containsIgnoreCase(currText.toString(), query);
    }

    /**
     * Each space-separated token of the query is matched ignoring case and every non-overlapping
     * match gets both spans (only the style span when colorResId is 0, keeping the text's own
     * colour). For example, content "Banjo bANjo" with query "an" gets spans at 1-3
     * and 7-9. A query with no tokens returns an unstyled copy.
     */
    public static CharSequence setStyleForSubstring(CharSequence content, String query, int colorResId, int typefaceStyle) {
        SpannableString result = new SpannableString(content);
        StringTokenizer tokenizer = new StringTokenizer(query, " ");


        while (tokenizer.hasMoreTokens()) {
            String substring = tokenizer.nextToken();
            int colorLen = substring.length();

            // Indexes are taken on the unmodified content, so spans from earlier tokens do not
            // shift later matches.
            String stringContent = content.toString();
            //find last index of string
            int lastIndex = StringUtils.lastIndexOfIgnoreCase(stringContent, substring);
            //find first index of string
            int index = StringUtils.indexOfIgnoreCase(stringContent, substring);

            // loop until you find last index, as you may have multiple substrings
            while (index <= lastIndex && index >= 0) {
                int end = index + colorLen;
                Resources res = BanjoApplication.getContext().getResources();
                ForegroundColorSpan colorSpan = colorResId == 0 ? null : new ForegroundColorSpan(res.getColor(colorResId));
                StyleSpan styleSpan = new StyleSpan(typefaceStyle);

                // Inclusive spans also cover text typed at either edge of a match if the result is
                // edited later.
                if (colorSpan != null) {
                    result.setSpan(colorSpan, index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                result.setSpan(styleSpan, index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Searching again from the end of the match skips overlapping matches: in "aaa",
                // the query "aa" styles only 0-2.
                index = StringUtils.indexOfIgnoreCase(stringContent, substring, end);
            }
        }

        return result;
    }
}
