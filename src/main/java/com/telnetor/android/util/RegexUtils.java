/*
 * Regex checks where a null or empty value never matches; a phone number must match in full, with
 * an optional 86 or +86 prefix.
 */
package com.telnetor.android.util;

import android.text.TextUtils;

public class RegexUtils {

    public static boolean isPhoneNumber(String number) {
        return matches(number, "^(\\+?86)?(1[34578]\\d{9})$");
    }

    public static boolean matches(String value, String pattern) {
        return TextUtils.isEmpty(value) ? false : value.matches(pattern);
    }

}
