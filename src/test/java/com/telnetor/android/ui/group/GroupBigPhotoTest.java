package com.telnetor.android.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The large photo view of a group pick (telnetor://groupbigphoto, as the photo grid opens it): the
 * shown photo is picked and the picked paths go back to the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBigPhotoTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void picksTheShownPhotoAndReturnsItsPath() throws Exception {
        // Two photos opened on the first; defaultCount 9 is passed as the pick limit.
        Intent extras = new Intent()
                .putExtra("jsonData", "[{\"imagePath\":\"/sdcard/a.jpg\"},{\"imagePath\":\"/sdcard/b.jpg\"}]")
                .putExtra("position", 0)
                .putExtra("defaultCount", 9)
                .putExtra("photoSize", 1);
        GroupPhotoActivity activity = AppLinks.open("telnetor://groupbigphoto", extras);
        TextView ok = activity.findViewById(2131301016);
        assertEquals("确定", ok.getText().toString());
        // Picking the shown photo adds a count to the confirm label, from the bare label to one
        // with 1.
        activity.findViewById(2131300798).performClick();
        assertEquals("确定 1", ok.getText().toString());
        ok.performClick();
        // Confirming sets RESULT_OK and hands the picked list back as jsonData.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("jsonData").contains("/sdcard/a.jpg"));
    }

    @Test
    public void aPickedThumbnailShowsItsPhoto() throws Exception {
        String photos = "[{\"imagePath\":\"/sdcard/a.jpg\"},{\"imagePath\":\"/sdcard/b.jpg\"}]";
        // Both photos are passed as already picked, so the thumbnail strip lists both.
        Intent extras = new Intent().putExtra("jsonData", photos).putExtra("selectedImageJson", photos)
                .putExtra("position", 0).putExtra("defaultCount", 9).putExtra("photoSize", 2);
        GroupPhotoActivity activity = AppLinks.open("telnetor://groupbigphoto", extras);
        android.view.View screen = activity.getWindow().getDecorView();
        com.telnetor.android.ui.pass.PassPages.layOut(screen);
        androidx.recyclerview.widget.RecyclerView thumbs = activity.findViewById(2131300390);
        androidx.recyclerview.widget.RecyclerView pages = activity.findViewById(com.telnetor.android.R.id.recycler);
        // The second thumbnail must be visible after layout before it can be tapped.
        assertTrue(thumbs.getChildAt(1).isShown());
        thumbs.getChildAt(1).performClick();
        com.telnetor.android.ui.pass.PassPages.layOut(screen);
        // After the tap and a new layout, the large page list shows the second photo first.
        assertEquals(1, ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
