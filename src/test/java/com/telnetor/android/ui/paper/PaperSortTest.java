/*
 * Opens the sort page with two pages in the jsonData extra and lays its list out by hand. It then
 * moves the second page onto the first through the fragment's drag callback, presses save and
 * reads the reordered JSON back from the activity's result.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.paper.fragment.PaperSortPhotoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sorting a paper's pages (telnetor://paper/sort): a page dragged past another comes back first in the order saved. */
@RunWith(RobolectricTestRunner.class)
public class PaperSortTest {

    /**
     * Runs after each test, so the screens opened by AppLinks are closed before the next test
     * starts.
     */
    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void aDraggedPageIsSavedInItsNewPlace() throws Exception {
        Intent extras = new Intent().putExtra("jsonData", "[{\"renovateImgUrl\":\"https://img.example/1.jpg\"},"
                + "{\"renovateImgUrl\":\"https://img.example/2.jpg\"}]");
        FragmentActivity activity = AppLinks.open("telnetor://paper/sort", extras);
        PaperSortPhotoFragment sort = (PaperSortPhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView pages = sort.recyclerView;
        // The list is measured and laid out at 1080x1920 by hand so it binds its rows; without a
        // layout, findViewHolderForAdapterPosition finds no holder for either page and onMoved
        // gets nulls.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);

        // Moves adapter position 1 to position 0, the call a drag makes when the second page
        // passes over the first; the two trailing zeros are the drop coordinates.
        sort.dragCallback.onMoved(pages, pages.findViewHolderForAdapterPosition(1), 1, pages.findViewHolderForAdapterPosition(0), 0, 0, 0);
        activity.findViewById(R.id.save_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String order = shadowOf(activity).getResultIntent().getStringExtra("jsonData");
        // The saved JSON is passed as the failure message, so a wrong order prints what was saved.
        assertTrue(order, order.indexOf("2.jpg") < order.indexOf("1.jpg"));
    }
}
