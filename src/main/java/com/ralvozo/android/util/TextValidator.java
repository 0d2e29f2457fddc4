/*
 * Reports whether text is non-blank and fully matches Android's built-in email or web URL pattern.
 */
package com.ralvozo.android.util;

import android.util.Patterns;

public class TextValidator {

    public static boolean isValidEmail(String target) {
        return !StringUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidUrl(String target) {
        return !StringUtils.isEmpty(target) && Patterns.WEB_URL.matcher(target).matches();
    }
}
