/*
 * Gives the cache directory by passing the context unchanged to FileUtils2.getCacheDir.
 */
package com.telnetor.android.util;

import android.content.Context;

import java.io.File;

/** Same role as FileUtils2. */
public class StorageUtils {

    public static File getCacheDir(Context context) {
        return FileUtils2.getCacheDir(context);
    }
}
