/*
 * A fake media provider registered under the "media" authority serves the album and video tests.
 * add writes one 16x16 PNG per name and keeps a matching row in a static list that replaces the
 * previous test's rows. query returns those rows to the picker. A name ending in .mp4 is listed
 * only for the video URI, and any other name only for the non-video media URIs. The write methods
 * change nothing.
 */
package com.telnetor.android.ui.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's media for the album and video tests: rows of the "media" provider, each naming a small file the test writes. */
public class Media extends ContentProvider {
    /**
     * This is the default projection when a query passes none; it covers every column that add
     * fills in.
     */
    private static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.BUCKET_ID,
            MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.DATA, MediaColumns.SIZE, MediaColumns.WIDTH, MediaColumns.HEIGHT,
            MediaColumns.DATE_MODIFIED, MediaColumns.DATE_TAKEN, MediaColumns.DURATION};
    /**
     * The list is static, so rows outlive a single provider instance and stay until the next call
     * to add clears them.
     */
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Registers the provider and writes a file for each name, in place of earlier rows; a name ending in .mp4 is a video of the given length in ms. */
    public static List<File> add(long duration, String... names) throws Exception {
        // Building and creating the provider with authority "media" makes media URIs resolve to
        // this class.
        Robolectric.buildContentProvider(Media.class).create("media");
        rows.clear();
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Every file, .mp4 names included, holds the same 16x16 PNG, which matches the
                // WIDTH and HEIGHT of 16 stored below.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            // Ids start at 1 and follow the order of the names, because rows.size() is read before
            // the row is added.
            row.put(MediaColumns._ID, rows.size() + 1);
            row.put(MediaColumns.DISPLAY_NAME, name);
            row.put(MediaColumns.BUCKET_ID, "camera");
            row.put(MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaColumns.DATA, file.getPath());
            row.put(MediaColumns.SIZE, file.length());
            row.put(MediaColumns.WIDTH, 16);
            row.put(MediaColumns.HEIGHT, 16);
            // Each later name is one second older, so the first name is the newest: the first row
            // gets 1700000000 and the second 1699999999.
            row.put(MediaColumns.DATE_MODIFIED, 1700000000 - rows.size());
            row.put(MediaColumns.DATE_TAKEN, 1700000000 - rows.size());
            // Only .mp4 rows carry the given duration; every other row gets 0.
            row.put(MediaColumns.DURATION, name.endsWith(".mp4") ? duration : 0);
            rows.add(row);
            files.add(file);
        }
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        // A URI picks videos only when it equals Video.Media.EXTERNAL_CONTENT_URI; any other URI
        // ending in /media picks the non-.mp4 rows.
        boolean videos = uri.equals(Video.Media.EXTERNAL_CONTENT_URI);
        for (ContentValues row : rows) {
            if (uri.getPath().endsWith("/media") && videos == row.getAsString(MediaColumns.DISPLAY_NAME).endsWith(".mp4")) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : row.keySet()) {
                    // Adding by column name drops any column the caller's projection did not ask
                    // for, and leaves requested columns with no value as null.
                    builder.add(column, row.get(column));
                }
            }
        }
        return cursor;
    }

    /** The scan that a camera shot's file:// output asks of the media provider when the shot starts: no row is made yet. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
