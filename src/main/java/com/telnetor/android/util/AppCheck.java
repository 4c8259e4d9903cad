package com.telnetor.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Genuine-app check: the MD5 digest of the app's signing certificate must equal the given value
 * (32 hex digits, case ignored). An unsigned or re-signed app, or any failure to read the
 * signature, is not valid.
 */
public class AppCheck {
    private final Context context;
    private final String expectedMd5;

    public AppCheck(Context context, String expectedMd5) {
        this.context = context;
        this.expectedMd5 = expectedMd5;
    }

    public boolean isValid() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            for (Signature signature : info.signatures) {
                if (!expectedMd5.equalsIgnoreCase(md5Hex(signature.toByteArray()))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5Hex(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
