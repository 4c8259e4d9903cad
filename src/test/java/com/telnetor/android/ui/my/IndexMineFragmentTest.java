package com.telnetor.android.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.my.fragment.IndexMineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The native mine page (telnetor://commons?type=20): the signed-in profile with its badge widget,
 * and the links its entries open, each to the screen that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexMineFragmentTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheProfileAndOpensItsEntries() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/userProfile.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"1\",\"nickname\":\"Ann\","
                + "\"widgets\":{\"badge\":{\"title\":\"Explorer\",\"subTitle\":\"3 badges\",\"button\":\"See\","
                + "\"url\":\"https://m.example/badges\"}}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://commons?type=20", null);
        IndexMineFragment mine = MyPages.fragment(activity, IndexMineFragment.class);

        MyPages.request(server, "/user/userProfile.html");
        AppLinks.until(() -> "Explorer".equals(((TextView) mine.getView().findViewById(R.id.tv_brand)).getText().toString()));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertSame(mine.refreshLayout, mine.scrollView.getParent());
        assertTrue(mine.scrollView.getHeight() > 0);
        mine.getView().findViewById(R.id.btn_achieve).performClick();
        assertEquals("web", MyPages.opened(activity));

        int[] entries = {R.id.ll_mytravels, R.id.ll_myPhotos, R.id.ll_myArticles, R.id.ll_focus, R.id.ll_fans,
                R.id.ll_collected, R.id.rl_order, R.id.ll_waitAppoint};
        String[] links = {"myTravels", "myAlbums", "myArticle", "focus_list", "my_fans_list", "myFavorites", "myOrder", "myAppoint"};
        for (int i = 0; i < entries.length; i++) {
            mine.getView().findViewById(entries[i]).performClick();
            assertEquals(links[i], MyPages.opened(activity));
        }

        String[] myLinks = {"myTravels", "myAlbums", "myArticle", "focus_list", "my_fans_list", "myFavorites", "travels/draft"};
        Class<?>[] screens = {MyTravelActivity.class, MyAlbumActivity.class, MyArticleActivity.class, MyFollowActivity.class,
                MyFansListActivity.class, MyGoodsCollectActivity.class, MyTravelDraftActivity.class};
        for (int i = 0; i < myLinks.length; i++) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://" + myLinks[i]));
            assertEquals(screens[i].getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        }
    }
}
