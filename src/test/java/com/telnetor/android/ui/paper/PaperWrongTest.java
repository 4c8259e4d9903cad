package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.paper.fragment.PaperWrongFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Marking wrong questions (telnetor://paper/wrong with the photos): each photo is uploaded, then split by the server; leaving asks first. */
@RunWith(RobolectricTestRunner.class)
public class PaperWrongTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void aPhotoIsUploadedAndSplit() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/p.jpg\"}");
        replies.put("/exampaper/split.html", "{\"code\":200,\"data\":{\"originalImgUrl\":\"https://img.example/p.jpg\","
                + "\"renovateImgUrl\":\"https://img.example/r.jpg\"}}");
        server = AppLinks.serve(replies);
        Intent extras = new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]");
        FragmentActivity activity = AppLinks.open("telnetor://paper/wrong", extras);
        PaperWrongFragment marking = (PaperWrongFragment) activity.getSupportFragmentManager().getFragments().get(0);

        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        String split = AppLinks.next(server).getBody().readUtf8();
        assertTrue(split, split.contains("originalImgUrl=https%3A%2F%2Fimg.example%2Fp.jpg"));
        AppLinks.until(() -> "https://img.example/r.jpg".equals(marking.imageItems.get(0).renovateImgUrl));

        // The close asks first: 取消 stays on the page, 退出 leaves it.
        activity.findViewById(R.id.close).performClick();
        AppLinks.until(() -> marking.confirmDialog.cancelButton != null);
        marking.confirmDialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marking.confirmDialog.isAdded() || activity.isFinishing());
        activity.findViewById(R.id.close).performClick();
        AppLinks.until(() -> marking.confirmDialog.okButton != null);
        assertEquals("退出", marking.confirmDialog.okButton.getText().toString());
        marking.confirmDialog.okButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
