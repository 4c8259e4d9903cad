/*
 * Saves a bitmap by passing both arguments unchanged to FileUtils2.saveBitmap and returning its
 * path.
 */
package com.telnetor.android.util;

import android.graphics.Bitmap;

/** Same role as FileUtils2. */
public class FileUtils {

    public static String saveBitmap(Bitmap bitmap, String nameOrPath) {
        return FileUtils2.saveBitmap(bitmap, nameOrPath);
    }
}
