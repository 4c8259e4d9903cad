/*
 * Checks the older image picker, run at a fixed phone screen size, against a single fake photo
 * from Media. The first test checks the layout of the picker's bar and grid. It then picks the
 * photo and follows the intent the picker starts into the filter screen, whose first upload must
 * be that file. The second test switches to another folder and back to 全部. It then checks that the
 * first cell still acts as the camera and does not select the photo.
 */
package com.telnetor.android.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The older picker (as the tag page's post button opens it) hands the picked photos to the current filter screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerHandOverTest {

    @After
    public void tearDown() {
        // Closing screens keeps the picker and filter screens from one test from leaking into the
        // next.
        AppLinks.closeScreens();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePickedPhotoReachesTheFilterScreen() throws Exception {
        // One photo with no duration is added. Its path is kept to compare with what the filter
        // screen receives.
        String photo = Media.add(0, "lake.jpg").get(0).getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker is opened with a limit of 50 (count) and type 0; the limit reappears in the
        // 确定(0/50) label of the second test.
        ImageGridActivity picker = AppLinks.open(new Intent().putExtra("count", 50).putExtra("type", 0).setClass(RuntimeEnvironment.getApplication(), ImageGridActivity.class));
        GridView grid = picker.findViewById(R.id.gridview);
        // A count of 2 means the camera cell plus the one photo, so the waiting stops once the
        // fake provider's row has loaded.
        AppLinks.until(() -> grid.getAdapter().getCount() == 2);
        // The bar (back, 全部, 确定) tops the screen, the grid of square cells under it, the gallery entry shown.
        TextView title = picker.findViewById(R.id.tv_navigation_bar_title);
        View ok = picker.findViewById(R.id.right_ok);
        assertEquals("全部", title.getText().toString());
        assertTrue(PassPages.inWindow(picker.findViewById(R.id.lfib_navigation_bar_left)) && PassPages.atTitleBarsRight(title, ok)
                && PassPages.inWindow(picker.findViewById(R.id.open_gallery)));
        View cell = grid.getChildAt(1);
        int[] gridAt = new int[2];
        int[] okAt = new int[2];
        grid.getLocationInWindow(gridAt);
        ok.getLocationInWindow(okAt);
        // The grid must start below the OK button's bottom edge. Cells must be square and share
        // the first row, and each must be narrower than half the grid, so more than two fit
        // across.
        assertTrue(cell.getWidth() + "x" + cell.getHeight(), gridAt[1] >= okAt[1] + ok.getHeight() && cell.getWidth() == cell.getHeight()
                && cell.getTop() == grid.getChildAt(0).getTop() && cell.getWidth() < grid.getWidth() / 2);
        // Cell 0 is the camera; cell 1 is the photo, picked by a finger on its picture.
        PassPages.tap(cell.findViewById(R.id.image));
        // The photo is selected by tapping its picture and then confirmed with OK, in that order,
        // before the next started intent is read.
        PassPages.tap(ok);

        Intent toFilter = shadowOf(picker).getNextStartedActivity();
        // The picker's intent is redirected to FilterPhotoActivity, so the current filter screen
        // receives whatever extras the picker sent.
        FilterPhotoActivity filter = AppLinks.open(toFilter.setClass(RuntimeEnvironment.getApplication(), FilterPhotoActivity.class));
        assertEquals(photo, filter.uploadImages.get(0).imagePath);
    }

    /** Back on 全部 from another folder, the camera cell (its view last showed a photo) opens the camera and picks no photo. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCameraCellOpensTheCameraAfterAnotherFolder() throws Exception {
        Media.add(0, "lake.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageGridActivity picker = AppLinks.open(new Intent().putExtra("count", 50).putExtra("type", 0).setClass(RuntimeEnvironment.getApplication(), ImageGridActivity.class));
        GridView grid = picker.findViewById(R.id.gridview);
        // Here the wait counts laid-out child views rather than adapter items, since the folder
        // switches below are checked the same way.
        AppLinks.until(() -> grid.getChildCount() == 2);
        for (int folder : new int[] {1, 0}) {
            // Tapping the title opens the folder list as a popup window, whose content view is
            // that list.
            PassPages.tap(picker.findViewById(R.id.tv_navigation_bar_title));
            ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            PassPages.tap(folders.getChildAt(folder));
            // Idling for the pressed-state duration lets the delayed click on the tapped row run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
            // Folder row 1 is expected to show a single cell and row 0 (全部) two: 2 - 1 = 1, then 2
            // - 0 = 2.
            AppLinks.until(() -> grid.getChildCount() == 2 - folder);
        }
        // After the round trip, cell 0's view may be reused from a photo cell, yet tapping it must
        // still start the camera.
        PassPages.tap(grid.getChildAt(0).findViewById(R.id.image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        // The label still reads 0 of 50, which proves the camera tap did not select the reused
        // photo.
        assertEquals("确定(0/50)", ((TextView) picker.findViewById(R.id.right_ok)).getText().toString());
    }
}
