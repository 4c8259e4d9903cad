/*
 * Sums the bytes under a path recursively. A plain file counts its own length, and null or a
 * missing path counts 0.
 */
package com.telnetor.android.util;

import java.io.File;

public class FileUtil {

    /** Bytes under the folder, counted recursively. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder can't be listed, and such a folder adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
