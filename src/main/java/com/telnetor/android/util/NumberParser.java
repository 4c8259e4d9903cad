package com.telnetor.android.util;

public class NumberParser {

    /** The number in the text, 0 when there is none. */
    public static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
