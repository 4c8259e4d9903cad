package com.telnetor.android.util;

/** Same role as PasswordEncryptor. */
public class EncryptHelper {

    public static PasswordEncryptor getInstance() {
        return PasswordEncryptor.getInstance();
    }
}
