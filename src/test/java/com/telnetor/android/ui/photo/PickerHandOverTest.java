package com.telnetor.android.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.telnetor.android.R;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older picker (as the older note and shop pages open it) hands the picked photos to the current filter screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerHandOverTest {

    /** The device's photos: one picture. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "/sdcard/DCIM/lake.jpg", "lake.jpg", "DCIM"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePickedPhotoReachesTheFilterScreen() throws Exception {
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class,
                new Intent().putExtra("count", 50).putExtra("type", 0)).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        AppLinks.until(() -> grid.getAdapter().getCount() == 2);
        // Cell 0 is the camera; cell 1 is the photo, picked by a tap on its picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.right_ok).performClick();

        Intent toFilter = shadowOf(picker).getNextStartedActivity();
        FilterPhotoActivity filter = Robolectric.buildActivity(FilterPhotoActivity.class, toFilter).setup().get();
        assertEquals("/sdcard/DCIM/lake.jpg", filter.uploadImages.get(0).imagePath);
    }
}
