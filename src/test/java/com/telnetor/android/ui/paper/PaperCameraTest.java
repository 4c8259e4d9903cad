/*
 * Opens the camera screen through its link, puts one photo path straight into the fragment's
 * imagePaths list and presses back twice to test the exit dialog. On the first press, the dialog's
 * ok button (继续拍照) keeps the activity running; on the second, its cancel button (继续退出) finishes
 * it. Each test starts its own mock server, and tearDown closes the screens before shutting the
 * server down.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.paper.fragment.PaperCameraFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

/** Photographing a paper (telnetor://edu/recognize/camera): leaving with photos taken asks first. */
@RunWith(RobolectricTestRunner.class)
public class PaperCameraTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void leavingWithPhotosAsksAndContinuingLeaves() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/camera", null);
        PaperCameraFragment camera = (PaperCameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // No file is written at this path; the test only puts an entry in the list before pressing
        // back.
        camera.imagePaths.add("/sdcard/JCamera/1.jpg");

        camera.backButton.performClick();
        // Idling the main looper runs the work the back press posted, so the dialog's buttons
        // exist before their text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("继续拍照", camera.exitDialog.okButton.getText().toString());
        camera.exitDialog.okButton.performClick();
        assertFalse(activity.isFinishing());

        camera.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("继续退出", camera.exitDialog.cancelButton.getText().toString());
        camera.exitDialog.cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
