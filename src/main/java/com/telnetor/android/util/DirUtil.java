/*
 * Deletes a file or a whole folder tree depth first, emptying each folder before deleting it.
 */
package com.telnetor.android.util;

import java.io.File;

public class DirUtil {

    /** Deletes the folder and all it holds. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; only deleting dir itself decides the return value.
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
