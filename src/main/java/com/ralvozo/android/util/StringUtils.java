/*
 * Extends the Apache Commons Lang StringUtils, so every static helper of that class is also
 * reachable through this one. Adds stream reading, UTF-8 URL encoding and decoding, link
 * formatting, multi-needle contains checks and phone digit extraction. The isEmpty declared here
 * hides the parent's and treats whitespace-only text as empty for callers that go through this
 * class.
 */
package com.ralvozo.android.util;

import android.text.TextUtils;

import com.ralvozo.android.LoggerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();

    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * readLine strips line terminators and lines are joined with nothing between them, so "a\nb"
     * becomes "ab". The reader uses the default charset, and the stream is closed even when
     * reading fails.
     */
    public static String fromStream(InputStream inputStream) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), BUFFER_SIZE);
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            inputStream.close();
        }

        return stringBuilder.toString();
    }

    /**
     * For example, "  " counts as empty here but not for TextUtils.isEmpty alone.
     */
    public static boolean isEmpty(CharSequence string) {
        return TextUtils.isEmpty(string) || string.toString().trim().length() == 0;
    }

    /**
     * Form encoding, so a space becomes '+'. Any failure, a null input included, is logged and
     * returns null.
     */
    public static String encode(String s) {
        String encodedString = null;
        try {
            encodedString = URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            LoggerUtils.e(TAG, "", e);
        }

        return encodedString;
    }

    /**
     * A malformed percent sequence or a null input is logged and returns null.
     */
    public static String decode(String s) {
        String decodedString = null;
        try {
            decodedString = URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            LoggerUtils.e(TAG, "", e);
        }

        return decodedString;
    }

    /**
     * Encodes each argument in place, so the caller's array is changed, then formats with
     * Locale.US. For example, template "q=%s" with "a b" gives "q=a+b".
     */
    public static String formatLink(String template, String... args) {
        for (int i = 0; i < args.length; i++) {
            args[i] = encode(args[i]);
        }

        return String.format(Locale.US, template, args);
    }

    /**
     * A null array gives false; each needle is tested with the parent's null-tolerant contains.
     */
    public static boolean containsAny(final String str, String[] searchStrings) {
        if (searchStrings != null) {
            for (String seq : searchStrings) {
                if (contains(str, seq)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean containsAnyIgnoreCase(final String str, String[] searchStrings) {
        if (searchStrings != null) {
            for (String seq : searchStrings) {
                if (containsIgnoreCase(str, seq)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Works on the whole current match; for example, "+1 (555) 123-4567" yields "+15551234567".
     * Matcher.group throws IllegalStateException if no match has been made.
     */
    public static String digitsAndPlusOnly(Matcher matchedPhone) {
        StringBuilder buffer = new StringBuilder();
        String matchedString = matchedPhone.group();

        int matchedLength = matchedString.length();
        for (int i = 0; i < matchedLength; ++i) {
            char c = matchedString.charAt(i);
            // Character.isDigit() supports ASCII and Unicode digits (fullwidth,
            // Arabic-Indic, etc.)
            if (c == '+' || Character.isDigit(c)) {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }
}
