/*
 * Checks the poster screen opened with an adId against MockWebServer replies. The first test
 * answers every request from a dispatcher and records each path and body. It then waits for the
 * user name, taps share, and expects an image upload whose returned URL reaches the
 * PosterIndexDialog arguments. The other two tests queue a single reply holding a recommend list
 * on a 1080x1920 px screen. They check that each card's height follows its own content, and the
 * shared helper checks that each named view lies inside its card.
 */
package com.telnetor.android.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.R;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.PosterIndexDialog;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PosterIndexActivityTest {

    /**
     * Runs after every test so that a screen opened through AppLinks does not carry over into the
     * next test.
     */
    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    /**
     * Covers the whole flow: the poster request with the adId, the user name bound from its reply,
     * then sharing, which uploads the image and hands the uploaded URL to the dialog.
     */
    @Test
    public void posterShowsTheServersDataThenIsUploadedAndOfferedForSharing() throws Exception {
        // The dispatcher adds entries from MockWebServer's own threads while the test thread reads
        // them, so the list must tolerate concurrent access.
        List<String> requests = new CopyOnWriteArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Each entry is the path and the UTF-8 body joined by a space, so assertions
                    // can look for form fields such as adId=7 in the same string as the endpoint.
                    requests.add(request.getPath() + " " + request.getBody().readUtf8());
                    // Only the upload endpoint gets a URL string as data; the poster endpoint gets
                    // an object with userName, and so does every other path.
                    if (request.getPath().contains("upload/image.html")) {
                        return new MockResponse().setBody("{\"code\":200,\"message\":\"\",\"data\":\"https://img.example/p.jpg\"}");
                    }
                    return new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":{\"userName\":\"Lin\"}}");
                }
            });
            server.start();
            // Points the app at this server; it must run before the screen opens, or the poster
            // request goes elsewhere.
            AppConfig.setServerUrl(server.url("/").toString());
            // Sets a token before the screen opens, so any call that needs a signed-in user has
            // one.
            CBKApplication.getInstance().getAccountService().setToken("token-1");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterIndexActivity.class).putExtra("adId", "7");
            PosterIndexActivity activity = AppLinks.open(intent.setClass(RuntimeEnvironment.getApplication(), PosterIndexActivity.class));
            // Polls for at most 250 rounds of 20 ms, about 5 s, draining the main looper each
            // round so that replies arriving on network threads get bound to the view.
            for (int i = 0; i < 250 && !"Lin".contentEquals(((TextView) activity.findViewById(R.id.user_name_text)).getText()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The first recorded request has to be the poster load, and the adId extra of "7" has
            // to appear in its path or body.
            assertTrue(requests.toString(), requests.get(0).contains("index/share/poster.html") && requests.get(0).contains("adId=7"));
            assertEquals("Lin", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());

            activity.findViewById(R.id.share_button).performClick();
            Fragment dialog = null;
            // This uses the same 5 s polling as the name wait, and it ends as soon as a
            // PosterIndexDialog is among the activity's fragments.
            for (int i = 0; i < 250 && dialog == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // If several fragments are present, the last PosterIndexDialog in the list is
                    // kept, and any other fragment leaves the earlier match in place.
                    dialog = f instanceof PosterIndexDialog ? f : dialog;
                }
            }
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("upload/image.html")));
            // If the dialog never showed up, dialog is still null here and this line throws
            // instead of failing the assertion.
            assertEquals("https://img.example/p.jpg", dialog.getArguments().getString("uploadedImgUrl"));
        }
    }

    /**
     * w360dp-h640dp at xxhdpi, which is three pixels per dp, gives a 1080x1920 px screen, the size
     * the 300 px allowance below is measured against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void postersCardsTakeTheirOwnHeight() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued, so the poster load gets it, and the three items cover
            // the suggest_item, activity and travel view types in that order.
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":{\"userName\":\"Lin\",\"recommendList\":["
                    + "{\"title\":\"山顶日出\",\"viewType\":\"suggest_item\"},{\"title\":\"海边活动\",\"viewType\":\"activity\"},"
                    + "{\"title\":\"徒步黄山\",\"viewType\":\"travel\",\"imageWidth\":4,\"imageHeight\":5,\"location\":\"黄山\",\"authorName\":\"Bo\",\"likeNum\":3}]}}"));
            server.start();
            AppConfig.setServerUrl(server.url("/").toString());
            CBKApplication.getInstance().getAccountService().setToken("token-1");
            PosterIndexActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), PosterIndexActivity.class).putExtra("adId", "7"));
            // AppLinks.until is given the condition that all three items have reached the adapter,
            // so the rows are bound before the layout pass.
            AppLinks.until(() -> activity.adapter.getData().size() == 3);
            PassPages.layOut(activity.getWindow().getDecorView());
            // A suggested place and an activity side by side in the two-column grid: each card is as tall as what it
            // holds, not as the grid.
            View place = activity.recyclerView.getLayoutManager().findViewByPosition(0);
            // Positions 0 and 1 share a row in the grid, so two different heights show that the
            // cards are not stretched to a common row height.
            View event = activity.recyclerView.getLayoutManager().findViewByPosition(1);
            assertEquals("山顶日出", ((TextView) place.findViewById(R.id.item_title)).getText().toString());
            assertTrue(place.getHeight() != event.getHeight());
            // A travel card is its picture with its title, place and author row (the like's count in the like) under it.
            View travel = PassPages.rowAtTop(activity.recyclerView, 2);
            // With imageWidth 4 and imageHeight 5, the picture's height comes from the reply, and
            // the card may add less than 300 px beneath it for its text rows.
            int picture = travel.findViewById(R.id.item_image).getHeight();
            assertTrue(travel.getHeight() + " for " + picture, picture > 0 && travel.getHeight() < picture + 300);
            assertShownInside(travel, R.id.item_title, R.id.tv_add_loc, R.id.tv_user_name, R.id.tv_like);
            // The like count is expected as a direct child of like_lay, which is how "in the like"
            // is checked.
            assertTrue(travel.findViewById(R.id.tv_like).getParent() == travel.findViewById(R.id.like_lay));
        }
    }

    /**
     * Uses the same 1080x1920 px screen as the previous test, this time with a today_recommend
     * card carrying extInfo.nowDays and an activity card with its own image size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTodayRecommendCardShowsWithoutTheFavouritesLike() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":{\"userName\":\"Lin\",\"recommendList\":["
                    + "{\"title\":\"今日推荐\",\"viewType\":\"today_recommend\",\"imageWidth\":4,\"imageHeight\":5,\"location\":\"黄山\","
                    + "\"authorName\":\"Bo\",\"likeNum\":3,\"extInfo\":{\"nowDays\":\"12 05\"}},"
                    + "{\"title\":\"海边活动\",\"viewType\":\"activity\",\"imageWidth\":2,\"imageHeight\":3}]}}"));
            server.start();
            AppConfig.setServerUrl(server.url("/").toString());
            CBKApplication.getInstance().getAccountService().setToken("token-1");
            PosterIndexActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), PosterIndexActivity.class).putExtra("adId", "7"));
            // The until condition waits for both items to be in the adapter before the layout
            // pass.
            AppLinks.until(() -> activity.adapter.getData().size() == 2);
            PassPages.layOut(activity.getWindow().getDecorView());
            View card = activity.recyclerView.getLayoutManager().findViewByPosition(0);
            assertEquals("今日推荐", ((TextView) card.findViewById(R.id.ad_title_text_view)).getText().toString());
            // My favourites' like, which this page never binds, stays hidden.
            assertEquals(View.GONE, card.findViewById(R.id.go_recommend_like).getVisibility());
            // Each card is its picture with what the bind fills: the date, place, title and author lie in the card,
            // the like's count in the like, and the activity card is little more than its picture.
            assertShownInside(card, R.id.tv_date_time, R.id.tv_poster_loc, R.id.ad_title_text_view, R.id.poster_usr_name, R.id.tv_like);
            // The 300 px bound is applied to both cards here: the today card with its text rows
            // and the activity card, which holds little beyond its picture.
            View event = activity.recyclerView.getLayoutManager().findViewByPosition(1);
            for (View each : new View[]{card, event}) {
                int picture = each.findViewById(R.id.item_image).getHeight();
                assertTrue(each.getHeight() + " for " + picture, picture > 0 && each.getHeight() < picture + 300);
            }
            // The like count has to sit directly inside poster_like_lay, which is a different
            // container from the travel card's like_lay.
            assertTrue(card.findViewById(R.id.tv_like).getParent() == card.findViewById(R.id.poster_like_lay));
        }
    }

    /**
     * For each id, this asserts that the view is shown and has height, and that its bottom edge,
     * measured from the card's top in window coordinates, is within the card's height. For
     * example, a card at y 500 with height 900 and a view at y 1300 with height 80 gives 1300 + 80
     * - 500 = 880, which passes. Only the bottom edge is compared.
     */
    private static void assertShownInside(View card, int... ids) {
        // Both arrays receive the x and y from getLocationInWindow, so only index 1, the y, is
        // used, and textAt is overwritten on every id.
        int[] cardAt = new int[2];
        int[] textAt = new int[2];
        card.getLocationInWindow(cardAt);
        for (int id : ids) {
            View text = card.findViewById(id);
            text.getLocationInWindow(textAt);
            assertTrue(text + " at " + (textAt[1] - cardAt[1]) + " in " + card.getHeight(), text.isShown() && text.getHeight() > 0
                    && textAt[1] + text.getHeight() - cardAt[1] <= card.getHeight());
        }
    }
}
