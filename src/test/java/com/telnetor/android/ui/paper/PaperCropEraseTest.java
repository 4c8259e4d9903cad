/*
 * Drives the crop and erase screens against a mock server, using a blank 60x80 PNG written to the
 * app's cache directory as the photo. The first test crops and checks that the upload's URL is
 * posted on as originalImgUrl. It then passes the crop screen's jsonData result to the erase
 * screen, draws and undoes one stroke, and saves. The other two tests make each save step fail in
 * turn, through a 404 reply, an image cache path that is a plain file, or a photo file that does
 * not exist. Each case must show its failure toast and leave no fragment tagged with the
 * ToastDialog class name.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.paper.fragment.PaperCropFragment;
import com.telnetor.android.ui.paper.fragment.PaperEraseFragment;
import com.telnetor.android.util.FileUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A paper's photo is cropped (telnetor://paper/crop): the crop is uploaded and renovated by the server;
 * the renovated page is then erased (telnetor://paper/erase; a stroke can be undone), uploaded again and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperCropEraseTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPhotoIsCroppedThenErased() throws Exception {
        // Each test writes its own blank bitmap, and both screens are pointed at this local path
        // through the JSON extra.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> replies = AppLinks.replies();
        // The upload's data URL is what the crop sends on as originalImgUrl and what the erase
        // result later carries as renovateImgUrl.
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/c.jpg\"}");
        // the renovated page is the test's own file, so that the erase screen can load it
        replies.put("/exampaper/renovate.html", "{\"code\":200,\"data\":{\"renovateImgUrl\":\"" + photo.getPath() + "\"}}");
        server = AppLinks.serve(replies);
        // The extra is a JSON object string, not a bare path; its originalImgUrl names the picture
        // the crop screen loads.
        Intent extras = new Intent().putExtra("imagePath", "{\"originalImgUrl\":\"" + photo.getPath() + "\"}");
        FragmentActivity crop = AppLinks.open("telnetor://paper/crop", extras);
        PaperCropFragment cropping = (PaperCropFragment) crop.getSupportFragmentManager().getFragments().get(0);
        // Waits until the photo has been set on the crop view before confirming.
        AppLinks.until(() -> cropping.cropView.getDrawable() != null);

        cropping.confirmButton.performClick();
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        // The second recorded request is the renovate call; its form body holds the upload's URL
        // percent-encoded, with ':' as %3A and '/' as %2F.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("originalImgUrl=https%3A%2F%2Fimg.example%2Fc.jpg"));
        AppLinks.until(crop::isFinishing);
        // RESULT_OK together with the jsonData extra is what the erase screen is opened from
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("jsonData");

        // The crop result is handed on unchanged as the erase screen's imagePath extra.
        FragmentActivity erase = AppLinks.open("telnetor://paper/erase", new Intent().putExtra("imagePath", cropped));
        PaperEraseFragment erasing = (PaperEraseFragment) erase.getSupportFragmentManager().getFragments().get(0);
        // imageWidth turns positive once the erase screen knows the picture's size, so the stroke
        // below lands on a loaded page.
        AppLinks.until(() -> erasing.imageWidth > 0);
        // The undo button shows beside the brush slider from the start; a finger strokes the page and undo takes the
        // stroke back.
        View screen = erase.getWindow().getDecorView();
        // Laying out the decor view gives the views real window positions, so the touch
        // coordinates computed below match what the views see.
        PassPages.layOut(screen);
        assertTrue(PassPages.inWindow(erasing.undoButton) && erasing.undoButton.getDrawable() != null);
        int[] at = new int[2];
        erasing.photoEditorView.getLocationInWindow(at);
        // The stroke starts at the editor view's centre in window coordinates; for example, a view
        // at window (0, 150) sized 1080x1500 starts it at (540, 900), moves to (640, 950) and
        // lifts at (740, 1000).
        float x = at[0] + erasing.photoEditorView.getWidth() / 2f;
        float y = at[1] + erasing.photoEditorView.getHeight() / 2f;
        // All three events share downTime 0, with event times 0, 20 and 40 ms, forming one gesture
        // sent through the window's root view as a finger's would be.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + 100, y + 50, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x + 200, y + 100, 0));
        // One finished stroke counts as one drawn view, and undo must bring the count back to 0.
        assertEquals(1, erasing.viewCount);
        PassPages.tap(erasing.undoButton);
        assertEquals(0, erasing.viewCount);
        // Saving with no strokes left still uploads the page, and the result's renovateImgUrl
        // becomes the uploaded URL instead of the local path the screen opened with.
        erasing.saveButton.performClick();
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        AppLinks.until(erase::isFinishing);
        String erased = shadowOf(erase).getResultIntent().getStringExtra("jsonData");
        assertTrue(erased, erased.contains("\"renovateImgUrl\":\"https://img.example/c.jpg\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedCropSaveClosesTheSavingDialog() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop is uploaded, but the renovate request fails (the server answers 404).
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/c.jpg\"}");
        server = AppLinks.serve(replies);
        FragmentActivity crop = AppLinks.open("telnetor://paper/crop",
                new Intent().putExtra("imagePath", "{\"originalImgUrl\":\"" + photo.getPath() + "\"}"));
        PaperCropFragment cropping = (PaperCropFragment) crop.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> cropping.cropView.getDrawable() != null);
        // The saving dialog is looked up by the ToastDialog class name used as its fragment tag;
        // null after a failure means it was dismissed.
        String saving = ToastDialog.class.getName();
        cropping.confirmButton.performClick();
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        // Both requests are seen before the toast, so this failure comes from the renovate step
        // and not from the upload.
        assertEquals("/exampaper/renovate.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(crop.getSupportFragmentManager().findFragmentByTag(saving));

        // A failed upload (the server answers 404) closes the dialog as well.
        replies.remove("/upload/image.html");
        // The same crop screen is reused, so after one failure its confirm button must still start
        // a fresh save.
        cropping.confirmButton.performClick();
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        // The upload failure has its own toast text, distinct from the renovate failure's 保存失败.
        AppLinks.until(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(crop.getSupportFragmentManager().findFragmentByTag(saving));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedEraseSaveClosesTheSavingDialog() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the default replies are served, so the upload in the second case below gets no
        // success reply.
        server = AppLinks.serve(AppLinks.replies());
        FragmentActivity erase = AppLinks.open("telnetor://paper/erase",
                new Intent().putExtra("imagePath", "{\"renovateImgUrl\":\"" + photo.getPath() + "\"}"));
        PaperEraseFragment erasing = (PaperEraseFragment) erase.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> erasing.imageWidth > 0);
        String saving = ToastDialog.class.getName();

        // The image cache folder is a file, so the edited page can't be written to it.
        File images = new File(FileUtils2.getImageCacheDir());
        // File.delete only removes an empty directory, so this assertion also requires the cache
        // directory to exist and be empty at this point before a plain file takes its place.
        assertTrue(images.delete() && images.createNewFile());
        erasing.saveButton.performClick();
        AppLinks.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(erase.getSupportFragmentManager().findFragmentByTag(saving));

        // The page is written, but its upload fails (the server answers 404).
        assertTrue(images.delete() && images.mkdirs());
        // Clearing the toast record makes the wait below see a new 保存失败, not the one left from the
        // first case.
        ShadowToast.reset();
        erasing.saveButton.performClick();
        // The upload request arriving shows the page was written; the failure then comes from the
        // server's answer.
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(erase.getSupportFragmentManager().findFragmentByTag(saving));

        // The page's picture never loads (its file is gone): the save fails at once, with no empty page exported.
        ShadowToast.reset();
        FragmentActivity unloaded = AppLinks.open("telnetor://paper/erase",
                new Intent().putExtra("imagePath", "{\"renovateImgUrl\":\"" + photo.getPath() + ".gone\"}"));
        PaperEraseFragment empty = (PaperEraseFragment) unloaded.getSupportFragmentManager().getFragments().get(0);
        empty.saveButton.performClick();
        AppLinks.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // The check is made on the new activity's own fragment manager, since each erase screen
        // holds its own saving dialog.
        assertNull(unloaded.getSupportFragmentManager().findFragmentByTag(saving));
    }
}
