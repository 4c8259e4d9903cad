package com.telnetor.android.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;

import com.telnetor.android.R;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older picker (as the older note and shop pages open it) hands the picked photos to the current filter screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerHandOverTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void thePickedPhotoReachesTheFilterScreen() throws Exception {
        String photo = Media.add(0, "lake.jpg").get(0).getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageGridActivity picker = AppLinks.open(new Intent().putExtra("count", 50).putExtra("type", 0).setClass(RuntimeEnvironment.getApplication(), ImageGridActivity.class));
        GridView grid = picker.findViewById(R.id.gridview);
        AppLinks.until(() -> grid.getAdapter().getCount() == 2);
        // Cell 0 is the camera; cell 1 is the photo, picked by a tap on its picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.right_ok).performClick();

        Intent toFilter = shadowOf(picker).getNextStartedActivity();
        FilterPhotoActivity filter = AppLinks.open(toFilter.setClass(RuntimeEnvironment.getApplication(), FilterPhotoActivity.class));
        assertEquals(photo, filter.uploadImages.get(0).imagePath);
    }
}
