/*
 * Drives the search input screen and the search results screen under Robolectric against canned
 * server replies, checking which link each tap or keyboard action starts and what each request
 * carries. setUp starts the LinkScreens helper and registers replies keyed by request path. Tests
 * add or override entries in screens.replies before opening a screen, so each reply must be in
 * place before the screen asks for it. Most tests call LinkScreens.clearStarted just before the
 * action under test, so that nextStarted returns the intent that action started and not one left
 * over from opening the screen.
 */
package com.telnetor.android.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search: telnetor://search_input (hot words, autocomplete, history) and its results (searchList). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * One helper per test: it holds the reply map, the recorded requests and the server. setUp
     * starts it and tearDown stops it.
     */
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
        // The hot-word reply supplies a single word, which the input screen shows. Tests wait for
        // that text as the sign that the screen has loaded.
        screens.replies.put("/discover/hotword.html", "{\"code\":\"200\",\"data\":{\"title\":\"热门搜索\","
                + "\"result\":[{\"word\":\"灵隐寺\"}]}}");
        // An empty data object, so the activity-list request still gets a code 200 reply with
        // nothing to show.
        screens.replies.put("/discover/activityList.html", "{\"code\":\"200\",\"data\":{}}");
        // The reply is keyed by path alone, so the same single suggestion comes back whatever
        // keyword is sent.
        screens.replies.put("/discover/autocomplete.html", "{\"code\":\"200\",\"data\":[\"西湖醋鱼\"]}");
    }

    @After
    public void tearDown() throws Exception {
        // The opened screens are closed first, while the helper is still running, and only then is
        // the helper stopped.
        AppLinks.closeScreens();
        screens.stop();
    }

    /** Types 西湖, picks the suggestion and returns the search screen. */
    private Activity searchFromSuggestion() throws Exception {
        Activity search = LinkScreens.open("telnetor://search_input", null);
        // Waiting for the hot word ensures the hot-word reply has been applied before typing
        // starts.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "灵隐寺") != null));
        LinkScreens.editText(search).setText("西湖");
        // The suggestion appears only after the autocomplete request, and that request's query
        // must carry the typed word, percent-encoded, as keyword.
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(search, "西湖醋鱼") != null));
        assertTrue(screens.request("/discover/autocomplete.html").contains("keyword=%E8%A5%BF%E6%B9%96"));
        // Without this, the caller's nextStarted could return an intent started earlier instead of
        // the one the suggestion click starts.
        LinkScreens.clearStarted();
        LinkScreens.text(search, "西湖醋鱼").performClick();
        return search;
    }

    @Test
    public void hotWordsAndSuggestionsLeadToTheResults() throws Exception {
        searchFromSuggestion();
        // The results link carries the whole suggestion as its keyword, which is longer than the
        // typed prefix checked in the autocomplete request.
        assertEquals("telnetor://rn?path=SearchResources&keyword=%E8%A5%BF%E6%B9%96%E9%86%8B%E9%B1%BC", LinkScreens.nextStarted().getDataString());

        // A fresh input screen is opened, and a tapped hot word must open its results through the
        // same link form.
        Activity again = LinkScreens.open("telnetor://search_input", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(again, "灵隐寺") != null));
        LinkScreens.clearStarted();
        LinkScreens.text(again, "灵隐寺").performClick();
        assertEquals("telnetor://rn?path=SearchResources&keyword=%E7%81%B5%E9%9A%90%E5%AF%BA", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void searchKeyAsksForAWordThenOpensItsResults() throws Exception {
        // Empty hot-word data, so this test does not wait for any word to appear.
        screens.replies.put("/discover/hotword.html", "{\"code\":\"200\",\"data\":{}}");
        Activity search = AppLinks.open("telnetor://search_input", null);
        EditText box = LinkScreens.editText(search);
        LinkScreens.clearStarted();

        // On an empty box the search action only shows a toast asking for a keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        box.setText("玉龙雪山");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Once text is present, the same action opens the results for the typed word.
        assertEquals("telnetor://rn?path=SearchResources&keyword=%E7%8E%89%E9%BE%99%E9%9B%AA%E5%B1%B1", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void searchedWordsAreKeptInTheHistoryUntilCleared() throws Exception {
        // Searching by suggestion stores that word, so the reopened input screen lists it in its
        // history.
        searchFromSuggestion();
        Activity again = LinkScreens.open("telnetor://search_input", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(again, "西湖醋鱼") != null));

        // The delete button clears the history. The wait allows for the container not being hidden
        // immediately.
        again.findViewById(R.id.delete_image).performClick();
        assertTrue(LinkScreens.waitFor(() -> again.findViewById(R.id.history_container).getVisibility() == View.GONE));
    }

    @Test
    public void resultsShowTheMatchingPlaceAndTravelsWhichOpenTheirPages() throws Exception {
        // The reply holds a followed shop and one travel. The author icon URL points at the test
        // server, so the image request gets an answer from it.
        screens.replies.put("/discover/search.html", "{\"code\":\"200\",\"data\":{"
                + "\"followItem\":{\"type\":\"shop\",\"followId\":\"s1\",\"title\":\"西湖景区\",\"icon\":\"i.png\"},"
                + "\"travels\":{\"hasNext\":false,\"result\":[{\"title\":\"西湖夜游\",\"url\":\"telnetor://travelinfo?travelId=3\","
                + "\"authorId\":\"u7\",\"authorName\":\"阿明\",\"authorIcon\":\"" + screens.server.url("/a.png") + "\"}]}}}");
        // The link passes keyword and cityid, and the request must send them on as keyword and
        // cityId, the second with a capital I.
        Activity results = LinkScreens.open("telnetor://searchList?keyword=%E8%A5%BF%E6%B9%96&cityid=101", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(results, "西湖夜游") != null));
        assertTrue(LinkScreens.text(results, "西湖景区") != null);
        String request = screens.request("/discover/search.html");
        assertTrue(request, request.contains("keyword=%E8%A5%BF%E6%B9%96") && request.contains("cityId=101"));

        // The shop header is the parent of its title text, and its avatar and follow button are
        // found from there.
        View header = (View) LinkScreens.text(results, "西湖景区").getParent();
        LinkScreens.clearStarted();
        header.findViewById(R.id.auther_icon).performClick();
        // A shop follow item opens the shop page, with followId passed as shopid.
        assertEquals("telnetor://shopinfo?shopid=s1", LinkScreens.nextStarted().getDataString());
        // The travel's row is found from its title through the DiscoverResultEntity tag, and
        // clicking the row opens the travel's url.
        LinkScreens.tagged(LinkScreens.text(results, "西湖夜游"), DiscoverResultEntity.class).performClick();
        assertEquals("telnetor://travelinfo?travelId=3", LinkScreens.nextStarted().getDataString());
        // A finger on the travel's author avatar opens the author.
        PassPages.layOut(results.getWindow().getDecorView());
        // The row is looked up again after layout, so the tap works on bounds that have actually
        // been laid out.
        View travel = LinkScreens.tagged(LinkScreens.text(results, "西湖夜游"), DiscoverResultEntity.class);
        PassPages.tap(travel.findViewById(R.id.author_icon_layout));
        Intent author = LinkScreens.nextStarted();
        assertTrue(author.getDataString().startsWith("telnetor://authorInfo"));
        // The author's id arrives as the authorId intent extra.
        assertEquals("u7", author.getStringExtra("authorId"));

        // Without a token, following sends the user to login instead of making a request.
        header.findViewById(R.id.btn_follow).performClick();
        assertEquals("telnetor://login", LinkScreens.nextStarted().getDataString());
        // With a token set on the account service, the same tap posts a follow request carrying
        // the shop id.
        CBKApplication.getInstance().getAccountService().setToken("token");
        header.findViewById(R.id.btn_follow).performClick();
        assertTrue(LinkScreens.waitFor(() -> screens.request("/user/focusShop.html") != null));
        assertTrue(screens.request("/user/focusShop.html").contains("shopId=s1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSuggestedGoodShowsItsPictureAndTextsApartAndAFingerOpensIt() throws Exception {
        // A single suggested good with a title, subtitle, price and market price.
        screens.replies.put("/discover/search.html", "{\"code\":\"200\",\"data\":{\"suggestItems\":[{\"title\":\"西湖游船套票\","
                + "\"subTitle\":\"湖滨码头上船\",\"price\":\"¥88\",\"marketPrice\":\"¥120\",\"url\":\"telnetor://web?url=boat\"}]}}");
        Activity results = LinkScreens.open("telnetor://searchList?keyword=%E8%A5%BF%E6%B9%96", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(results, "西湖游船套票") != null));
        PassPages.layOut(results.getWindow().getDecorView());

        // The picture, title, subtitle, price and market price each take their own place on the card.
        List<Rect> placed = new ArrayList<>();
        for (View part : new View[] {results.findViewById(R.id.main_good_view).findViewById(R.id.image), LinkScreens.text(results, "西湖游船套票"),
                LinkScreens.text(results, "湖滨码头上船"), LinkScreens.text(results, "¥88"), LinkScreens.text(results, "¥120")}) {
            // Each part must lie inside the window, and its rectangle must not intersect any part
            // checked before it, so every pair gets compared exactly once.
            assertTrue(part + " drawn", PassPages.inWindow(part));
            int[] at = new int[2];
            part.getLocationInWindow(at);
            // The rectangle is the window position plus the view's size. Rect.intersects uses
            // strict comparisons, so parts whose edges only touch still pass.
            Rect drawn = new Rect(at[0], at[1], at[0] + part.getWidth(), at[1] + part.getHeight());
            for (Rect other : placed) {
                assertFalse(drawn + " over " + other, Rect.intersects(drawn, other));
            }
            placed.add(drawn);
        }
        LinkScreens.clearStarted();
        // A tap on the title opens the good's url.
        PassPages.tap(LinkScreens.text(results, "西湖游船套票"));
        assertEquals("telnetor://web?url=boat", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void aHotWordOfTheResultsSearchesForIt() throws Exception {
        // The results reply here holds only a hot word.
        screens.replies.put("/discover/search.html", "{\"code\":\"200\",\"data\":{\"hotwords\":[\"断桥\"]}}");
        Activity results = LinkScreens.open("telnetor://searchList?keyword=%E8%A5%BF%E6%B9%96", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(results, "断桥") != null));
        LinkScreens.text(results, "断桥").performClick();
        // The whole recorded request list is searched, because the earlier search used the same
        // path.
        assertTrue(LinkScreens.waitFor(() -> screens.requests.toString().contains("keyword=%E6%96%AD%E6%A1%A5")));
    }
}
