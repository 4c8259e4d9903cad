/*
 * Each test opens a tag's page or its contributors' ranking through LinkScreens, with reply bodies
 * keyed by path. It waits for text to appear, then drives the page with PassPages taps and
 * synthetic MotionEvents and checks the requests sent, the intents started, colours and
 * visibility. The class qualifiers fix the screen at 360 by 640 dp at xxhdpi, which is 1080 by
 * 1920 px, and the drag coordinates are chosen for that size. A reply put or removed partway
 * through a test affects only requests made after that point.
 */
package com.telnetor.android.biz.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.dialog.CameraDialog;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A tag's page (telnetor://tagInfo?tagName=…, as the search results open it): its notes, two a row, and its contributors, each of whom opens by finger. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TagsListTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void theTagsNotesAreListedAfterItsDetail() throws Exception {
        screens.replies.put("/tag/detail.html", "{\"code\":200,\"data\":{\"tagName\":\"Hiking\",\"bizType\":\"travel\","
                + "\"contributors\":[{\"name\":\"Bo\",\"logo\":\"\"}]}}");
        screens.replies.put("/tag/items.html", "{\"code\":200,\"data\":{\"total\":1,\"result\":[{\"id\":\"t1\","
                + "\"comment\":\"Up the hill\",\"author\":{\"name\":\"Ann\",\"logo\":\"\"}}]}}");
        Activity tag = LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tag, "Up the hill") != null));
        assertTrue(screens.request("/tag/detail.html").contains("tagName=Hiking"));
        String items = screens.request("/tag/items.html");
        // The first page is asked for at start=0. bizType=travel can only come from the detail
        // reply, so the items request reflects that reply.
        assertTrue(items.contains("bizType=travel") && items.contains("tagName=Hiking") && items.contains("start=0"));
        // The tag's name stands in the title bar, and a travel tag offers posting a note of one's own at the bar's right.
        TextView title = tag.findViewById(R.id.page_title);
        View post = tag.findViewById(R.id.lfib_navigation_bar_right);
        assertEquals("Hiking", title.getText().toString());
        assertTrue(PassPages.atTitleBarsRight(title, post));

        // Its contributors' ranking (telnetor://top_list) opens from the header's row of their avatars.
        screens.replies.put("/tag/contributors.html", "{\"code\":200,\"data\":[{\"name\":\"Bo\",\"likeCount\":4},"
                + "{\"name\":\"Cy\",\"likeCount\":2,\"titleLevel\":10}]}");
        // The ranking's reply is put before the tap, because the ranking screen asks for it as it
        // opens.
        PassPages.tap(tag.findViewById(R.id.tags_devote_layout));
        Activity top = LinkScreens.open(shadowOf(tag).getNextStartedActivity());
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(top, "Bo") != null));
        assertTrue(screens.request("/tag/contributors.html").contains("tagName=Hiking"));
        // NO.2 is drawn in the tag colour that also fills 策划师's label: it reads on the page and behind the label.
        View second = (View) LinkScreens.text(top, "Cy").getParent();
        Spanned rank = (Spanned) ((TextView) second.findViewById(R.id.top_number_text)).getText();
        TypedValue page = new TypedValue();
        top.getTheme().resolveAttribute(android.R.attr.colorBackground, page, true);
        // The ForegroundColorSpan over the first four characters supplies the rank colour.
        // calculateContrast returns a ratio from 1 to 21, and 3 is the usual minimum for large
        // text. The page colour is the theme's colorBackground, with references resolved.
        assertTrue(rank + " on the page", ColorUtils.calculateContrast(rank.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor(), page.data) >= 3);
        TextView label = second.findViewById(R.id.top_author_type);
        // The label's background has to be a ColorDrawable here, or the cast throws and the test
        // fails.
        assertTrue("策划师 on its label", ColorUtils.calculateContrast(label.getCurrentTextColor(), ((ColorDrawable) label.getBackground()).getColor()) >= 3);

        // A finger on a contributor opens their page; the row's 关注 keeps its own tap (signed out, it asks to log in).
        PassPages.layOut(top.getWindow().getDecorView());
        View row = (View) LinkScreens.text(top, "Bo").getParent();
        // Earlier starts are cleared, so nextStarted returns the intent from this tap alone.
        LinkScreens.clearStarted();
        PassPages.tap(LinkScreens.text(top, "Bo"));
        // The main looper is advanced past the pressed-state delay, so work posted by the tap's up
        // event runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent author = LinkScreens.nextStarted();
        assertEquals("telnetor://authorInfo", author.getDataString());
        assertEquals("Bo", author.getStringExtra("authorName"));
        // No token was set in this test, so the follow button starts the login page instead of
        // following.
        PassPages.tap(row.findViewById(R.id.focus_follow_button));
        assertEquals("telnetor://login", LinkScreens.nextStarted().getDataString());

        // A finger on the bar's back closes the tag's page.
        PassPages.tap(tag.findViewById(R.id.back));
        // isFinishing is already true once finish() has been called, without idling the looper.
        assertTrue(tag.isFinishing());
    }

    @Test
    public void aContributorsLabelTakesNoColourFromTheRowItReuses() throws Exception {
        // 策划师 (level 10) hold the first twenty places, 体验师 (level 1) the twenty after them.
        StringBuilder rows = new StringBuilder();
        // The loop makes 40 comma-separated rows: P0 to P19 at level 10, and P20 to P39 at level
        // 1.
        for (int i = 0; i < 40; i++) {
            rows.append(i > 0 ? "," : "").append("{\"name\":\"P").append(i).append("\",\"titleLevel\":").append(i < 20 ? 10 : 1).append("}");
        }
        screens.replies.put("/tag/contributors.html", "{\"code\":200,\"data\":[" + rows + "]}");
        Activity top = LinkScreens.open("telnetor://top_list?tagName=Hiking", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(top, "P0") != null));
        View screen = top.getWindow().getDecorView();
        PassPages.layOut(screen);
        // A finger drags the list up to its last 体验师, shown in rows that 策划师 left.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int drag = 0; drag < 6 && LinkScreens.text(top, "P39") == null; drag++) {
            for (int i = 0; i < actions.length; i++) {
                screen.dispatchTouchEvent(MotionEvent.obtain(drag * 1000L, drag * 1000L + i * 20, actions[i], 540, i == 0 ? 1700 : 1700 - i * 600, 0));
            }
            // Idling runs the scroll work the gesture posted, and laying out again binds the rows
            // that have scrolled in before P39 is looked for.
            shadowOf(Looper.getMainLooper()).idle();
            PassPages.layOut(screen);
        }
        TextView label = ((View) LinkScreens.text(top, "P39").getParent()).findViewById(R.id.top_author_type);
        assertEquals("体验师", label.getText().toString());
        // A null background shows that the reused row kept no fill from the 策划师 it showed before.
        assertNull(label.getBackground());
    }

    @Test
    public void aChineseTagNameReadsRightFromAReplyThatNamesNoCharset() throws Exception {
        screens.replies.put("/tag/detail.html", "{\"code\":200,\"data\":{\"tagName\":\"徒步\",\"bizType\":\"travel\"}}");
        Activity tag = LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        TextView title = tag.findViewById(R.id.page_title);
        // The title can still show the link's tagName at first, so the test waits until it differs
        // before checking the reply's Chinese name.
        assertTrue(LinkScreens.waitFor(() -> !"Hiking".contentEquals(title.getText())));
        assertEquals("徒步", title.getText().toString());
    }

    @Test
    public void aFailedNextPageIsLoadedAgainFromTheHeadersRetryRow() throws Exception {
        screens.replies.put("/tag/detail.html", "{\"code\":200,\"data\":{\"tagName\":\"Hiking\",\"bizType\":\"travel\"}}");
        // hasNext is true and total is above the one item shown, so pulling up at the end asks for
        // another page.
        String page = "{\"code\":200,\"data\":{\"total\":2,\"hasNext\":true,\"result\":[{\"id\":\"t1\","
                + "\"comment\":\"Up the hill\",\"author\":{\"name\":\"Ann\",\"logo\":\"\"}}]}}";
        screens.replies.put("/tag/items.html", page);
        Activity tag = LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tag, "Up the hill") != null));

        // The next page (a finger drags the list up to its end, then pulls it up) fails: the header's loading row offers it again.
        screens.replies.remove("/tag/items.html");
        screens.requests.clear();
        View list = tag.findViewById(R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Each of the two gestures presses at 90% of the list's height and moves and lifts at 20%.
        // The first brings the list to its end, and the second pulls it up past the end.
        for (int drag = 0; drag < 2; drag++) {
            for (int i = 0; i < actions.length; i++) {
                float y = at[1] + list.getHeight() * (i == 0 ? 0.9f : 0.2f);
                list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 540, y, 0));
            }
        }
        TextView retry = tag.findViewById(R.id.loading_text);
        assertTrue(LinkScreens.waitFor(() -> "重新加载".contentEquals(retry.getText())));
        // The second page is asked for at start=20 even though the first page held one item. start
        // advances by 20, not by the number of items received.
        assertTrue(screens.request("/tag/items.html").contains("start=20"));

        screens.replies.put("/tag/items.html", page.replace("Up the hill", "Down the valley"));
        screens.requests.clear();
        // The retry row is looked up inside the header, found as the parent of tag_name, so that a
        // view with the same id elsewhere on the page is not the one tapped.
        View header = (View) tag.findViewById(R.id.tag_name).getParent();
        PassPages.tap(header.findViewById(R.id.loading_layout));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tag, "Down the valley") != null));
        assertTrue(screens.request("/tag/items.html").contains("start=20"));
    }

    @Test
    public void aFailedTagDetailEndsTheLoadingState() throws Exception {
        // The tag's detail can't be had: the page says so and leaves its loading state.
        Activity tag = LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        // No detail reply was registered, so the request fails. The page shows the toast 网络错误 and
        // its list.
        assertTrue(LinkScreens.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(tag.findViewById(R.id.list).isShown());
    }

    @Test
    public void theCameraChooserClosesOnATapBesideItsButtons() throws Exception {
        // Signing in with a token is what lets the bar's post button become visible, which the
        // test waits for.
        CBKApplication.getInstance().getAccountService().setToken("token");
        screens.replies.put("/tag/detail.html", "{\"code\":200,\"data\":{\"tagName\":\"Hiking\",\"bizType\":\"travel\"}}");
        TagsListActivity tag = (TagsListActivity) LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        View post = tag.findViewById(R.id.lfib_navigation_bar_right);
        assertTrue(LinkScreens.waitFor(() -> post.getVisibility() == View.VISIBLE));
        PassPages.tap(post);
        // chooserDialog is read straight from the activity, which this test can do because it
        // shares the activity's package.
        CameraDialog chooser = tag.chooserDialog;
        assertTrue(chooser.isVisible());
        assertTrue(PassPages.inWindow(chooser.pictureView) && PassPages.inWindow(chooser.videoView));
        // camera_background is the area around the chooser's buttons, and a tap on it dismisses
        // the chooser.
        PassPages.tap(chooser.getView().findViewById(R.id.camera_background));
        assertFalse(chooser.isVisible());
    }
}
