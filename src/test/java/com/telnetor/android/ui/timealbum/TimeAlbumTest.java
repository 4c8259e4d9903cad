/*
 * Robolectric tests drive the time album screens, opened by link through AppLinks.open or built
 * with Robolectric.buildActivity, against a MockWebServer that setUp starts on the shared replies
 * map. A test puts replies for the paths a screen calls, checks request bodies with
 * PassPages.request and waits on AppLinks.until for loads that finish later. It then taps views
 * and reads the next started intent or the activity result. The photo picker tests pass their
 * state as a jsonData extra with imagesBeans, mSelectedImage and mSelectedCounts, and read the
 * result back from the same key. The book tests write a small JPEG to the cache folder and answer
 * the draft path with JSON nested inside a string.
 */
package com.telnetor.android.ui.timealbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.timealbum.fragment.TimePhotoFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumAlbumtFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumTaskFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumTaskTravelFragment;
import com.telnetor.android.ui.index.CommonActivity;
import com.telnetor.android.ui.index.fragment.FollowFragment2;
import com.telnetor.android.ui.my.MyTravelActivity;
import com.telnetor.android.ui.my.fragment.MyTravelFragment;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.util.FileUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The time album photo book: photos picked from a travel (telnetor://timealbum/photo); the preview of the made book (telnetor://timealbum/preview) with its
 * print order link; the event's home page, whose button opens the book's editing with its photo
 * count, where the book's pages ask for photos from the user's travels for their empty slots; the
 * album's task page (telnetor://timealbum/task) whose tasks open their links; the
 * album page (telnetor://timealbum/album) with its two travel tabs; the chosen travels page
 * (telnetor://timealbum/comment), paged from the recommend list, also hosted by the commons page
 * (type 9), which hosts the follow page of telnetor://timealbum/follow (type 8) too.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAlbumTest {
    /**
     * Handed to the server in setUp before any test runs; entries a test puts later, even after
     * its screen has opened, still answer the next request on that path.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void previewShowsThePagesAndOpensThePrintOrder() throws Exception {
        // Three page images for code C1, plus a print reply whose text and url fill the bottom
        // bar.
        replies.put("/gw/timebook/event/album/query.html", "{\"code\":200,\"message\":\"\",\"data\":{\"books\":[\"http://img/1.jpg\",\"http://img/2.jpg\",\"http://img/3.jpg\"]}}");
        replies.put("/gw/timebook/event/print.html", "{\"code\":200,\"message\":\"\",\"data\":{\"text\":\"Print it\",\"url\":\"telnetor://web?url=order\"}}");
        TaPreViewActivity activity = AppLinks.open("telnetor://timealbum/preview?code=C1", null);
        // The code from the link's query is sent with the album query.
        assertTrue(PassPages.request(server, "/gw/timebook/event/album/query.html").contains("C1"));
        AppLinks.until(() -> activity.adapter.getData().size() == 3);
        TextView print = activity.findViewById(2131301413); // print status alone: the bar's one text
        // The print text is set only after the print reply arrives, so the test waits for it
        // rather than reading it at once.
        AppLinks.until(() -> "Print it".equals(print.getText().toString()));
        // The empty banner above the pages takes only its margin, so the print bar stays on the screen.
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(print));
        print.performClick();
        assertEquals("telnetor://web?url=order", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void taskPageListsTheTasksAndOpensOne() throws Exception {
        // One subtask whose button carries the link the tap must open.
        replies.put("/time/book/task.html", "{\"code\":200,\"message\":\"\",\"data\":{\"status\":0,\"subTasks\":[{\"taskId\":\"T2\","
                + "\"title\":\"Post a travel\",\"button\":\"Go\",\"url\":\"telnetor://addTravel\"}],\"process\":{\"receiveNumber\":\"1\",\"totalNumber\":\"3\"}}}");
        TimalbumTaskCommontActivity activity = AppLinks.open("telnetor://timealbum/task?taskId=T1&code=C1", null);
        // The taskId from the link goes into the task request.
        assertTrue(PassPages.request(server, "/time/book/task.html").contains("taskId=T1"));
        TimealbumTaskFragment page = PassPages.fragment(activity, TimealbumTaskFragment.class);
        AppLinks.until(() -> page.taskAdapter.getData().size() == 1);
        RecyclerView list = activity.findViewById(R.id.tsak_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The tap goes to the row's button, not to the row itself, to open the subtask's url.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_button).performClick();
        assertEquals("telnetor://addTravel", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeButtonOpensTheBookWithItsPhotoCount() throws Exception {
        // imgNum 12 is the value the book link later carries as its imageCount extra.
        replies.put("/gw/timebook/event/index.html", "{\"code\":200,\"message\":\"\",\"data\":{\"status\":0,\"imgNum\":12,"
                + "\"ruleUrl\":\"telnetor://web?url=rule\",\"treaty\":{\"status\":0,\"url\":\"telnetor://web?url=treaty\"},"
                + "\"button\":{\"text\":\"Make my book\",\"url\":\"telnetor://web?url=book\"}}}");
        CBKApplication.getInstance().getAccount().setToken("tok");
        Intent start = new Intent().putExtra("code", "C1");
        // Built from an ActivityController so the test can close the screen itself at the end.
        ActivityController<TAHomeActivity> screen = Robolectric.buildActivity(TAHomeActivity.class, start).setup();
        TAHomeActivity activity = screen.get();
        // This screen sends the code inside a JSON body, so the check looks for "code":"C1" rather
        // than code=C1.
        assertTrue(PassPages.request(server, "/gw/timebook/event/index.html").contains("\"code\":\"C1\""));
        TextView button = activity.findViewById(R.id.textView);
        AppLinks.until(() -> "Make my book".equals(button.getText().toString()));
        // The button sits in the bottom bar, under the background that takes the room left.
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(button));
        // The treaty row names the treaty and the rules, and a finger on each opens its link.
        assertEquals("已阅读并同意《时光书协议》", activity.treatyView.getText().toString());
        assertEquals("活动规则", activity.ruleView.getText().toString());
        // The reply holds no shareModel, so no share button stands at the top.
        assertTrue("share shown", !activity.shareButton.isShown());
        PassPages.tap(activity.treatyView);
        assertEquals("telnetor://web?url=treaty", shadowOf(activity).getNextStartedActivity().getDataString());
        PassPages.tap(activity.ruleView);
        assertEquals("telnetor://web?url=rule", shadowOf(activity).getNextStartedActivity().getDataString());
        // The close button stands at the page's top, under the status bar.
        int[] at = new int[2];
        activity.back.getLocationInWindow(at);
        // getLocationInWindow fills at with x, then y; the button's top must be no lower than the
        // status bar's height in px.
        assertTrue("back at y " + at[1], at[1] <= com.telnetor.android.util.ViewUtils.getStatusBarHeight(activity));
        // A finger on the button with the treaty unticked shows the tip, a word asking to tick it first.
        PassPages.tap(button);
        assertTrue(activity.tipView.isShown() && activity.tipView.getText().length() > 0);
        Thread.sleep(600); // the page drops a tap that comes within 500 ms of the last
        PassPages.tap(activity.treatyCheckBox);
        // With the box ticked, the button opens the book link instead of showing the tip.
        button.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://web?url=book", open.getDataString());
        // 12 is the reply's imgNum, handed on to the book screen.
        assertEquals(12, open.getIntExtra("imageCount", 0));
        // Opening the book also posts the agreement for the same code.
        assertTrue(PassPages.request(server, "/gw/timebook/content/agree.html").contains("\"code\":\"C1\""));
        screen.close();
    }

    @Test
    public void homeHidesItsBodyWhenTheReplyFails() throws Exception {
        // No index reply is put, so the home request fails and the screen shows its failed layout.
        CBKApplication.getInstance().getAccount().setToken("tok");
        ActivityController<TAHomeActivity> screen = Robolectric.buildActivity(TAHomeActivity.class, new Intent()).setup();
        TAHomeActivity activity = screen.get();
        PassPages.request(server, "/gw/timebook/event/index.html");
        AppLinks.until(() -> activity.findViewById(R.id.failed_layout).isShown());
        // Only 重新加载 shows: the treaty row and its checkbox go with the page's body, and no reply shows music or share.
        assertTrue(!activity.treatyCheckBox.isShown() && activity.v_content != null && !activity.v_content.isShown());
        assertTrue("music/share shown", !activity.musicButton.isShown() && !activity.shareButton.isShown());
        screen.close();
    }

    @Test
    public void picksPhotosOfATravel() throws Exception {
        // Two photos for travel T1; the count of 2 in the link is the picking limit.
        replies.put("/travel/v4/images.html", "{\"code\":200,\"message\":\"\",\"data\":[{\"image\":\"http://img/a.jpg\"},{\"image\":\"http://img/b.jpg\"}]}");
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo?travelId=T1&count=2", null);
        assertTrue(PassPages.request(server, "/travel/v4/images.html").contains("travelId=T1"));
        TimePhotoFragment page = PassPages.fragment(activity, TimePhotoFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 2);
        RecyclerView list = page.recyclerView;
        // An exact 1080 by 1920 px measure and layout give the grid's cells view holders before
        // the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A cell is its photo with the pick box in its corner, both on screen.
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        // Both the photo and its pick box must lie inside the window, not just be marked visible.
        assertTrue(PassPages.onScreen(cell.findViewById(R.id.item_image)) && PassPages.onScreen(cell.findViewById(R.id.select_layout)));
        // Picking the second cell and pressing done returns RESULT_OK with b.jpg in the jsonData
        // result.
        cell.findViewById(R.id.select_layout).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("jsonData").contains("b.jpg"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void allPickedPhotosPageUnpicksTheShownPhotoByFinger() throws Exception {
        // Both photos of travel T1 start picked against a limit of 9, so the count reads 2/9. The
        // shown photo is a.jpg, and unpicking it leaves b.jpg, with T1's count cut from 2 to 1.
        Intent extras = new Intent().putExtra("isSelect", true).putExtra("count", 9).putExtra("jsonData", "{\"mSelectedImage\":["
                + "{\"image\":\"http://img/a.jpg\",\"travelId\":\"T1\"},{\"image\":\"http://img/b.jpg\",\"travelId\":\"T1\"}],\"mSelectedCounts\":{\"T1\":2}}");
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo", extras);
        TextView count = activity.findViewById(R.id.tv_count);
        assertEquals("2/9", count.getText().toString());
        PassPages.tap(activity.findViewById(R.id.select_layout));
        assertEquals("1/9", count.getText().toString());
        PassPages.tap(activity.findViewById(R.id.btn_done));
        String picked = shadowOf(activity).getResultIntent().getStringExtra("jsonData");
        assertTrue(picked, picked.contains("b.jpg") && !picked.contains("a.jpg") && picked.contains("\"T1\":1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void allPhotosPageOpensOnTheTappedPhotoAndPicksItByFinger() throws Exception {
        // position 1 opens the page on the second photo, b.jpg of travel T2, which is not in
        // mSelectedImage. Picking it lifts the count from 1/9 to 2/9 and adds T2 with a count of
        // 1.
        Intent extras = new Intent().putExtra("isSelect", true).putExtra("count", 9).putExtra("position", 1).putExtra("jsonData", "{\"imagesBeans\":["
                + "{\"image\":\"http://img/a.jpg\",\"travelId\":\"T1\"},{\"image\":\"http://img/b.jpg\",\"travelId\":\"T2\"}],"
                + "\"mSelectedImage\":[{\"image\":\"http://img/a.jpg\",\"travelId\":\"T1\"}],\"mSelectedCounts\":{\"T1\":1}}");
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo", extras);
        // The second photo, tapped in the grid and not yet picked, is the one shown; a finger picks it.
        assertEquals("", ((TextView) activity.findViewById(R.id.select_index)).getText().toString());
        PassPages.tap(activity.findViewById(R.id.select_layout));
        assertEquals("2/9", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        PassPages.tap(activity.findViewById(R.id.btn_done));
        String picked = shadowOf(activity).getResultIntent().getStringExtra("jsonData");
        assertTrue(picked, picked.contains("b.jpg") && picked.contains("\"T2\":1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void allPhotosPageAtItsLimitPicksNoMore() throws Exception {
        // A limit of 1 with a.jpg already picked: the tap on b.jpg is refused with a toast, and
        // the count stays at 1/1.
        Intent extras = new Intent().putExtra("isSelect", true).putExtra("count", 1).putExtra("position", 1).putExtra("jsonData", "{\"imagesBeans\":["
                + "{\"image\":\"http://img/a.jpg\",\"travelId\":\"T1\"},{\"image\":\"http://img/b.jpg\",\"travelId\":\"T2\"}],"
                + "\"mSelectedImage\":[{\"image\":\"http://img/a.jpg\",\"travelId\":\"T1\"}],\"mSelectedCounts\":{\"T1\":1}}");
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo", extras);
        PassPages.tap(activity.findViewById(R.id.select_layout));
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
        PassPages.tap(activity.findViewById(R.id.btn_done));
        String picked = shadowOf(activity).getResultIntent().getStringExtra("jsonData");
        // b.jpg still appears under imagesBeans, so it is searched for only in the text from the
        // mSelectedImage key onward.
        assertTrue(picked, !picked.substring(picked.indexOf("mSelectedImage")).contains("b.jpg") && !picked.contains("\"T2\":"));
    }

    @Test
    public void allPhotosPageOpensWithoutItsPickerState() throws Exception {
        // With no jsonData extra nothing is picked, and the count reads 0 of the limit 9.
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo", new Intent().putExtra("isSelect", true).putExtra("count", 9));
        assertEquals("0/9", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bigPhotoPagePicksTheSwipedToPhoto() throws Exception {
        // isBig opens the large photo pager for travel T1 with two photos and nothing picked yet.
        Intent extras = new Intent().putExtra("isBig", true).putExtra("count", 9).putExtra("travelId", "T1").putExtra("jsonData", "{\"imagesBeans\":["
                + "{\"image\":\"http://img/a.jpg\"},{\"image\":\"http://img/b.jpg\"}],\"mSelectedPosition\":{}}");
        TimePhotoListActivity activity = AppLinks.open("telnetor://timealbum/photo", extras);
        // A layout pass first gives the pager a size, so the swipe has room to move it.
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.swipeLeft(activity.findViewById(R.id.view_pager));
        // Running the main looper's tasks due within one second lets the swipe's scroll settle on
        // the second page before the next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PassPages.layOut(activity.getWindow().getDecorView());
        // The photo picked is recorded at the page it was picked on.
        activity.findViewById(R.id.id_7f0911be).performClick();
        activity.findViewById(R.id.id_7f091298).performClick();
        String picked = shadowOf(activity).getResultIntent().getStringExtra("jsonData");
        // The swiped-to photo b.jpg is recorded with a count of 1.
        assertTrue(picked, picked.contains("b.jpgnull\":1"));
    }

    @Test
    public void albumPageShowsItsTwoTravelTabs() throws Exception {
        TimalbumTaskCommontActivity activity = AppLinks.open("telnetor://timealbum/album", null);
        TimealbumAlbumtFragment page = PassPages.fragment(activity, TimealbumAlbumtFragment.class);
        assertEquals(2, page.pagerAdapter.getCount());
        assertEquals("周边", page.pagerAdapter.getPageTitle(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void commentPageListsTheRecommendedTravelsAndLikesThemByFinger() throws Exception {
        // One travel row with 3 likes and one today_recommend row with 0; the taps below take them
        // to 4 and 1.
        replies.put("/index/v4/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"groupId\":\"G1\",\"resultList\":{\"hasNext\":true,\"result\":["
                + "{\"viewType\":\"travel\",\"unionId\":\"u1\",\"contentId\":\"c1\",\"title\":\"西湖\",\"authorName\":\"小明\",\"likeNum\":3},"
                + "{\"viewType\":\"today_recommend\",\"unionId\":\"u2\",\"contentId\":\"c2\",\"title\":\"今日推荐\",\"authorName\":\"小红\",\"likeNum\":0}]}}}");
        replies.put("/user/social/like.html", "{\"code\":200,\"message\":\"\",\"data\":{\"jifenCount\":0}}");
        CBKApplication.getInstance().getAccountService().setToken("token");
        TimalbumTaskCommontActivity activity = AppLinks.open("telnetor://timealbum/comment", null);
        String form = PassPages.request(server, "/index/v4/recommend.html");
        assertTrue(form, form.contains("viewType=recommend") && form.contains("start=0"));
        assertEquals("精选推荐", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        RecyclerView list = PassPages.fragment(activity, TimealbumTaskTravelFragment.class).recyclerView;
        // Waits until the second row has a view holder, which means both rows are bound.
        AppLinks.until(() -> list.findViewHolderForAdapterPosition(1) != null);

        // The two view types keep their like button under different ids: like_layout on the
        // today_recommend row, cell_login_layout on the travel row.
        View today = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.like_layout);
        PassPages.tap(today);
        assertTrue(PassPages.request(server, "/user/social/like.html").contains("contentId=c2"));
        assertEquals("1", ((TextView) today.findViewById(R.id.like_icon_text)).getText().toString());
        View travel = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_login_layout);
        PassPages.tap(travel);
        assertTrue(PassPages.request(server, "/user/social/like.html").contains("contentId=c1"));
        assertEquals("4", ((TextView) travel.findViewById(R.id.like_icon_text)).getText().toString());
    }

    @Test
    public void commentPageStopsLoadingMoreWhenTheNextPageComesBackEmpty() throws Exception {
        // The first page says more pages follow, so a drag past the end asks for the next one.
        replies.put("/index/v4/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"resultList\":{\"hasNext\":true,\"result\":["
                + "{\"viewType\":\"travel\",\"unionId\":\"u1\",\"contentId\":\"c1\",\"title\":\"西湖\"}]}}}");
        TimalbumTaskCommontActivity activity = AppLinks.open("telnetor://timealbum/comment", null);
        PassPages.request(server, "/index/v4/recommend.html");
        TimealbumTaskTravelFragment page = PassPages.fragment(activity, TimealbumTaskTravelFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 1);
        // The next page's reply carries null data; the test then waits for the refresh layout to
        // fall back to RefreshState.None.
        replies.put("/index/v4/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":null}");
        PassPages.layOut(activity.getWindow().getDecorView());
        // A finger drags the list up past its end.
        int[] drag = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < drag.length; i++) {
            // Four events at x 540 move the finger from y 1500 up to 600 in 300 px steps, 10 ms
            // apart, over the window's root view.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, drag[i], 540, 1500 - i * 300, 0));
        }
        // The next page is asked from offset 20 although the first page held only one row.
        assertTrue(PassPages.request(server, "/index/v4/recommend.html").contains("start=20"));
        AppLinks.until(() -> page.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void commonsHostTheChosenTravelsAndTheFollowPage() throws Exception {
        replies.put("/index/v4/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"resultList\":{\"hasNext\":false,\"result\":[]}}}");
        // type=9 in the commons link hosts the chosen travels fragment, which loads the recommend
        // list; the follow link reuses CommonActivity with the follow fragment.
        CommonActivity chosen = AppLinks.open("telnetor://commons?type=9", null);
        assertNotNull(PassPages.fragment(chosen, TimealbumTaskTravelFragment.class));
        assertTrue(PassPages.request(server, "/index/v4/recommend.html").contains("viewType=recommend"));
        CommonActivity follow = AppLinks.open("telnetor://timealbum/follow", null);
        assertNotNull(PassPages.fragment(follow, FollowFragment2.class));
    }

    @Test
    public void bookShowsTheDraftsPagesAndAsksForPhotosForItsEmptySlots() throws Exception {
        // The photo path goes into the cover and into each page, so every slot loads a real JPEG
        // file.
        String photo = photo().getPath();
        // A cover plus two pages make three slots, which the wait on uploadedCount == 3 expects.
        replies.put("/gw/timebook/content/draft.html", draft(photo, "{\\\"image\\\":\\\"" + photo + "\\\",\\\"title\\\":\\\"海边日落\\\",\\\"subTitle\\\":\\\"第一天\\\"}",
                "{\\\"image\\\":\\\"" + photo + "\\\",\\\"title\\\":\\\"山顶\\\"}"));
        TAListActivity activity = openBook();
        assertTrue(PassPages.request(server, "/gw/timebook/content/draft.html").contains("C1"));
        AppLinks.until(() -> activity.uploadedCount == 3);
        View row = activity.pageViews.get(0);
        // The row's pages show their photos (the add frames hide as each loads) and their titles, in the draft's order.
        AppLinks.until(() -> row.findViewById(2131298848).getVisibility() == View.GONE && row.findViewById(2131298849).getVisibility() == View.GONE);
        PassPages.layOut(activity.getWindow().getDecorView());
        assertEquals("海边日落", title(row.findViewById(2131301460)));
        assertEquals("山顶", title(row.findViewById(2131301461)));
        ImageView left = row.findViewById(2131298529);
        ImageView right = row.findViewById(2131298530);
        // Each page image must be on screen and hold a drawable, so the JPEG was decoded into it.
        assertTrue(PassPages.onScreen(left) && left.getDrawable() != null && PassPages.onScreen(right) && right.getDrawable() != null);
        assertTrue(PassPages.onScreen(activity.findViewById(2131298536)) && PassPages.onScreen(activity.findViewById(2131301465)));
        // The book allows 18 photos and the draft fills 3 slots, so 15 remain.
        assertEquals("还可传15张", ((TextView) activity.findViewById(2131301466)).getText().toString());
        // An empty page (the left one of the second row, slot 3) asks for one photo, which fills it.
        View empty = activity.pageViews.get(1).findViewById(2131298598);
        assertTrue(PassPages.onScreen(empty));
        empty.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // One empty slot asks for exactly one photo from the user's travels.
        assertEquals("telnetor://myTravels?timePhoto=true&count=1", pick.getDataString());
        // The returned photo fills imageBeans at index 3, the fourth slot.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("jsonData", "[{\"image\":\"" + photo + "\"}]"));
        assertEquals(photo, activity.imageBeans.get(3).image);
        // The filled slot's add frame hides once its photo has loaded.
        AppLinks.until(() -> activity.pageViews.get(1).findViewById(2131298848).getVisibility() == View.GONE);
        activity.findViewById(2131301465).performClick(); // 批量上传照片
        // With 4 of the 18 slots now filled, the bulk upload asks for up to 14 photos.
        assertEquals("telnetor://myTravels?timePhoto=true&count=14", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bookEditsItsTitlesAndNamesAndAsksToSaveOnBack() throws Exception {
        String photo = photo().getPath();
        // A cover and one page carrying a shopName, so two slots load.
        replies.put("/gw/timebook/content/draft.html", draft(photo, "{\\\"image\\\":\\\"" + photo + "\\\",\\\"shopName\\\":\\\"三亚\\\"}"));
        TAListActivity activity = openBook();
        AppLinks.until(() -> activity.uploadedCount == 2);
        View row = activity.pageViews.get(0);
        row.findViewById(2131301391).performClick(); // 点击添加标题
        assertEquals(View.VISIBLE, activity.findViewById(2131298888).getVisibility());
        ((TextView) activity.findViewById(2131297579)).setText("日出");
        activity.findViewById(2131301310).performClick(); // the title panel's OK
        PassPages.layOut(activity.getWindow().getDecorView());
        // title reads the title view's text one character view at a time, so the typed 日出 must
        // come back whole.
        assertEquals("日出", title(row.findViewById(2131301460)));
        assertTrue(PassPages.onScreen(row.findViewById(2131301460)));
        // The name panel's OK with nothing typed: for the author, then for the page's place.
        row.findViewById(2131301439).performClick();
        activity.findViewById(2131301396).performClick();
        assertEquals("请先输入昵称", ShadowToast.getTextOfLatestToast());
        activity.findViewById(2131301395).performClick();
        row.findViewById(2131298854).performClick();
        // The place panel opens holding the page's shopName from the draft.
        assertEquals("三亚", ((TextView) activity.findViewById(2131297577)).getText().toString());
        activity.findViewById(2131298608).performClick(); // clears the box
        activity.findViewById(2131301396).performClick();
        assertEquals("请先输入地点名称", ShadowToast.getTextOfLatestToast());
        activity.findViewById(2131298536).performClick(); // back after the edit
        AppLinks.until(() -> activity.exitDialog != null && activity.exitDialog.getDialog() != null);
        android.app.Dialog ask = activity.exitDialog.getDialog();
        assertEquals("将此次编辑保存？", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        assertEquals("保存", ((TextView) ask.findViewById(2131299642)).getText().toString());
        assertEquals("不保存", ((TextView) ask.findViewById(2131296959)).getText().toString());
        ask.findViewById(2131296959).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Opens the book as TAHomeActivity's button does: its font folder made, the code, photo count and tips passed. */
    private TAListActivity openBook() {
        FileUtils2.getDir("timefont");
        // imageCount 18 is the book's photo limit, behind the 15 and 14 counts in the tests above.
        Intent start = new Intent().putExtra("code", "C1").putExtra("imageCount", 18).putExtra("timebookTips", "点击照片换图");
        return Robolectric.buildActivity(TAListActivity.class, start).setup().get();
    }

    private static File photo() throws Exception {
        // Each call writes the same p.jpg in the cache folder, so a later call replaces the
        // earlier file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 px bitmap, compressed as JPEG at quality 90, gives the screens a small
            // file they can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** A draft reply: its cover, then the given pages (JSON escaped once, as the draft is a string). */
    private static String draft(String cover, String... pages) {
        // The pages must arrive already escaped for the inner string, as the backslash-escaped
        // quotes in each caller show; they are joined with commas after the cover entry.
        return "{\"code\":200,\"message\":\"\",\"data\":\"{\\\"data\\\":[{\\\"image\\\":\\\"" + cover + "\\\"}," + String.join(",", pages) + "]}\"}";
    }

    /** The title a page's title view shows, one character a view. */
    private static String title(View view) {
        // Walks the view tree breadth first from view, appending the text of each visible TextView
        // and queueing each ViewGroup's children in index order. TextViews that are not visible
        // add nothing, so only the characters shown make up the title.
        StringBuilder text = new StringBuilder();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(view));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                text.append(((TextView) v).getText());
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return text.toString();
    }

    @Test
    public void bookUploadsItsPagesAndOpensThePreviewToOrder() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Each slot names the file with its 40 by 30 size; three of them make the three slots
        // awaited below.
        String slot = "{\\\"image\\\":\\\"" + photo.getPath() + "\\\",\\\"imageWidth\\\":40,\\\"imageHeight\\\":30}";
        replies.put("/gw/timebook/content/draft.html", "{\"code\":200,\"message\":\"\",\"data\":\"{\\\"data\\\":[" + slot + "," + slot + "," + slot + "]}\"}");
        // The storage read permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Intent start = new Intent().putExtra("code", "C1").putExtra("imageCount", 3);
        ActivityController<TAListActivity> screen = Robolectric.buildActivity(TAListActivity.class, start).setup();
        TAListActivity activity = screen.get();
        // Waits until all three slots have loaded before the upload is started.
        AppLinks.until(() -> activity.uploadedCount == 3);
        // While the pages don't upload (no reply), the progress dialog's 取消 stops the run.
        activity.findViewById(2131301465).performClick();
        AppLinks.until(() -> activity.confirmDialog.getDialog() != null);
        activity.confirmDialog.getDialog().findViewById(2131299642).performClick();
        AppLinks.until(() -> activity.uploadDialog.getDialog() != null);
        TextView cancel = activity.uploadDialog.getDialog().findViewById(com.aliyun.snap.R.id.tv_cancel);
        assertEquals("取消", cancel.getText().toString());
        PassPages.tap(cancel);
        assertTrue(!activity.uploading && activity.uploadDialog.getDialog() == null);
        // With the upload and save replies now in place, the second run can finish.
        replies.put("/upload/image.html", "{\"code\":200,\"message\":\"\",\"data\":\"http://img/page.jpg\"}");
        replies.put("/gw/timebook/event/album/save.html", "{\"code\":200,\"message\":\"\",\"data\":true}");
        activity.findViewById(2131301465).performClick();
        AppLinks.until(() -> activity.confirmDialog.getDialog() != null);
        activity.confirmDialog.getDialog().findViewById(2131299642).performClick();
        // Each page is drawn and uploaded before the book is saved, which is slow: the saved book opens its preview.
        AppLinks.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String saved = PassPages.request(server, "/gw/timebook/event/album/save.html");
        // The save carries the book code and the url the upload returned for the drawn pages.
        assertTrue(saved, saved.contains("C1") && saved.contains("http://img/page.jpg"));
        assertEquals("telnetor://timealbum/preview?code=C1", shadowOf(activity).getNextStartedActivity().getDataString());
        screen.close();
    }

    @Test
    public void theFontLoadingDialogsCancelLeavesTheBook() throws Exception {
        replies.put("/gw/timebook/content/draft.html", "{\"code\":200,\"message\":\"\",\"data\":\"\"}");
        Intent start = new Intent().putExtra("code", "C1").putExtra("imageCount", 4);
        ActivityController<TAListActivity> screen = Robolectric.buildActivity(TAListActivity.class, start).setup();
        TAListActivity activity = screen.get();
        activity.showLoadingDialog(); // as the page does while the fonts are missing (its title views make their folder first)
        AppLinks.until(() -> activity.loadingDialog.getDialog() != null);
        PassPages.tap(activity.loadingDialog.getDialog().findViewById(R.id.dialog_cancel_tv)); // 取消, under the title
        assertTrue(activity.isFinishing());
        screen.close();
    }

    @Test
    public void previewOfFourPagesShowsEachPage() throws Exception {
        replies.put("/gw/timebook/event/album/query.html", "{\"code\":200,\"message\":\"\",\"data\":{\"books\":[\"http://img/1.jpg\",\"http://img/2.jpg\",\"http://img/3.jpg\",\"http://img/4.jpg\"]}}");
        TaPreViewActivity activity = AppLinks.open("telnetor://timealbum/preview?code=C1", null);
        AppLinks.until(() -> activity.adapter.getData().size() == 4);
        // cover, an inner page of each parity (types 3 and 4), back cover
        for (int i = 0; i < 4; i++) {
            // Scrolling and then laying out binds page i, so its view holder exists for the
            // lookup.
            activity.recyclerView.scrollToPosition(i);
            PassPages.layOut(activity.getWindow().getDecorView());
            RecyclerView.ViewHolder page = activity.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(new int[] {2, 3, 4, 2}[i], page.getItemViewType());
            assertTrue("page " + i, PassPages.onScreen(page.itemView.findViewById(2131298528)));
        }
    }

    @Test
    public void previewWithPrintAndShareShowsBoth() throws Exception {
        replies.put("/gw/timebook/event/album/query.html", "{\"code\":200,\"message\":\"\",\"data\":{\"books\":[\"http://img/1.jpg\",\"http://img/2.jpg\"]}}");
        replies.put("/gw/timebook/event/print.html", "{\"code\":200,\"message\":\"\",\"data\":{\"text\":\"Print it\",\"url\":\"telnetor://web?url=order\"}}");
        // The share reply's title becomes the title query of the share link.
        replies.put("/gw/timebook/event/album/share.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Book\"}}");
        TaPreViewActivity activity = AppLinks.open("telnetor://timealbum/preview?code=C1", null);
        AppLinks.until(() -> activity.bottomLayout.getVisibility() == View.VISIBLE);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView print = activity.findViewById(2131301399);
        TextView share = activity.findViewById(2131301412);
        assertEquals("Print it", print.getText().toString());
        assertTrue(PassPages.onScreen(print));
        assertTrue(PassPages.onScreen(share));
        assertEquals("分享", share.getText().toString());
        share.performClick();
        assertEquals("telnetor://share?title=Book", shadowOf(activity).getNextStartedActivity().getDataString());
        print.performClick();
        assertEquals("telnetor://web?url=order", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myTravelsHandPickedPhotosBackByFingerOnNext() throws Exception {
        // The timePhoto flag makes the travels list a photo source: a tap on a travel's image
        // opens the photo picker.
        replies.put("/user/myTravels.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasDraft\":false,\"result\":{\"total\":1,\"hasNext\":false,"
                + "\"result\":[{\"title\":\"西湖\",\"distinctId\":\"travel-t1\",\"height\":300}]}}}");
        MyTravelActivity activity = AppLinks.open("telnetor://myTravels?timePhoto=true&count=9", null);
        MyTravelFragment page = PassPages.fragment(activity, MyTravelFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);
        // Layout gives the row's image a place on screen, so the tap can land on it.
        PassPages.layOut(activity.getWindow().getDecorView());
        View next = activity.findViewById(R.id.tv_next);
        PassPages.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://timealbum/photo", pick.getDataString());
        // The picker's result is fed back as though it had returned, carrying one photo of travel
        // t1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("jsonData",
                "{\"mSelectedImage\":[{\"image\":\"http://img/a.jpg\",\"travelId\":\"t1\"}],\"mSelectedCounts\":{\"t1\":1}}"));
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(next); // 下一步, clear of the go-top (here 发布) button
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 下一步 hands the collected photos back to the caller as jsonData.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("jsonData").contains("a.jpg"));
    }
}
