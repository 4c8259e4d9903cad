package com.telnetor.android.util;

/** Same role as PasswordEncryptor. */
public class CryptoUtils {

    public static PasswordEncryptor getInstance() {
        return PasswordEncryptor.getInstance();
    }
}
