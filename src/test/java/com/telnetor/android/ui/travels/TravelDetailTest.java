package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.ContentShareDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.travels.fragment.ContentDetailFragment;
import com.telnetor.android.ui.travels.fragment.SingleTravelFragment;
import com.telnetor.android.ui.travels.fragment.TravelDetailMoreFragment;
import com.telnetor.android.widget.BottomSpacePlayer;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Reading a note from its link (telnetor://travelinfo): traveldetail asked for the note, the single- or multi-place page shown; liking and commenting on a place, following its author. */
@RunWith(RobolectricTestRunner.class)
public class TravelDetailTest {
    /**
     * Variants are built with String.replace at "shopName" or "places":, so each key must appear
     * here exactly once; new fields are then inserted into place p1 or the note.
     */
    private static final String SINGLE = "{\"singleTravel\":{\"id\":\"t1\",\"travelTitle\":\"Lake walk\",\"placeCount\":1,"
            + "\"author\":{\"id\":\"u1\",\"userName\":\"Ann\"},\"places\":[{\"id\":\"p1\",\"comment\":\"Green tea by the lake\",\"shopName\":\"Tea House\"}]}}";
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheNoteOfTheLink() throws Exception {
        openNote(SINGLE, SingleTravelFragment.class, "Green tea by the lake");
    }

    @Test
    public void showsAMultiPlaceNote() throws Exception {
        openNote("{\"multiTravel\":{\"id\":\"t1\",\"travelTitle\":\"Weekend in town\",\"placeCount\":2,\"places\":["
                + "{\"id\":\"p1\",\"comment\":\"Morning market\"},{\"id\":\"p2\",\"comment\":\"River boats\"}]}}",
                TravelDetailMoreFragment.class, "Weekend in town", "Morning market");
    }

    /** A place whose photo list is empty (not missing) shows its note, with no photo pager. */
    @Test
    public void aPlaceWithAnEmptyPhotoListShows() throws Exception {
        // Inserting before shopName puts the empty imageInfos list inside place p1.
        openNote(SINGLE.replace("\"shopName\"", "\"imageInfos\":[],\"shopName\""), SingleTravelFragment.class, "Green tea by the lake");
    }

    @Test
    public void aMultiPlaceNotesPlaceWithAnEmptyPhotoListShows() throws Exception {
        openNote("{\"multiTravel\":{\"id\":\"t1\",\"travelTitle\":\"Weekend in town\",\"placeCount\":2,\"places\":["
                + "{\"id\":\"p1\",\"comment\":\"Morning market\",\"imageInfos\":[]},{\"id\":\"p2\",\"comment\":\"River boats\"}]}}",
                TravelDetailMoreFragment.class, "Weekend in town", "Morning market");
    }

    @Test
    public void showsAContentNote() throws Exception {
        // A contentTravel note is shown by ContentDetailFragment; the wait is for the second
        // section's text.
        TravelDetailAcitivity activity = openNote("{\"contentTravel\":{\"id\":\"t5\",\"author\":{\"id\":\"u1\",\"name\":\"Ann\"},"
                + "\"places\":[{\"id\":\"p5\",\"likeNum\":4,\"body\":{\"title\":\"A day by the lake\",\"sections\":["
                + "{\"title\":\"Morning\",\"content\":\"A run along the shore\"},{\"title\":\"Noon\",\"content\":\"Fish by the water\"}]}}]}}",
                ContentDetailFragment.class, "Fish by the water");
        TextView section = laidOut(activity, "Fish by the water");
        // A height above zero means the section was laid out, not only added to the tree.
        assertTrue(section.isShown() && section.getHeight() > 0);
        // Its share picture is saved, though the place has no photo to wait for.
        PassPages.tap(activity.findViewById(com.telnetor.android.R.id.share_rl));
        // The share dialog is held by the fragment tagged "travel", so it is read from there after
        // the tap.
        ContentShareDialog share = ((ContentDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("travel")).shareDialog;
        AppLinks.until(() -> share.getView() != null);
        PassPages.tap(share.getView().findViewById(com.telnetor.android.R.id.btn_save));
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsThePlaceComments() throws Exception {
        // The two replies go inside place p1; waiting for the second comment means both are bound.
        TravelDetailAcitivity activity = openNote(SINGLE.replace("\"shopName\"", "\"replies\":[{\"contentId\":\"c1\","
                + "\"userName\":\"Bo\",\"comment\":\"Quiet in the morning\"},{\"contentId\":\"c2\",\"userName\":\"Cy\","
                + "\"comment\":\"Bring a coat\"}],\"shopName\""), SingleTravelFragment.class, "Bring a coat");
        TextView comment = laidOut(activity, "Quiet in the morning");
        assertTrue(comment.isShown() && comment.getHeight() > 0);
    }

    /** Lays the screen out at 1080x1920 and finds the view that shows the text. */
    public static TextView laidOut(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    @Test
    public void likesThePlace() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        TravelDetailAcitivity activity = openNote(SINGLE, SingleTravelFragment.class, "Green tea by the lake");
        TextView like = activity.findViewById(2131296855);
        assertOnScreen(activity, like);
        like.performClick();
        // The screen may send other requests first, so requests are skipped until the like call
        // comes.
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/user/social/like.html")) {
            request = AppLinks.next(server);
        }
        String body = request.getBody().readUtf8();
        // The like names place p1 of type travelPlace, with type=0.
        assertTrue(body, body.contains("contentId=p1") && body.contains("contentType=travelPlace") && body.contains("type=0"));
        // The text goes from no likes to a count of one after the reply.
        assertEquals("赞·1", like.getText().toString());
    }

    @Test
    public void theAuthorDeletesTheNote() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        // The query is appended to the link, and openNote expects the detail body to be
        // travelId=t1&isEdit=true.
        TravelDetailAcitivity activity = openNote("&isEdit=true", SINGLE, SingleTravelFragment.class, "Green tea by the lake");
        View delete = activity.findViewById(com.tencent.qcloud.tuikit.tuiconversation.R.id.delete_image);
        assertOnScreen(activity, delete);
        delete.performClick();
        // Idling the main looper lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        HttpResultDialog dialog = (HttpResultDialog) activity.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
        dialog.getView().findViewById(2131298141).performClick();
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/travel/delete.html")) {
            request = AppLinks.next(server);
        }
        // The delete body carries only the id; isEdit is not sent.
        assertEquals("travelId=t1", request.getBody().readUtf8());
    }

    @Test
    public void theAuthorDeletesAMultiPlaceNoteAfterACancel() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        TravelDetailAcitivity activity = openNote("&isEdit=true", "{\"multiTravel\":{\"id\":\"t1\",\"travelTitle\":\"Weekend in town\","
                + "\"placeCount\":2,\"places\":[{\"id\":\"p1\",\"comment\":\"Morning market\"},{\"id\":\"p2\",\"comment\":\"River boats\"}]}}",
                TravelDetailMoreFragment.class, "Morning market");
        View delete = activity.findViewById(com.tencent.qcloud.tuikit.tuiconversation.R.id.delete_image);
        // The layout gives the view a size and position before onScreen checks it.
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(delete));
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HttpResultDialog asked = (HttpResultDialog) activity.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
        // This dialog is shown without the close X.
        assertEquals(View.GONE, asked.getView().findViewById(com.telnetor.android.R.id.message_dialog_close).getVisibility()); // no X asked for
        asked.getView().findViewById(com.telnetor.android.R.id.http_result_cancel).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the dialog and sends no delete.
        assertFalse(asked.isAdded());

        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog was removed, so the second press shows a new one, which is looked up
        // again by tag.
        HttpResultDialog dialog = (HttpResultDialog) activity.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
        dialog.getView().findViewById(com.telnetor.android.R.id.http_result_ok).performClick(); // 确定
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/travel/delete.html")) {
            request = AppLinks.next(server);
        }
        assertEquals("travelId=t1", request.getBody().readUtf8());
    }

    @Test
    public void aFailedNoteIsLoadedAgain() throws Exception {
        // No reply is set for the detail path yet, so the first load is the one expected to fail.
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        TravelDetailAcitivity activity = AppLinks.open("telnetor://travelinfo?travelId=t1", null);
        AppLinks.next(server);
        TextView retry = activity.findViewById(com.telnetor.android.R.id.retry_load);
        AppLinks.until(() -> shows(activity, "重新加载") && retry.isShown());
        // The same map was handed to serve, so this reply is expected to answer the retry.
        replies.put("/travel/v4/traveldetail.html", "{\"code\":200,\"data\":" + SINGLE + "}");
        retry.performClick();
        // The retry asks for the same note as the first load.
        assertEquals("travelId=t1", AppLinks.next(server).getBody().readUtf8());
        AppLinks.until(() -> shows(activity, "Green tea by the lake") && !retry.isShown());
    }

    /** A user can tap the view: it is drawn, with a size, inside the 1080x1920 window. */
    private static void assertOnScreen(Activity activity, View view) {
        // Laying out at 1080x1920 with "" matches the first TextView; only the layout matters
        // here.
        laidOut(activity, "");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // at[1] is the view's top in the window, so the check needs the view to lie fully between
        // y=0 and y=1920; horizontal position is not checked.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= 1920);
    }

    @Test
    public void commentsOnThePlace() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        TravelDetailAcitivity activity = openNote(SINGLE, SingleTravelFragment.class, "Green tea by the lake");
        ((EditText) activity.findViewById(2131300173)).setText("Lovely spot");
        activity.findViewById(2131300187).performClick();
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/content/addcomment.html")) {
            request = AppLinks.next(server);
        }
        String body = request.getBody().readUtf8();
        // The space in the typed text is sent as %20, not as +.
        assertTrue(body, body.contains("refContentId=p1") && body.contains("refContentType=travelPlace") && body.contains("comment=Lovely%20spot"));
        // The wait is for the comment text from the addcomment reply, not the typed text, so the
        // new comment is drawn from what the server returns.
        AppLinks.until(() -> shows(activity, "Lovely spot, say I"));
    }

    @Test
    public void collectsThePlaceIntoAnAlbum() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        TravelDetailAcitivity activity = openNote(SINGLE, SingleTravelFragment.class, "Green tea by the lake");
        activity.findViewById(2131296837).performClick();
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/album/userAlbums.html")) {
            request = AppLinks.next(server);
        }
        ListDialog dialog = null;
        // The last ListDialog among the fragments is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof ListDialog ? (ListDialog) fragment : dialog;
        }
        // The dialog is copied to a local that is never reassigned, so the lambda below can read
        // it.
        ListDialog albums = dialog;
        // albumList fills from the userAlbums reply, which holds one album, a1.
        AppLinks.until(() -> shows(activity) && !albums.albumList.isEmpty());
        View root = dialog.getView();
        // The dialog's own view is measured and laid out at the same 1080x1920 before its select
        // button is pressed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.findViewById(com.telnetor.android.R.id.select_button).performClick();
        dialog.bottomBar.performClick();
        request = AppLinks.next(server);
        while (!request.getPath().equals("/album/update.html")) {
            request = AppLinks.next(server);
        }
        String body = request.getBody().readUtf8();
        // The album id may be sent under a bracketed key (ending in %5D once encoded) or a plain
        // one; either form is accepted.
        assertTrue(body, body.contains("albumId%5D=a1") || body.contains("albumId=a1"));
        assertTrue(body, body.contains("contentId") && body.contains("p1"));
    }

    @Test
    public void followsTheAuthor() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        TravelDetailAcitivity activity = openNote(SINGLE, SingleTravelFragment.class, "Green tea by the lake");
        TextView follow = activity.findViewById(2131298042);
        follow.performClick();
        RecordedRequest request = AppLinks.next(server);
        while (!request.getPath().equals("/user/focusUser.html")) {
            request = AppLinks.next(server);
        }
        String body = request.getBody().readUtf8();
        // Following names author u1 with type=0.
        assertTrue(body, body.contains("userId=u1") && body.contains("type=0"));
        // The button's text changes once the follow reply comes.
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void theForYouCardsOpenTheirLinks() throws Exception {
        // The two suggestion cards are inserted into the note, just before its places.
        TravelDetailAcitivity activity = openNote(SINGLE.replace("\"places\":", "\"referSuggests\":[{\"referType\":\"solicit\","
                + "\"title\":\"Spring camp\",\"url\":\"telnetor://solicitinfo?id=3\"},{\"referType\":\"travel\",\"title\":\"River trail\","
                + "\"url\":\"telnetor://travelinfo?travelId=t9\"}],\"places\":"), SingleTravelFragment.class, "Spring camp", "River trail");
        for (String[] card : new String[][] {{"Spring camp", "telnetor://solicitinfo?id=3"}, {"River trail", "telnetor://travelinfo?travelId=t9"}}) {
            View row = find(activity.getWindow().getDecorView(), card[0]);
            // Starting from the card's title, the walk goes up to the first ancestor with a String
            // tag, which is the view that opens the card.
            while (!(row.getTag() instanceof String)) {
                row = (View) row.getParent();
            }
            row.performClick();
            // Each card must start its own link, in the order the cards are listed.
            assertEquals(card[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPlacesVideoPlaysAndAFingerOnItsPhotoOrShopOpensIt() throws Exception {
        // A real 40x40 PNG in the cache dir, so the places' image URLs point at a local file that
        // can be decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "place.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each place gets two photos, which gives its pager a page at position 1.
        String photos = ",\"imageInfos\":[{\"url\":\"" + photo + "\"},{\"url\":\"" + photo + "\"}]";
        TravelDetailAcitivity note = openNote("{\"multiTravel\":{\"id\":\"t1\",\"travelTitle\":\"Weekend in town\",\"placeCount\":2,\"places\":["
                + "{\"id\":\"p1\",\"comment\":\"Morning market\",\"shopId\":\"s1\",\"videoUrl\":\"http://v.example/p1.mp4\"" + photos
                + ",\"referShop\":{\"id\":\"s1\",\"title\":\"Tea House\"}},{\"id\":\"p2\",\"comment\":\"River boats\"" + photos + "}]}}",
                TravelDetailMoreFragment.class, "Morning market");
        View screen = note.getWindow().getDecorView();
        PassPages.layOut(screen);
        RecyclerView list = note.findViewById(com.telnetor.android.R.id.recyclerView);
        View row = find(screen, "Morning market");
        // The walk goes up until the parent is the RecyclerView, so row is the place's whole item.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The row must be shorter than the list, so it is sized to its content rather than filling
        // the list.
        assertTrue(row.getHeight() + " of " + list.getHeight(), row.getHeight() < list.getHeight()); // the place row takes its own height

        BottomSpacePlayer player = row.findViewById(com.telnetor.android.R.id.bottom_space_player); // the place's video on its first page
        // Fake time is advanced in 50 ms steps until the player reports the playing state.
        AppLinks.until(() -> shows(note) && player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        PassPages.layOut(screen);
        assertTrue(PassPages.inWindow(player));

        ViewPager pager = row.findViewById(com.telnetor.android.R.id.item_photo);
        // false switches the page without a smooth scroll, so one layout is enough to settle it.
        pager.setCurrentItem(1, false);
        PassPages.layOut(screen);
        View second = null;
        // A pager's child index need not match its page position, so the page is found by its
        // tag_position tag of 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object page = pager.getChildAt(i).getTag(com.telnetor.android.R.id.tag_position);
            second = Integer.valueOf(1).equals(page) ? pager.getChildAt(i) : second;
        }
        PassPages.tap(second);
        Intent viewer = shadowOf(note).getNextStartedActivity();
        assertEquals("telnetor://view_pager", viewer.getDataString());
        // The viewer opens on the tapped photo, index 1.
        assertEquals(1, viewer.getIntExtra("selected", -1));

        View shop = row.findViewById(com.telnetor.android.R.id.multi_place_shop_layout);
        int[] at = new int[2];
        shop.getLocationInWindow(at);
        // Scrolling by the shop's top minus 960 brings its top to the middle of the 1920 px
        // window; for example, a top at 2500 scrolls by 1540.
        list.scrollBy(0, at[1] - 960);
        PassPages.layOut(screen);
        PassPages.tap(shop);
        assertEquals("telnetor://shopinfo?shopid=s1", shadowOf(note).getNextStartedActivity().getDataString());
    }

    private TravelDetailAcitivity openNote(String detail, Class<?> page, String... texts) throws Exception {
        // With an empty query, the link is exactly travelId=t1.
        return openNote("", detail, page, texts);
    }

    private TravelDetailAcitivity openNote(String query, String detail, Class<?> page, String... texts) throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Replies cover the detail and every follow-up call the action tests make.
        replies.put("/travel/v4/traveldetail.html", "{\"code\":200,\"data\":" + detail + "}");
        replies.put("/user/social/like.html", "{\"code\":200,\"data\":{}}");
        replies.put("/user/focusUser.html", "{\"code\":200,\"data\":{}}");
        replies.put("/album/userAlbums.html", "{\"code\":200,\"data\":{\"result\":[{\"albumId\":\"a1\",\"title\":\"Lakes\"}]}}");
        replies.put("/content/addcomment.html", "{\"code\":200,\"data\":{\"contentId\":7,\"comment\":\"Lovely spot, say I\",\"userName\":\"Ann\"}}");
        server = AppLinks.serve(replies);
        TravelDetailAcitivity activity = AppLinks.open("telnetor://travelinfo?travelId=t1" + query, null);

        RecordedRequest request = AppLinks.next(server);
        assertEquals("/travel/v4/traveldetail.html", request.getPath());
        // The body equals the link's query, so extra link parameters are expected in the detail
        // request too.
        assertEquals("travelId=t1" + query, request.getBody().readUtf8());
        // Both conditions are rechecked each round until the fragment tagged "travel" has the
        // expected class and every text shows.
        AppLinks.until(() -> page.isInstance(activity.getSupportFragmentManager().findFragmentByTag("travel"))
                && shows(activity, texts));
        return activity;
    }

    /** Whether the screen, once its next frames are drawn, shows each text. */
    public static boolean shows(Activity activity, String... texts) {
        // Each call advances the main looper by 50 ms of fake time; with no texts it returns true,
        // so shows(activity) only lets time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (String text : texts) {
            if (!shows(activity.getWindow().getDecorView(), text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * contains the given text, so partial matches count; the result is null if none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theNotesMapShowsItsShopsAndATappedShopsWindowOpensTheShop() throws Exception {
        // A 40x30 PNG in the cache dir, so the info window has a real picture to load in place of
        // the placeholder.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This prefix opens each place's referShop object; the rest of each place's string
        // supplies its id, title and coordinates and closes it.
        String shop = ",\"referShop\":{\"imageUrl\":\"" + photo + "\",";
        TravelDetailAcitivity note = openNote("{\"multiTravel\":{\"id\":\"t1\",\"travelTitle\":\"Weekend in town\",\"placeCount\":2,\"places\":["
                + "{\"id\":\"p1\",\"comment\":\"Morning market\"" + shop + "\"id\":\"s1\",\"title\":\"Tea House\",\"lat\":30.25,\"lng\":120.16}},"
                + "{\"id\":\"p2\",\"comment\":\"River boats\"" + shop + "\"id\":\"s2\",\"title\":\"Boat Pier\",\"lat\":30.35,\"lng\":120.36}}]}}",
                TravelDetailMoreFragment.class, "Morning market");
        PassPages.tap(note.findViewById(com.telnetor.android.R.id.multi_show_map)); // 地图
        Intent link = shadowOf(note).getNextStartedActivity();
        assertEquals("telnetor://travel_maps", link.getDataString());
        TravelMapsActivity map = AppLinks.open(link);
        // Two children of the map view means one marker for each shop.
        AppLinks.until(() -> shows(map, "地图") && map.mapView.getChildCount() == 2); // a marker for each shop
        PassPages.layOut(map.getWindow().getDecorView());
        // The map is expected to take most of the 1920 px height, more than 1500.
        assertTrue(PassPages.inWindow(map.findViewById(com.telnetor.android.R.id.page_title)) && map.mapView.getHeight() > 1500);
        PassPages.tap(map.mapView.getChildAt(0));
        // The tapped marker's info window is added after the two markers, as child 2.
        View window = map.mapView.getChildAt(2);
        ImageView picture = window.findViewById(com.telnetor.android.R.id.iv_shop_img);
        Drawable.ConstantState placeholder = map.getDrawable(com.telnetor.android.R.mipmap.ic_common_img_default).getConstantState();
        // The drawable's ConstantState is compared with the placeholder's, so the wait ends only
        // once the shop picture has replaced it.
        AppLinks.until(() -> shows(map) && picture.getDrawable() != null && picture.getDrawable().getConstantState() != placeholder); // the shop picture
        PassPages.layOut(map.getWindow().getDecorView());
        TextView title = window.findViewById(com.telnetor.android.R.id.tv_info_title);
        assertTrue(PassPages.inWindow(title) && PassPages.inWindow(picture));
        // Child 0 may be either shop's marker, so the expected id is read from the window's title.
        String id = title.getText().toString().equals("Tea House") ? "s1" : "s2";
        // The title must name one of the two shops, so an unknown title cannot pass as s2.
        assertTrue(title.getText().toString(), id.equals("s1") || title.getText().toString().equals("Boat Pier"));
        PassPages.tap(window);
        assertEquals("telnetor://shopinfo?shopid=" + id, shadowOf(map).getNextStartedActivity().getDataString());
    }
}
