/*
 * Opens the photo-editing screen with a JSON array of local PNG paths and drives its dialogs
 * against a mock server. The first two tests give save.html no reply, so saving fails; the screen
 * must then stay open and drop its ToastDialog. The other tests answer upload and renovate with
 * the photo's own path, so each page's renovateImgUrl can be loaded. They then drive the select
 * sheet and the round trip to the wrong-question screen, whose result is fed back through
 * receiveResult. Dialogs are read through fields on the fragment, and a dialog counts as closed
 * when isAdded is false.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.dialog.ToastDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.paper.fragment.PaperEditPhotoFragment;
import com.telnetor.android.ui.paper.fragment.PaperSelectedFragment;
import com.telnetor.android.ui.paper.fragment.PaperWrongFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Renewing the photos of a paper (telnetor://edu/recognize/photo with the photos): a page is deleted after asking, the
 * paper is saved under the name given in the save sheet, leaving unsaved asks first, and the select sheet ticks pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperEditPhotoTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void deletesAPageSavesThePaperAndAsksBeforeLeaving() throws Exception {
        StringBuilder paths = new StringBuilder();
        // Builds the JSON array by hand: the first path opens it with [ and each later one adds a
        // comma, giving ["…/p1.png","…/p2.png" before the closing ] is appended when the screen is
        // opened.
        for (String name : new String[] {"p1.png", "p2.png"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.append(paths.length() == 0 ? "[" : ",").append('"').append(photo.getPath()).append('"');
        }
        Map<String, String> replies = AppLinks.replies();
        // The gradeAndSubject reply gives one grade, one subject and one term, each a title with a
        // code.
        replies.put("/exampaper/gradeAndSubject.html", "{\"code\":200,\"data\":{\"gradeList\":[{\"title\":\"一年级\",\"code\":\"g1\"}],"
                + "\"subjectList\":[{\"title\":\"数学\",\"code\":\"s1\"}],\"halfYearList\":[{\"title\":\"上学期\",\"code\":\"h1\"}]}}");
        server = AppLinks.serve(replies); // no save reply: the save fails and the page stays
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/photo",
                new Intent().putExtra("jsonData", paths.append(']').toString()));
        PaperEditPhotoFragment edit = (PaperEditPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The dialogs are only used after paperInfo is set.
        AppLinks.until(() -> edit.paperInfo != null);
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at 1080x1920 pixels, so clicks act on views
        // with real sizes; the later tests use PassPages.layOut for this.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // 删除 asks: 取消 keeps both pages, 删除 takes the shown one out.
        edit.deleteButton.performClick();
        // Each wait is on a button field, because the dialog's buttons are only bound once its
        // view exists.
        AppLinks.until(() -> edit.deleteDialog.cancelButton != null);
        edit.deleteDialog.cancelButton.performClick();
        // Idling lets the dismissal finish, so isAdded reads false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.deleteDialog.isAdded());
        // Cancel leaves both pages, while ok below removes exactly one, taking the count from 2 to
        // 1.
        assertEquals(2, edit.imageItems.size());
        edit.deleteButton.performClick();
        AppLinks.until(() -> edit.deleteDialog.okButton != null);
        assertEquals("删除", edit.deleteDialog.okButton.getText().toString());
        edit.deleteDialog.okButton.performClick();
        assertEquals(1, edit.imageItems.size());

        // 保存 opens the sheet: its back closes it, 确定 saves the paper under the typed name.
        activity.findViewById(R.id.save_button).performClick();
        AppLinks.until(() -> edit.itemDialog.closeView != null);
        edit.itemDialog.closeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.itemDialog.isAdded());
        activity.findViewById(R.id.save_button).performClick();
        // This wait also checks isAdded, because confirmView may still be set from the sheet's
        // first showing that was just closed.
        AppLinks.until(() -> edit.itemDialog.isAdded() && edit.itemDialog.confirmView != null);
        // The subject/grade/term row (a blank strip before) says what it picks and opens the picker.
        assertEquals("选择科目、年级、学期", edit.itemDialog.pickerTrigger.getHint().toString());
        PassPages.tap(edit.itemDialog.pickerTrigger);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is a separate Dialog: the latest shown dialog must differ from the sheet's
        // own and be showing.
        assertTrue(picker != edit.itemDialog.getDialog() && picker.isShowing());
        // The picker is closed through the sheet's pickerDialog field without choosing anything,
        // and then the title is typed.
        edit.itemDialog.pickerDialog.dismiss();
        edit.itemDialog.titleInput.setText("期中");
        edit.itemDialog.confirmView.performClick();
        RecordedRequest save = AppLinks.next(server);
        // Other requests may reach the server first, so records are skipped until the save.html
        // one.
        while (!"/exampaper/paper/save.html".equals(save.getPath())) {
            save = AppLinks.next(server);
        }
        String body = save.getBody().readUtf8();
        // The form body is searched for the title field's full percent-encoded value as a
        // substring, and the body is printed if it is missing.
        assertTrue(body, body.contains("title=%E6%9C%9F%E4%B8%AD%E8%AF%95%E5%8D%B7"));

        // Back asks first: 取消 stays, 退出 leaves.
        activity.findViewById(R.id.back_button).performClick();
        AppLinks.until(() -> edit.exitDialog.cancelButton != null);
        edit.exitDialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both must be false: the exit dialog is gone and the activity is still running.
        assertFalse(edit.exitDialog.isAdded() || activity.isFinishing());
        activity.findViewById(R.id.back_button).performClick();
        AppLinks.until(() -> edit.exitDialog.okButton != null);
        // The second exit dialog's ok button is the one that finishes the activity.
        edit.exitDialog.okButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveClosesTheSavingDialog() throws Exception {
        // PaperWrongTest.picture supplies the photo file, whose path is sent as a one-element JSON
        // array.
        File photo = PaperWrongTest.picture("save.png");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/exampaper/gradeAndSubject.html", "{\"code\":200,\"data\":{\"gradeList\":[{\"title\":\"一年级\",\"code\":\"g1\"}],"
                + "\"subjectList\":[{\"title\":\"数学\",\"code\":\"s1\"}],\"halfYearList\":[{\"title\":\"上学期\",\"code\":\"h1\"}]}}");
        server = AppLinks.serve(replies); // no save reply: the save fails
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/photo",
                new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]"));
        PaperEditPhotoFragment edit = (PaperEditPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> edit.paperInfo != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.findViewById(R.id.save_button));
        AppLinks.until(() -> edit.itemDialog.isAdded() && edit.itemDialog.confirmView != null);
        PassPages.tap(edit.itemDialog.confirmView);
        // The test moves on once the save request has reached the server, which has no reply set
        // for it.
        PassPages.request(server, "/exampaper/paper/save.html");
        // 正在保存 goes once the save has failed, and the page stays.
        AppLinks.until(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ToastDialog));
        // A failed save must not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSelectSheetsSelectAllClearsThePicksAndPicksAllAgain() throws Exception {
        File photo = PaperWrongTest.picture("all.png");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/p.jpg\"}");
        // The renovate reply points back at the photo itself, so the renovated page is a local
        // file that can be loaded.
        replies.put("/exampaper/renovate.html", "{\"code\":200,\"data\":{\"renovateImgUrl\":\"" + photo.getPath() + "\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/photo",
                new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]"));
        PaperEditPhotoFragment edit = (PaperEditPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // renovateImgUrl equal to the photo's path shows that the upload and renovate replies were
        // both applied to the first page.
        AppLinks.until(() -> photo.getPath().equals(edit.imageItems.get(0).renovateImgUrl));
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.findViewById(R.id.select_button));
        // The sheet's fragment and recycler exist only after the tap, and a child count of 1 means
        // the single page row is bound.
        AppLinks.until(() -> edit.selectDialog.fragment != null && edit.selectDialog.fragment.recyclerView != null
                && edit.selectDialog.fragment.recyclerView.getChildCount() == 1);
        PaperSelectedFragment sheet = edit.selectDialog.fragment;
        // Every page starts picked: 全选 clears them, and a second tap picks them all again.
        PassPages.tap(sheet.getView().findViewById(R.id.select_all));
        // 全选 toggles: the first tap empties selectedUrls, and the second fills it again with the
        // page's renovated URL, here the photo's path.
        assertTrue(sheet.selectedUrls.isEmpty());
        PassPages.tap(sheet.getView().findViewById(R.id.select_all));
        assertEquals(photo.getPath(), sheet.selectedUrls.get(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void wrongQuestionsPickedOnTheRenovatedPhotoShowAsBoxesOverIt() throws Exception {
        File photo = PaperWrongTest.picture("renew.png");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/p.jpg\"}");
        replies.put("/exampaper/renovate.html", "{\"code\":200,\"data\":{\"renovateImgUrl\":\"" + photo.getPath() + "\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/photo",
                new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]"));
        PaperEditPhotoFragment edit = (PaperEditPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> photo.getPath().equals(edit.imageItems.get(0).renovateImgUrl));
        View root = activity.getWindow().getDecorView();
        PassPages.layOut(root);

        // 错题 hands the pages to the wrong-question page, whose picked band comes back sized to its picture.
        PassPages.tap(activity.findViewById(R.id.wrong));
        // The started activity is recorded rather than launched, so the test opens the
        // wrong-question screen itself from a copy of that intent.
        Intent collect = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://paper/wrong", collect.getDataString());
        FragmentActivity wrong = AppLinks.open(new Intent(collect));
        PaperWrongFragment marking = (PaperWrongFragment) wrong.getSupportFragmentManager().getFragments().get(0);
        // A positive viewHeight shows that the picture's size is known before a region is ticked.
        AppLinks.until(() -> marking.imageItems.get(0).viewHeight > 0);
        // Idling for 50 ms runs the work posted while the picture loaded, before laying out and
        // tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PassPages.layOut(wrong.getWindow().getDecorView());
        FrameLayout regions = wrong.findViewById(R.id.recycle_item);
        // The first region's checkbox is ticked, and save then finishes the wrong screen with its
        // result.
        PassPages.tap(regions.getChildAt(0).findViewById(R.id.checkbox));
        PassPages.tap(wrong.findViewById(R.id.save));
        assertTrue(wrong.isFinishing());
        // The wrong screen's result intent is delivered back to the edit screen with RESULT_OK, as
        // if that screen had returned normally.
        shadowOf(activity).receiveResult(collect, Activity.RESULT_OK, shadowOf(wrong).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PassPages.layOut(root);
        // One child in position_layout means one box was drawn for the one picked region.
        AppLinks.until(() -> ((FrameLayout) root.findViewById(R.id.position_layout)).getChildCount() == 1);
        PassPages.layOut(root);

        ImageView picture = root.findViewById(R.id.image);
        FrameLayout boxes = root.findViewById(R.id.position_layout);
        int[] at = new int[2];
        int[] over = new int[2];
        picture.getLocationInWindow(at);
        boxes.getLocationInWindow(over);
        // The box layer must sit exactly on the picture: the same window origin, compared as x,y,
        // and the same width x height.
        assertEquals(at[0] + "," + at[1], over[0] + "," + over[1]);
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), boxes.getWidth() + "x" + boxes.getHeight());
        // The picture must be in the window, and its height must equal the page item's viewHeight.
        assertTrue(PassPages.inWindow(picture) && picture.getHeight() == edit.imageItems.get(0).viewHeight);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSelectSheetTicksAPageByFinger() throws Exception {
        File photo = PaperWrongTest.picture("pick.png");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/p.jpg\"}");
        replies.put("/exampaper/renovate.html", "{\"code\":200,\"data\":{\"renovateImgUrl\":\"" + photo.getPath() + "\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://edu/recognize/photo",
                new Intent().putExtra("jsonData", "[\"" + photo.getPath() + "\"]"));
        PaperEditPhotoFragment edit = (PaperEditPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> photo.getPath().equals(edit.imageItems.get(0).renovateImgUrl));
        PassPages.layOut(activity.getWindow().getDecorView());

        // 选择 opens the sheet with the page ticked; its tick, under the page's picture, untick and tick it again by finger.
        PassPages.tap(activity.findViewById(R.id.select_button));
        // The wait also needs the row's picture drawn, so the tick under it is tapped on a fully
        // bound row.
        AppLinks.until(() -> edit.selectDialog.fragment != null && edit.selectDialog.fragment.recyclerView != null
                && edit.selectDialog.fragment.recyclerView.getChildCount() == 1
                && ((ImageView) edit.selectDialog.fragment.recyclerView.getChildAt(0).findViewById(R.id.item_image)).getDrawable() != null);
        PaperSelectedFragment sheet = edit.selectDialog.fragment;
        // select_image toggles the page's tick: the first tap empties selectedUrls, and the second
        // puts the photo's path back.
        PassPages.tap(sheet.recyclerView.getChildAt(0).findViewById(R.id.select_image));
        assertTrue(sheet.selectedUrls.isEmpty());
        PassPages.tap(sheet.recyclerView.getChildAt(0).findViewById(R.id.select_image));
        assertEquals(photo.getPath(), sheet.selectedUrls.get(0));
        View row = sheet.recyclerView.getChildAt(0);
        // The row's position label counts from 1, so the only page shows 1, and both it and the
        // picture must lie inside the window.
        assertEquals("1", ((TextView) row.findViewById(R.id.position)).getText().toString());
        assertTrue(PassPages.inWindow(row.findViewById(R.id.position)) && PassPages.inWindow(row.findViewById(R.id.item_image)));
    }
}
