/*
 * Covers two screens of MyPaperActivity, chosen by the link: the paper list and the wrong-question
 * book, each served from a reply map that maps a path to JSON. Every screen first asks
 * /exampaper/list/preData.html, with type=1 for the list and type=2 for the book, and the subject
 * codes in that reply drive the next list request. The tests find the list fragment, wait for its
 * rows, lay the window out at 1080×1920 so that taps and positions are real, and then check the
 * intent that was started. Paging and failed-load retries are also checked, including that a
 * failed page is asked for again.
 */
package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.R;
import com.telnetor.android.ui.paper.fragment.PaperListFragment;
import com.telnetor.android.ui.paper.fragment.PaperWrongListFragment;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My exam papers (telnetor://edu/paper/list): the subjects become tabs, each lists its papers, and a
 * paper opens its photos (telnetor://edu/recognize/photo) with its id; the wrong-question book
 * (telnetor://edu/questions/wronged) lists the wrong questions, its print button starts picking and a ticked question
 * goes to the print preview (telnetor://paper/print).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPaperActivityTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the server shuts down.
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void listsPapersBySubjectAndOpensOne() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One subject with code math, so the screen builds a single list tab.
        replies.put("/exampaper/list/preData.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"listNum\":1,"
                + "\"subjectList\":[{\"title\":\"Maths\",\"code\":\"math\"}]}}");
        replies.put("/exampaper/paper/list.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"id\":\"p7\",\"title\":\"Unit test 1\",\"paperImgNum\":2,\"createDate\":\"2026-12-01\"}]}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://edu/paper/list?subject=all", null);

        // The first request is the preData call and the second is the math subject's list.
        assertEquals("type=1", AppLinks.next(server).getBody().readUtf8());
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("subject=math"));
        // The loop keeps the last match, and stays null if no list fragment is attached.
        PaperListFragment list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaperListFragment) {
                list = (PaperListFragment) f;
            }
        }
        RecyclerView rows = list.recyclerView;
        // Waits for an attached row that already carries a tag, so that the click below has data
        // to act on.
        AppLinks.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getTag() != null);
        View row = rows.getChildAt(0);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://edu/recognize/photo", next.getDataString());
        // The paper's id travels as the renovateId extra.
        assertEquals("p7", next.getStringExtra("renovateId"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/exampaper/list/preData.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"listNum\":1,"
                + "\"subjectList\":[{\"title\":\"Maths\",\"code\":\"math\"}]}}");
        // hasNext true lets a pull up ask for a second page.
        replies.put("/exampaper/paper/list.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"hasNext\":true,"
                + "\"result\":[{\"id\":\"p7\",\"title\":\"Unit test 1\",\"paperImgNum\":2,\"createDate\":\"2026-12-01\"}]}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://edu/paper/list?subject=all", null);
        // Pages count from 0, so the first request names currentPage=0.
        assertTrue(PassPages.request(server, "/exampaper/paper/list.html").contains("currentPage=0"));
        PaperListFragment list = PassPages.fragment(activity, PaperListFragment.class);
        AppLinks.until(() -> list.recyclerAdapter.getData().size() == 1);

        // The second page fails; the next pull up asks for it again, not for the page after it.
        replies.remove("/exampaper/paper/list.html");
        // The decor view is the target for the synthetic touches, so it is laid out first.
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        pullUp(screen);
        // The removed reply makes this second-page request fail.
        assertTrue(PassPages.request(server, "/exampaper/paper/list.html").contains("currentPage=1"));
        // The failed load must settle back to None before the next pull can start.
        AppLinks.until(() -> list.refreshLayout.getState() == RefreshState.None);
        PassPages.layOut(screen);
        pullUp(screen);
        String again = PassPages.request(server, "/exampaper/paper/list.html");
        // The page number is not advanced by a failure, so the retry still asks for currentPage=1.
        assertTrue(again, again.contains("currentPage=1"));
    }

    /**
     * Four events at x=540, the middle of a 1080 width, at times 0, 10, 20 and 30 ms; y = 1500 −
     * i×300 gives 1500, 1200, 900 and 600, an upward drag of 900 px.
     */
    private static void pullUp(View screen) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, actions[i], 540, 1500 - i * 300, 0));
        }
    }

    @Test
    public void aFailedLoadShowsReloadWhichAsksAgain() throws Exception {
        // An empty reply map, so the preData call fails.
        server = AppLinks.serve(AppLinks.replies());
        MyPaperActivity activity = AppLinks.open("telnetor://edu/paper/list", null);
        assertEquals("type=1", AppLinks.next(server).getBody().readUtf8());
        View reload = activity.findViewById(R.id.tv_reload);
        // The failed view with tv_reload appears once the failure is handled.
        AppLinks.until(reload::isShown);
        reload.performClick();
        // Reload repeats the same type=1 preData call.
        assertEquals("type=1", AppLinks.next(server).getBody().readUtf8());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theWrongQuestionBookEntersEditModeToPrint() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/exampaper/list/preData.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"listNum\":1,"
                + "\"subjectList\":[{\"title\":\"Maths\",\"code\":\"math\"}]}}");
        // width and height are given with the image, alongside its url.
        replies.put("/exampaper/wrong/list.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"id\":\"w1\",\"wrongImgUrl\":\"https://img.example/w1.jpg\",\"width\":300,\"height\":200}]}}");
        server = AppLinks.serve(replies);
        MyPaperActivity activity = AppLinks.open("telnetor://edu/questions/wronged?subject=all", null);

        // The wronged link makes the screen ask preData with type=2.
        assertEquals("type=2", AppLinks.next(server).getBody().readUtf8());
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("subject=math"));
        PaperWrongListFragment book = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaperWrongListFragment) {
                book = (PaperWrongListFragment) f;
            }
        }
        // An effectively final copy, so the lambda below can use it.
        PaperWrongListFragment wrong = book;
        AppLinks.until(() -> wrong.recyclerAdapter.getData().size() == 1);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The list must sit directly inside the refresh layout.
        assertSame(wrong.refreshLayout, wrong.recyclerView.getParent());

        assertEquals(1, wrong.recyclerView.getChildCount());
        // A row's tick shows only while picking.
        assertFalse(wrong.recyclerView.getChildAt(0).findViewById(R.id.selectIcon).isShown());
        TextView print = wrong.getView().findViewById(R.id.printBtn);
        int[] at = new int[2];
        print.getLocationInWindow(at);
        // The print button has a height, and its bottom edge lies within the 1920 px window.
        assertTrue(print.getHeight() > 0 && at[1] + print.getHeight() <= 1920);
        PassPages.tap(print);
        assertTrue(wrong.isEditMode);
        // Edit mode shows the title bar's cancel button.
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        // 取消 in the title bar ends edit mode; 组卷打印 starts it again.
        PassPages.layOut(root);
        assertEquals("取消", activity.cancelButton.getText().toString());
        PassPages.tap(activity.cancelButton);
        assertFalse(wrong.isEditMode);
        assertEquals(View.GONE, activity.cancelButton.getVisibility());
        PassPages.layOut(root);
        // The second tap on print starts edit mode again.
        PassPages.tap(print);
        assertTrue(wrong.isEditMode);

        // A finger ticks the row: its pick number shows on the tick, and 确认打印（1） opens the print preview with it.
        PassPages.layOut(root);
        View tick = wrong.recyclerView.getChildAt(0).findViewById(R.id.selectIcon);
        // Taps the tick found in the earlier layout.
        PassPages.tap(tick);
        // The row is rebound after ticking, so it and its views are found again afresh.
        PassPages.layOut(root);
        View row = wrong.recyclerView.getChildAt(0);
        TextView index = row.findViewById(R.id.checkedItemIndex);
        assertEquals("1", index.getText().toString());
        tick = row.findViewById(R.id.selectIcon);
        int[] on = new int[2];
        index.getLocationInWindow(on);
        tick.getLocationInWindow(at);
        // The pick number lies inside the tick's box on both axes and is within the window.
        assertTrue(PassPages.inWindow(index) && on[0] >= at[0] && on[1] >= at[1]
                && on[0] + index.getWidth() <= at[0] + tick.getWidth() && on[1] + index.getHeight() <= at[1] + tick.getHeight());
        // The button text counts the ticked rows, here one.
        assertEquals("确认打印（1）", print.getText().toString());
        PassPages.tap(print);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://paper/print", next.getDataString());
        // The print preview receives the ticked question's image url inside jsonData.
        assertTrue(next.getStringExtra("jsonData").contains("https://img.example/w1.jpg"));
    }
}
