/*
 * Drives the photo filter screen end to end: each test writes an 8x8 grey PNG, opens the filters
 * link with it as the only picked image, then acts on one control. Applying a filter is checked
 * through the saved file's pixels. Cropping and adjusting start a second screen for a result. The
 * test runs that screen, hands its result intent back to the filter screen, and checks that the
 * picked item's path now points at the new file.
 */
package com.telnetor.android.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Filtering a picked photo (telnetor://filters): a filter recolours the picture and saves the filtered copy; cropping or adjusting (telnetor://editimage) replaces it. */
@RunWith(RobolectricTestRunner.class)
public class FilterPhotoTest {

    @After
    public void tearDown() {
        // Screens opened by one test are closed here so the next test does not find them still
        // open.
        AppLinks.closeScreens();
    }

    private FilterPhotoActivity open() throws Exception {
        // The file is named .jpg but holds PNG bytes; the decoders used below read it by content,
        // not by extension.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Every pixel is 128,128,128, so any filter that recolours shows up as a changed centre
        // pixel at (4,4).
        grey.eraseColor(Color.rgb(128, 128, 128));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.imagePath = photo.getPath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        Intent extras = new Intent();
        // The screen reads its picked images from the "images" extra as a list, so even a single
        // photo is wrapped in an ArrayList.
        extras.putExtra("images", images);
        return AppLinks.open("telnetor://filters", extras);
    }

    @Test
    public void aFilterSavesARecolouredCopy() throws Exception {
        FilterPhotoActivity activity = open();
        ((RadioGroup) activity.findViewById(R.id.filterTips)).check(R.id.btn_a1);
        ImageItem current = activity.uploadImages.get(0);
        // The filtered copy is written off the calling thread, so the test waits until filterPath
        // is set before reading it.
        AppLinks.until(() -> current.filterPath != null);
        // Checking btn_a1 is expected to record filter position 1 on the item.
        assertEquals(1, current.filterPosition);
        Bitmap filtered = BitmapFactory.decodeFile(current.filterPath);
        assertNotEquals(Color.rgb(128, 128, 128), filtered.getPixel(4, 4));
    }

    @Test
    public void anAdjustedPhotoTakesThePlaceOfThePicked() throws Exception {
        FilterPhotoActivity filters = open();
        ((RadioGroup) filters.findViewById(R.id.rgButton)).check(R.id.btn_adjust);
        // Checking btn_adjust starts the adjust screen for a result; its intent carries the link
        // to open in its data.
        Intent edit = shadowOf(filters).getNextStartedActivityForResult().intent;
        MagicImageActivity adjust = AppLinks.open(edit.getDataString(), edit);
        SeekBar bar = adjust.findViewById(R.id.tlsb);
        // Progress 150 is used to brighten the grey: the check below wants red above 160, starting
        // from 128.
        bar.setProgress(150);
        ((SeekBar.OnSeekBarChangeListener) bar).onProgressChanged(bar, 150, true);
        adjust.findViewById(R.id.tv_done).performClick();
        String path = shadowOf(adjust).getResultIntent().getStringExtra("imagePath");
        // Calling setProgress alone may not reach the screen's handler, so the bar, which is its
        // own listener, is told of the change by hand with fromUser true.
        assertTrue(Color.red(BitmapFactory.decodeFile(path).getPixel(4, 4)) > 160);
        shadowOf(filters).receiveResult(edit, Activity.RESULT_OK, shadowOf(adjust).getResultIntent());
        // The result is delivered to the filter screen as if the adjust screen had returned
        // RESULT_OK, after which the item's imagePath must equal the adjusted file.
        assertEquals(path, filters.uploadImages.get(0).imagePath);
    }

    @Test
    public void aCroppedPhotoTakesThePlaceOfThePicked() throws Exception {
        FilterPhotoActivity filters = open();
        ((RadioGroup) filters.findViewById(R.id.rgButton)).check(R.id.btn_tailor);
        Intent crop = shadowOf(filters).getNextStartedActivityForResult().intent;
        // The crop intent is redirected to UCropActivity so the real crop screen runs on the
        // output URI that the filter screen chose.
        UCropActivity uCrop = AppLinks.open(crop.setClass(RuntimeEnvironment.getApplication(), UCropActivity.class));
        // Running the main looper lets UCrop load the image before its confirm control is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> done = new ArrayList<>();
        // UCrop's confirm control is found by its text, the platform's OK string, rather than by
        // an id.
        uCrop.getWindow().getDecorView().findViewsWithText(done, uCrop.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        shadowOf(filters).receiveResult(crop, shadowOf(uCrop).getResultCode(), shadowOf(uCrop).getResultIntent());
        String path = filters.uploadImages.get(0).imagePath;
        // After the result comes back, the item's path must be the file behind UCrop's
        // EXTRA_OUTPUT_URI. Its stored width must also match the width of the cropped bitmap
        // decoded from that file.
        assertEquals(((Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath(), path);
        assertEquals(filters.uploadImages.get(0).width, BitmapFactory.decodeFile(path).getWidth());
    }
}
