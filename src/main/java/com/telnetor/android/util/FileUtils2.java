package com.telnetor.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.telnetor.android.core.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's folders (under its external files and cache dirs, falling back to internal storage)
 * and saving of bitmaps.
 */
public class FileUtils2 {

    private static Context app() {
        return BaseApplication.getInstance();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's root folder. */
    public static File getDir() {
        File root = app().getExternalFilesDir(null);
        return mkdirs(root != null ? root : app().getFilesDir());
    }

    /** A named folder under the root. */
    public static File getDir(String name) {
        return mkdirs(new File(getDir(), name));
    }

    public static File getFile(String name) {
        return new File(getDir(), name);
    }

    public static String getRootDirPath() {
        return getDir().getPath();
    }

    public static String getStorageDirPath() {
        return getDir().getPath();
    }

    public static File getStorageDir(Context context) {
        return getDir();
    }

    public static String getDirectory(Context context) {
        return getDir().getPath();
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return mkdirs(dir != null ? dir : context.getCacheDir());
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getPath();
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context).getPath();
    }

    public static String getTempDirPath(Context context) {
        return mkdirs(new File(getCacheDir(context), "temp")).getPath();
    }

    public static String getImageCacheDir() {
        return getImageCacheDir(app());
    }

    public static String getImageCacheDir(Context context) {
        return mkdirs(new File(getCacheDir(context), "images")).getPath();
    }

    /** Where saved pictures go. */
    public static String getImageDir() {
        return getImageDir(app());
    }

    public static String getImageDir(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return mkdirs(pictures != null ? pictures : new File(context.getFilesDir(), "pictures")).getPath();
    }

    public static String getSaveDir() {
        return getImageDir();
    }

    /**
     * A full path saves the bitmap there; a bare name (a timestamp when empty) saves it as a JPEG
     * in the picture folder and announces it to the gallery. Gives the file's path, or null when
     * it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String nameOrPath) {
        boolean isPath = nameOrPath != null && nameOrPath.contains(File.separator);
        String path = isPath ? nameOrPath : getImageDir() + File.separator
                + (TextUtils.isEmpty(nameOrPath) ? String.valueOf(System.currentTimeMillis()) : nameOrPath) + ".jpg";
        if (saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path) == null) {
            return null;
        }
        if (!isPath) {
            app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }

    /** Gives the path, or null when the file could not be written. */
    public static String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            mkdirs(file.getParentFile());
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out) ? path : null;
        } catch (IOException e) {
            Logger.error("saveBitmap " + path + ": " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
