/*
 * Checks the recommended-dish grid opened for a shop. Opening it sends /shop/recommendFood.html,
 * and with no reply set the grid holds only the + cell. The test taps that cell to show
 * inputDialog. It cancels once, confirms an empty name once, then confirms a typed dish and checks
 * the grid's items and the selection. tearDown closes the screens, then shuts the server down.
 */
package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

/** The shop's recommended dishes (telnetor://recommend?type=0, as the place form opens it with its shop): the grid's + cell asks for a dish, which 确定 adds and selects. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDishTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void thePlusCellsDialogAddsTheTypedDish() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        RecommendActivity activity = AppLinks.open("telnetor://recommend?type=0", new Intent().putExtra("shopId", "s1"));
        assertEquals("/shop/recommendFood.html", AppLinks.next(server).getPath()); // the shop's dishes, not its teachers
        GridView grid = activity.gridView;

        // With no dishes loaded, + is the only item, so position 0 is the + cell.
        grid.performItemClick(null, 0, 0); // the + cell
        AppLinks.until(() -> activity.inputDialog.getView() != null);
        // Cancel closes the dialog without adding anything.
        activity.inputDialog.getView().findViewById(R.id.message_dialog_cancel).performClick();
        AppLinks.until(() -> !activity.inputDialog.isAdded());

        grid.performItemClick(null, 0, 0);
        AppLinks.until(() -> activity.inputDialog.getView() != null);
        activity.inputDialog.getView().findViewById(R.id.message_dialog_ok).performClick();
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertEquals("请输入菜名", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.inputDialog.isAdded());

        activity.inputDialog.input.setText("西湖醋鱼");
        activity.inputDialog.getView().findViewById(R.id.message_dialog_ok).performClick();
        AppLinks.until(() -> !activity.inputDialog.isAdded());
        // A new dish goes before the +, which stays the last cell.
        assertEquals(Arrays.asList("西湖醋鱼", "+"), activity.displayItems);
        // The added dish is also selected.
        assertEquals(Arrays.asList("西湖醋鱼"), activity.selectedFoods);
    }
}
