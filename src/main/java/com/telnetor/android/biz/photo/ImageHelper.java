/*
 * init must run first to get the ContentResolver. The first request then runs one MediaStore query
 * that fills both the flat photo list and the album map. Later calls return copies of that cached
 * result, until getImageBuckets is asked to refresh. Both collections hold the same ImageItem
 * objects, so a change to an item shows through either.
 */
package com.telnetor.android.biz.photo;

import com.telnetor.android.ui.photo.ImageItem;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the device's photos, newest first, into one folder per album.
 */
public class ImageHelper {

    private ContentResolver contentResolver;

    private final List<ImageItem> allImages = new ArrayList<>();

    /**
     * LinkedHashMap keeps albums in the order their first photo is met. Because rows arrive newest
     * first, the album with the most recent photo comes first.
     */
    private final Map<String, ImageFolder> folders = new LinkedHashMap<>();

    /**
     * This is set after every scan, even when the query gave no cursor, so an empty result is not
     * scanned again unless a refresh is asked for.
     */
    private boolean built;

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    public List<ImageFolder> getImageBuckets(boolean refresh) {
        if (refresh || !built) {
            build();
        }
        // Each call returns a new list that callers may reorder. The ImageFolder objects inside it
        // are shared with the cache.
        return new ArrayList<>(folders.values());
    }

    /** A new list of every photo, which the caller may change. */
    public List<ImageItem> getAllImages() {
        if (!built) {
            build();
        }
        return new ArrayList<>(allImages);
    }

    private void build() {
        // Clearing first makes a refresh replace the old scan instead of adding duplicates.
        allImages.clear();
        folders.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The null selection takes every image row. DATE_MODIFIED DESC puts the newest first in
        // the flat list and in each album.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // Columns are read by their place in the projection: 0 is the id, 1 the path, 2
                // the display name and 3 the album name.
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                // The thumbnail path is the full image path, since no separate thumbnail is looked
                // up.
                item.thumbnailPath = item.imagePath;
                item.name = cursor.getString(2);
                allImages.add(item);
                String folderName = cursor.getString(3);
                // Photos with the same album name share one folder. A null album name is an
                // allowed LinkedHashMap key, so those photos also group together.
                ImageFolder folder = folders.get(folderName);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.folderName = folderName;
                    folders.put(folderName, folder);
                }
                folder.images.add(item);
                folder.imageCount++;
            }
            cursor.close();
        }
        built = true;
    }
}
