package com.telnetor.android.util;

/**
 * The password as the server takes it: never the typed text, but its MD5 as 32 lower-case hex
 * digits.
 */
public class PasswordEncryptor {

    private static final PasswordEncryptor instance = new PasswordEncryptor();

    public static PasswordEncryptor getInstance() {
        return instance;
    }

    public String encrypt(String password) {
        return EncodeUtils.encode(password, "UTF-8");
    }
}
