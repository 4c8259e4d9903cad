package com.telnetor.android.util;

import java.util.UUID;

public class IdUtils {

    /** A new random id of 32 hex digits. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
