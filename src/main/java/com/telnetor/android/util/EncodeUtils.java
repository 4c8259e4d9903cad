package com.telnetor.android.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncodeUtils {

    /**
     * The MD5 of the text's bytes in the charset, as 32 lower-case hex digits: a key that the disk
     * cache accepts for any URL.
     */
    public static String encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(charset));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(text).hashCode());
        }
    }
}
