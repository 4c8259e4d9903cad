/*
 * Drives the wrong-question marking page through AppLinks against a MockWebServer whose replies
 * are keyed by request path. The first test checks that the upload request comes before the split
 * request, which carries the uploaded URL. It then checks that the split's renovated URL reaches
 * the fragment's first image item, and walks the close dialog's cancel and exit buttons. The
 * second feeds raw two-finger touch events to the window. The third checks that the split's region
 * boxes lie exactly over the loaded picture and that the crop button opens the crop link.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.paper.fragment.PaperWrongFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Marking wrong questions (telnetor://paper/wrong with the photos): each photo is uploaded, then split by the server; leaving asks first. */
@RunWith(RobolectricTestRunner.class)
public class PaperWrongTest {
    /**
     * Assigned in every test by AppLinks.serve, since tearDown calls shutdown on it without a null
     * check.
     */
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
            // A 6x8 PNG is enough for the upload step; PNG compression ignores the quality
            // argument of 100.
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

        // Requests are read in arrival order: the first must be the upload, and the second, read
        // as a form body, is the split request.
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        String split = AppLinks.next(server).getBody().readUtf8();
        // The split form carries the URL from the upload reply, percent-encoded, so the split runs
        // on what the upload returned.
        assertTrue(split, split.contains("originalImgUrl=https%3A%2F%2Fimg.example%2Fp.jpg"));
        // The renovated URL reaches imageItems only after the split reply is parsed, so this
        // condition must hold before close is pressed.
        AppLinks.until(() -> "https://img.example/r.jpg".equals(marking.imageItems.get(0).renovateImgUrl));

        // The close asks first: 取消 stays on the page, 退出 leaves it.
        activity.findViewById(R.id.close).performClick();
        AppLinks.until(() -> marking.confirmDialog.cancelButton != null);
        marking.confirmDialog.cancelButton.performClick();
        // Idling the main looper lets the dialog's dismissal run before isAdded and isFinishing
        // are checked; without it the cancelled dialog could still count as added.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marking.confirmDialog.isAdded() || activity.isFinishing());
        activity.findViewById(R.id.close).performClick();
        AppLinks.until(() -> marking.confirmDialog.okButton != null);
        assertEquals("退出", marking.confirmDialog.okButton.getText().toString());
        marking.confirmDialog.okButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void erasingWhileAFingerStillMovesThePagesOpensNothing() throws Exception {
        // The two pictures are passed in jsonData as a JSON array of file paths.
        String pages = "[\"" + picture("one.png").getPath() + "\",\"" + picture("two.png").getPath() + "\"]";
        server = AppLinks.serve(AppLinks.replies());
        FragmentActivity activity = AppLinks.open("telnetor://paper/wrong", new Intent().putExtra("jsonData", pages));
        View window = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view is laid out before the erase button's window location is read, because
        // the second finger's coordinates come from it.
        PassPages.layOut(window);
        // One finger drags the first page half out and stays down; another taps 擦除: no page is whole, so nothing opens.
        View erase = activity.findViewById(R.id.erase);
        int[] at = new int[2];
        erase.getLocationInWindow(at);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] where = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids 0 and 1 keep the two fingers apart; the first finger keeps its default id of
        // 0.
        fingers[1].id = 1;
        where[0].y = 600;
        where[1].x = at[0] + erase.getWidth() / 2f;
        where[1].y = at[1] + erase.getHeight() / 2f;
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so the
        // POINTER_DOWN and POINTER_UP events name the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_POINTER_UP | second};
        for (int i = 0; i < actions.length; i++) {
            where[0].x = Math.max(500, 900 - i * 200);
            // Events are 50 ms apart with a shared down time of 0; the first three carry one
            // pointer and the last two carry both.
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 50L, actions[i], i < 3 ? 1 : 2, fingers, where, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No activity start is recorded, which is how the test sees that erasing opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Writes a 300x400 picture, the photo that is taken and the renovated picture that the split reply names. */
    public static File picture(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSplitPictureShowsItsRegionsOverItAndBoxSelectingOpensTheCropPage() throws Exception {
        File photo = picture("split.png");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/p.jpg\"}");
        replies.put("/exampaper/split.html", "{\"code\":200,\"data\":{\"originalImgUrl\":\"https://img.example/p.jpg\","
                + "\"renovateImgUrl\":\"" + photo.getPath() + "\",\"coordinate\":[{\"x\":0,\"y\":100,\"width\":300,\"height\":100}]}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://paper/wrong", new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]"));
        PaperWrongFragment marking = (PaperWrongFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View root = activity.getWindow().getDecorView();
        // The renovated picture is sized to the content box once it loads, and its regions follow 50 ms later.
        AppLinks.until(() -> marking.imageItems.get(0).viewHeight > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PassPages.layOut(root);
        ImageView picture = root.findViewById(R.id.iv_origin);
        FrameLayout regions = root.findViewById(R.id.recycle_item);
        assertEquals(1, regions.getChildCount());
        int[] at = new int[2];
        int[] over = new int[2];
        picture.getLocationInWindow(at);
        regions.getLocationInWindow(over);
        // The overlay and the picture are compared by window position and by size as strings, so a
        // failure shows both values.
        assertEquals(at[0] + "," + at[1], over[0] + "," + over[1]);
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), regions.getWidth() + "x" + regions.getHeight());
        // The picture must sit inside the window, and its drawn height must equal the viewHeight
        // the fragment stored for the item.
        assertTrue(PassPages.inWindow(picture) && picture.getHeight() == marking.imageItems.get(0).viewHeight);

        PassPages.tap(activity.findViewById(R.id.tv_crop));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://paper/wrong/crop", crop.getDataString());
        // The crop link's imagePath extra must contain the photo path, the same file that was
        // served as the renovated picture.
        assertTrue(crop.getStringExtra("imagePath").contains(photo.getPath()));
    }
}
