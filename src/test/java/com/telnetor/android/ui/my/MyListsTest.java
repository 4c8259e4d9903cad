/*
 * Tests the lists the mine page opens, each fed canned JSON replies from a MockWebServer. Every
 * test puts its replies into the map that setUp creates after signing in user "1". It then serves
 * them, opens the screen by its link, by class or through Robolectric, and waits until the list
 * holds what the replies give. After that it checks layout, texts, and what a click or tap opens
 * or sends. ok wraps data in a code-200 envelope and page builds a result page, which together
 * make most replies; list bundles serving, opening, the first request and the wait for screens
 * built on BaseRecyclerFragment. badgeScreen is set only by the badges test, so tearDown closes it
 * only when present.
 */
package com.telnetor.android.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnetor.android.R;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.my.fragment.MyAlbumFragment;
import com.telnetor.android.ui.my.fragment.MyArticleFragment;
import com.telnetor.android.ui.my.fragment.MyFollowFragment;
import com.telnetor.android.ui.my.fragment.MyGoodsListFragment;
import com.telnetor.android.ui.my.fragment.MyTravelDraftFragment;
import com.telnetor.android.ui.my.fragment.MyTravelFragment;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The lists the mine page opens, each from its link, with one item from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * Set by each test, directly or through list, and shut down in tearDown.
     */
    private MockWebServer server;
    /**
     * Filled by each test before serve; setUp gives each test a new map.
     */
    private Map<String, String> replies;
    /**
     * Only the badges test builds its screen through Robolectric and stores the controller here,
     * so it is null in every other test.
     */
    private ActivityController<BadgeActivity> badgeScreen;

    @Before
    public void setUp() {
        MyPages.signIn("1");
        replies = AppLinks.replies();
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        if (badgeScreen != null) {
            badgeScreen.close();
        }
        server.shutdown();
    }

    /**
     * total is always 1 whatever items holds; items is one or more JSON objects joined by commas,
     * and page("", false) gives an empty result array.
     */
    private static String page(String items, boolean hasNext) {
        return "{\"total\":1,\"hasNext\":" + hasNext + ",\"result\":[" + items + "]}";
    }

    /**
     * ok("{}") gives {"code":200,"message":"","data":{}}.
     */
    private static String ok(String data) {
        return "{\"code\":200,\"message\":\"\",\"data\":" + data + "}";
    }

    /** Opens the link and waits for the recycler list that answers the path to hold one item. */
    private <F extends BaseRecyclerFragment> F list(String link, String path, Class<F> type) throws Exception {
        // list assigns server itself, so a test calling it must not serve the replies again.
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(link, null);
        MyPages.request(server, path);
        F fragment = MyPages.fragment(activity, type);
        // The wait is for exactly one item, matching the one-item pages these tests serve.
        AppLinks.until(() -> fragment.recyclerAdapter.getData().size() == 1);
        return fragment;
    }

    @Test
    public void myTravelsListAndItsDraftEntry() throws Exception {
        // The travels reply nests hasDraft beside the page under result, and hasDraft true leads
        // to the draft entry.
        replies.put("/user/myTravels.html", ok("{\"hasDraft\":true,\"result\":"
                + page("{\"title\":\"Lake\",\"url\":\"telnetor://travelinfo?id=9\",\"height\":100}", false) + "}"));
        MyTravelFragment travels = list("telnetor://myTravels", "/user/myTravels.html", MyTravelFragment.class);
        travels.getView().findViewById(R.id.tv_draft).performClick();
        assertEquals("travels/draft", MyPages.opened(travels.getActivity()));
        // Only the recycler is measured and laid out at 1080x1920, enough to bind row 0.
        travels.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        travels.recyclerView.layout(0, 0, 1080, 1920);
        View row = travels.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lake", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        row.performClick();
        assertEquals("travelinfo", MyPages.opened(travels.getActivity()));
    }

    @Test
    public void draftsList() throws Exception {
        // The draft's url carries travelId=4, the same id the delete is expected to send.
        replies.put("/user/myTravelsDrafts.html", ok(page("{\"title\":\"Draft\",\"contentType\":\"travel\",\"contentId\":\"4\","
                + "\"url\":\"telnetor://addTravel?travelId=4\"}", false)));
        replies.put("/traveldraft/delete.html", ok("{}"));
        MyTravelDraftFragment drafts = list("telnetor://travels/draft", "/user/myTravelsDrafts.html", MyTravelDraftFragment.class);
        MyPages.layOut(drafts.recyclerView);
        // The draft's row opens it.
        drafts.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("addTravel", MyPages.opened(drafts.getActivity()));
        // The row's operation view opens a delete dialog; the wait is until its OK view exists.
        drafts.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_operation).performClick();
        AppLinks.until(() -> drafts.deleteDialog.okView != null);
        drafts.deleteDialog.okView.performClick();
        // The delete body is exactly the draft's id as travelId=4.
        assertEquals("travelId=4", MyPages.request(server, "/traveldraft/delete.html").getBody().readUtf8());
    }

    @Test
    public void albumsListUnderItsTitleBarRowOpensTheAlbumAsMine() throws Exception {
        replies.put("/album/userAlbums.html", ok(page("{\"albumId\":\"3\",\"title\":\"Lakes\",\"placeCount\":2}", false)));
        MyAlbumFragment albums = list("telnetor://myAlbums", "/album/userAlbums.html", MyAlbumFragment.class);
        MyPages.layOut(albums.getActivity().getWindow().getDecorView());
        // The count 1 after the middle dot matches both the page's total and its single album.
        assertEquals("我的采集·1", albums.pageTitle.getText().toString());
        assertTrue(PassPages.onScreen(albums.pageTitle) && PassPages.onScreen(albums.back));
        albums.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The album opens by its albumId, with an isMe extra of true.
        Intent opened = org.robolectric.Shadows.shadowOf(albums.getActivity()).getNextStartedActivity();
        assertEquals("telnetor://albuminfo?albumId=3", opened.getDataString());
        assertTrue(opened.getBooleanExtra("isMe", false));
        // The back view finishes the activity.
        albums.back.performClick();
        assertTrue(albums.getActivity().isFinishing());
    }

    @Test
    public void followedUsersList() throws Exception {
        replies.put("/user/v4/myFocusUser.html", ok(page("{\"id\":\"8\",\"name\":\"Cid\",\"isFollow\":true}", false)));
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://focus_list", null);
        MyPages.request(server, "/user/v4/myFocusUser.html");
        MyFollowFragment users = null;
        // The activity's fragments are searched for the MyFollowFragment whose type is TYPE_USER;
        // if several match, the last one is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFollowFragment && ((MyFollowFragment) fragment).type == MyFollowFragment.TYPE_USER) {
                users = (MyFollowFragment) fragment;
            }
        }
        // A final copy of users is needed for the lambda below.
        MyFollowFragment shown = users;
        AppLinks.until(() -> shown.recyclerAdapter.getData().size() == 1);
    }

    @Test
    public void fansListRowFollowsTheFan() throws Exception {
        replies.put("/user/v4/myFollowers.html", ok(page("{\"id\":\"9\",\"nickname\":\"Dee\",\"travelNum\":3,\"fansNum\":5}", false)));
        replies.put("/user/focusUser.html", ok("{}"));
        server = AppLinks.serve(replies);
        MyFansListActivity fans = AppLinks.open("telnetor://my_fans_list", null);
        // The first page request carries start=0.
        assertTrue(MyPages.request(server, "/user/v4/myFollowers.html").getBody().readUtf8().contains("start=0"));
        AppLinks.until(() -> fans.fansList.size() == 1);

        ListView rows = fans.pullToRefreshView.getRefreshableView();
        MyPages.layOut(fans.getWindow().getDecorView());
        // Child index getHeaderViewsCount is the first data row, as the list is laid out with its
        // first position visible.
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("Dee", ((TextView) row.findViewById(R.id.fanslist_item_username)).getText().toString());
        // 3玩法，5粉丝 is built from travelNum 3 and fansNum 5.
        assertEquals("3玩法，5粉丝", ((TextView) row.findViewById(R.id.fanslist_item_userinfo)).getText().toString());
        Button follow = row.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        // The fan is not yet followed, so the button reads 关注; clicking it sends the fan's name
        // with type=0 and the button then reads 已关注.
        follow.performClick();
        String sent = MyPages.request(server, "/user/focusUser.html").getBody().readUtf8();
        assertTrue(sent, sent.contains("authorName=Dee") && sent.contains("type=0"));
        AppLinks.until(() -> "已关注".equals(follow.getText().toString()));
    }

    /** With no fans the list's empty view, 你还没有粉丝, stays once the content comes back 1.5 s after the reply. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEmptyFansListKeepsItsHint() throws Exception {
        // An empty page: no fans, hasNext false.
        replies.put("/user/v4/myFollowers.html", ok(page("", false)));
        server = AppLinks.serve(replies);
        MyFansListActivity fans = AppLinks.open("telnetor://my_fans_list", null);
        MyPages.request(server, "/user/v4/myFollowers.html");
        // The refresh view's mode becoming PULL_FROM_START is the sign the reply has been handled.
        AppLinks.until(() -> fans.pullToRefreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        // Idling for 2 s gets past the 1.5 s after the reply when the content comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PassPages.inWindow(fans.emptyHint));
        assertEquals("你还没有粉丝", fans.emptyHint.getText().toString());
    }

    /**
     * Favourites, then the recommendations after them, under the page's title: each card (goods, lottery, activity,
     * recommended) is its picture and the texts its bind fills (under 300 px taller than the picture), a finger opens
     * a goods row, a lottery card and a recommended card, and likes the lottery card, which sends the like.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void favouriteGoodsRowsOpenAndACardsLikeToggles() throws Exception {
        // Three favourites: a goods row and a lottery card with urls, and an activity card with no
        // url; the recommend list adds one goods card, Tent, after a tag request.
        replies.put("/user/myFavoriteItems.html", ok(page("{\"viewType\":\"goods\",\"title\":\"Kite\",\"url\":\"telnetor://web?url=kite\"},"
                + "{\"viewType\":\"lottery\",\"title\":\"Draw\",\"url\":\"telnetor://web?url=draw\",\"authorName\":\"Bo\",\"contentId\":\"9\","
                + "\"imageWidth\":4,\"imageHeight\":3},{\"viewType\":\"activity\",\"imageWidth\":2,\"imageHeight\":3}", false)));
        replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", ok("{\"abTestTag\":\"c\"}"));
        replies.put("/gw/home/v6/goods/recommend.html", "{\"code\":200,\"hasNext\":false,\"data\":[{\"viewType\":\"goods\","
                + "\"title\":\"Tent\",\"url\":\"telnetor://web?url=tent\",\"imageWidth\":1,\"imageHeight\":1}]}");
        replies.put("/user/social/like.html", ok("{}"));
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://myFavorites", null);
        MyPages.request(server, "/user/myFavoriteItems.html");
        MyGoodsListFragment goods = MyPages.fragment(activity, MyGoodsListFragment.class);
        AppLinks.until(() -> goods.adapter.getData().size() == 5);
        MyPages.layOut(activity.getWindow().getDecorView());
        TextView title = activity.findViewById(R.id.page_title);
        assertTrue(PassPages.inWindow(title) && "我的收藏".contentEquals(title.getText()));
        // Each row is brought to the top first; a row without item_image is held to under 300 px,
        // and only rows whose bound bean has a url are tapped, which must start exactly that url.
        for (int i = 0; i < 5; i++) {
            View row = PassPages.rowAtTop(goods.recyclerView, goods.adapter.getHeaderLayoutCount() + i);
            View picture = row.findViewById(R.id.item_image);
            int pictureHeight = picture == null ? 0 : picture.getHeight();
            assertTrue(row.getHeight() + " px for a picture of " + pictureHeight, row.getHeight() < pictureHeight + 300);
            String url = ((com.telnetor.android.ui.index.bean.IndexRecommendItemBean) row.getTag()).url;
            if (url != null) {
                PassPages.tap(row);
                assertEquals(url, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
        // Header count plus 1 is the second favourite, the lottery card with contentId 9; tapping
        // its like view shows 1 and sends contentId=9 with type=0.
        View like = PassPages.rowAtTop(goods.recyclerView, goods.adapter.getHeaderLayoutCount() + 1).findViewById(R.id.go_like);
        PassPages.tap(like);
        assertEquals("1", ((TextView) like.findViewById(R.id.txt_like_num)).getText().toString());
        String sent = MyPages.request(server, "/user/social/like.html").getBody().readUtf8();
        assertTrue(sent, sent.contains("contentId=9") && sent.contains("type=0"));
    }

    /**
     * My free-trial sign-ups (MyFreeActivity, opened by class as nothing links to it): a row is its loaded picture with
     * the trial's title, its label's picture inline before it, draw date and button, all on the screen with the row at
     * the top, and a finger opens the trial.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void freeTrialRowShowsItsPictureAndTextsOnOneScreenAndOpensByFinger() throws Exception {
        // A 300x400 PNG written to the cache dir serves as both the trial's picture and its
        // label's picture, so both load from a local file.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "free.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        replies.put("/lottery/myLotteries.html", ok(page("{\"title\":\"Tea\",\"url\":\"telnetor://web?url=tea\",\"defaultImage\":\""
                + picture.getPath() + "\",\"activityLabel\":{\"url\":\"" + picture.getPath() + "\",\"imageWidth\":20},\"drawLotteryDate\":\"5月1日开奖\",\"lotteryStatus\":1,\"inviteButton\":{\"text\":\"已报名\"}}", false)));
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), MyFreeActivity.class));
        MyPages.request(server, "/lottery/myLotteries.html");
        com.telnetor.android.ui.my.fragment.MyFreeFragment free = MyPages.fragment(activity, com.telnetor.android.ui.my.fragment.MyFreeFragment.class);
        AppLinks.until(() -> free.recyclerAdapter.getData().size() == 1);
        android.widget.ImageView image = PassPages.rowAtTop(free.recyclerView, 0).findViewById(R.id.image);
        AppLinks.until(() -> image.getDrawable() != null);
        // The row is fetched again after the picture has loaded, so the on-screen checks use the
        // layout with the picture in it.
        View row = PassPages.rowAtTop(free.recyclerView, 0);
        for (int id : new int[] {R.id.image, R.id.title, R.id.time, R.id.apply_btn}) {
            View view = row.findViewById(id);
            assertTrue(view + " at " + view.getTop() + " of a " + row.getHeight() + " px row", PassPages.onScreen(view));
        }
        assertEquals("5月1日开奖", ((TextView) row.findViewById(R.id.time)).getText().toString());
        TextView title = row.findViewById(R.id.title);
        // The title is waited on until it is a Spanned, the point at which the label picture has
        // been put inline.
        AppLinks.until(() -> title.getText() instanceof android.text.Spanned);
        android.text.style.ImageSpan[] label = ((android.text.Spanned) title.getText()).getSpans(0, 1, android.text.style.ImageSpan.class);
        // Exactly one ImageSpan covers the first character, and the text ends with a space and the
        // trial's title.
        assertTrue(title.getText() + "", label.length == 1 && title.getText().toString().endsWith(" Tea"));
        PassPages.tap(row);
        assertEquals("telnetor://web?url=tea", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void articlesTwoToARow() throws Exception {
        replies.put("/user/articles.html", ok(page("{\"title\":\"Notes\",\"url\":\"telnetor://web?url=a\"}", false)));
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://myArticle", null);
        MyPages.request(server, "/user/articles.html");
        MyArticleFragment articles = MyPages.fragment(activity, MyArticleFragment.class);
        // the "add" cell and the article share the first row
        AppLinks.until(() -> {
            ListAdapter rows = ((ListView) articles.refreshView.getRefreshableView()).getAdapter();
            if (rows instanceof HeaderViewListAdapter) {
                rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
            }
            return rows != null && rows.getCount() == 1 && rows.getView(0, null, null) != null;
        });
        // the add cell and the article cell each hold their label and text, side by side, and the article opens
        MyPages.layOut(activity.getWindow().getDecorView());
        View article = activity.findViewById(R.id.ll_article_right);
        assertTrue(PassPages.onScreen(activity.findViewById(R.id.rl_add_travel)) && PassPages.onScreen(article));
        article.performClick();
        assertEquals("telnetor://web?url=a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedArticlesLoadShowsReloadWhoseTapLoadsTheRows() throws Exception {
        // A reply with code 500 and no data is the failed load.
        replies.put("/user/articles.html", "{\"code\":500}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://myArticle", null);
        MyPages.request(server, "/user/articles.html");
        MyArticleFragment articles = MyPages.fragment(activity, MyArticleFragment.class);
        // The failure shows v_loadfailed, which must be visible before its retry view is looked
        // up.
        AppLinks.until(() -> articles.v_loadfailed.getVisibility() == View.VISIBLE);
        MyPages.layOut(activity.getWindow().getDecorView());
        TextView retry = articles.v_loadfailed.findViewById(R.id.retry_load);
        assertTrue(PassPages.onScreen(retry) && "重新加载".contentEquals(retry.getText()));
        // The success reply is put only after the failure, so the retry's request is expected to
        // bring the article.
        replies.put("/user/articles.html", ok(page("{\"title\":\"Notes\",\"url\":\"telnetor://web?url=a\"}", false)));
        retry.performClick();
        MyPages.request(server, "/user/articles.html");
        ListView list = (ListView) articles.refreshView.getRefreshableView();
        // The ListView's count includes header and footer views, so both are taken off to leave
        // the one data row.
        AppLinks.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        MyPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(activity.findViewById(R.id.ll_article_right)) && !retry.isShown());
    }

    @Test
    public void badgesOfAUser() throws Exception {
        replies.put("/user/findUserBadge.html", ok("{\"userBadgeEntities\":[{\"badgeName\":\"Explorer\",\"rule\":\"3 lakes\"}]}"));
        server = AppLinks.serve(replies);
        // The badges are for user 7, passed as the userId extra and expected in the request body.
        badgeScreen = Robolectric.buildActivity(BadgeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BadgeActivity.class).putExtra("userId", "7")).setup();
        BadgeActivity badges = badgeScreen.get();
        RecordedRequest request = MyPages.request(server, "/user/findUserBadge.html");
        assertTrue(request.getBody().readUtf8().contains("userId=7"));
        ListView rows = badges.pullToRefreshView.getRefreshableView();
        // The adapter's count less the header views is the one badge.
        AppLinks.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 1);
        // the list takes the screen below its title bar, so its row shows
        MyPages.layOut(badges.getWindow().getDecorView());
        // Over 1000 px of the 1920 px layout shows the list filling the space below its title bar.
        assertTrue(rows.getHeight() > 1000);
        // The child index is the first data row's adapter position, the header count, less the
        // first visible position.
        assertEquals("Explorer", ((TextView) rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).findViewById(R.id.grid_item_txt)).getText().toString());
    }
}
