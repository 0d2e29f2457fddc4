package com.ralvozo.android.util.linkify;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Like Linkify, with touchable spans, plus Twitter @mentions and #hashtags in ALL.
 */
public class SocialLinkify {

    public static final int WEB_URLS = Linkify.WEB_URLS;
    public static final int EMAIL_ADDRESSES = Linkify.EMAIL_ADDRESSES;
    public static final int PHONE_NUMBERS = Linkify.PHONE_NUMBERS;
    private static final int TWITTER = 0x10;
    public static final int ALL = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | TWITTER;

    private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@(\\w{1,15})");
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w#])#(\\w+)");

    /**
     * Links the parts of the view's text that mask asks for. Where matches overlap, the one that
     * starts first (then the longer one) is kept.
     */
    public static void addLinks(TextView textView, int mask) {
        Spannable text = SpannableString.valueOf(textView.getText());
        List<LinkSpec> links = new ArrayList<LinkSpec>();
        if ((mask & WEB_URLS) != 0) {
            gather(links, text, Patterns.WEB_URL, "http://", 0);
        }
        if ((mask & EMAIL_ADDRESSES) != 0) {
            gather(links, text, Patterns.EMAIL_ADDRESS, "mailto:", 0);
        }
        if ((mask & PHONE_NUMBERS) != 0) {
            gather(links, text, Patterns.PHONE, "tel:", 0);
        }
        if ((mask & TWITTER) != 0) {
            gather(links, text, MENTION, "https://twitter.com/", 1);
            gather(links, text, HASHTAG, "https://twitter.com/search?q=%23", 1);
        }
        if (links.isEmpty()) {
            return;
        }
        Collections.sort(links, new Comparator<LinkSpec>() {
            @Override
            public int compare(LinkSpec a, LinkSpec b) {
                return a.start != b.start ? a.start - b.start : b.end - a.end;
            }
        });
        int end = 0;
        for (LinkSpec link : links) {
            if (link.start >= end) {
                text.setSpan(new TouchableURLSpan(link.url) { }, link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                end = link.end;
            }
        }
        MovementMethod movementMethod = textView.getMovementMethod();
        if (!(movementMethod instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    /**
     * One link per match: the url is prefix plus the match (or its group), without the prefix
     * when the match has its own scheme. Phone matches need 5 digits, as in Linkify.
     */
    private static void gather(List<LinkSpec> links, CharSequence text, Pattern pattern, String prefix, int group) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String value = matcher.group(group);
            if (pattern == Patterns.PHONE && value.replaceAll("\\D", "").length() < 5) {
                continue;
            }
            LinkSpec spec = new LinkSpec();
            spec.start = matcher.start();
            spec.end = matcher.end();
            spec.url = group == 0 && value.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? value : prefix + value;
            links.add(spec);
        }
    }
}
