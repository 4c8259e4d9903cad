/*
 * Each test opens the answer editor against a mock web server whose replies are looked up by
 * request path, presses one tool bar button, answers the screen that button started through
 * Robolectric's shadow activity, and checks the requests that follow. open fills the replies for
 * the draft, the image upload, the shop lookup and publishing, and then consumes the draft
 * request, so a test's first AppLinks.next call sees the request its own action caused. Publish
 * bodies arrive form-encoded and are URL-decoded before the JSON blocks in them are matched.
 * tearDown closes the screens and then shuts the server after every test.
 */
package sun.bob.pooredit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.telnetor.android.EditorRunner;
import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.qa.EditQAActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The rich-text editor (here in the answer editor, the screen that offers tags): a draft's trailing tag body loads into the
 * tool bar, a picked image is uploaded into an image block, tags are removed and added, a picked place is fetched; all go
 * out with the text. */
@RunWith(EditorRunner.class)
public class PoorEditTest {
    private MockWebServer server;
    /**
     * Maps a request path to its reply body; it is a field so that a test can change it after
     * open, as the failing-place test does when it removes the shop lookup.
     */
    private Map<String, String> replies;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /** Opens the answer editor on a draft with a tag, and taps the tool bar's button. */
    private EditQAActivity open(int button) throws Exception {
        replies = AppLinks.replies();
        // The draft holds two blocks: a type 1 block with the text Ferry and a type 6 block whose
        // tag list is port; the publish test expects the text to be kept and the tag list to be
        // replaced.
        replies.put("/bdt/answer/loadDraft.html", "{\"code\":200,\"data\":{\"body\":[{\"type\":1,\"data\":{\"text\":\"Ferry\"}},"
                + "{\"type\":6,\"data\":{\"tags\":[\"port\"]}}]}}");
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"http://img/1.jpg\"}");
        replies.put("/shop/simpleShop.html", "{\"code\":200,\"data\":{\"id\":\"s7\",\"title\":\"Pier Cafe\"}}");
        replies.put("/bdt/answer/publish.html", "{\"code\":200,\"data\":true}");
        server = AppLinks.serve(replies);
        EditQAActivity activity = AppLinks.open("telnetor://editQuestion?questionId=q1", null);
        AppLinks.next(server);
        // The button is pressed only once the draft's tag shows in the tool bar's tags, so every
        // test starts from a loaded draft.
        AppLinks.until(() -> activity.editor.toolBar.tags.contains("port"));
        activity.editor.toolBar.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void publishesTextImageAndTags() throws Exception {
        EditQAActivity activity = open(R.id.image_icon);
        ShadowActivity shadow = shadowOf(activity);
        File file = File.createTempFile("pick", ".png");
        // A real 40 by 30 PNG is written so that the picked path points at an image the upload can
        // send.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The image button must start the picker through the addTravel link, and must start it for
        // a result.
        assertEquals("telnetor://addTravel", pick.getDataString());
        // The picker answers with an ArrayList of paths under "images"; here it holds one file.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", new ArrayList<>(Collections.singletonList(file.getPath()))));
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> !((Image) PoorEdit.currentView).isEmpty());

        View chip = activity.editor.toolBar.tagsLayout.findViewWithTag("port");
        chip.performClick();
        ViewGroup chipLayout = (ViewGroup) chip.getParent();
        // Tapping the chip and then the last child of its layout removes port; the final assertion
        // shows that only harbour is left.
        chipLayout.getChildAt(chipLayout.getChildCount() - 1).performClick();
        activity.editor.toolBar.travelTagIcon.performClick();
        // A cancelled tag pick must add nothing, so the second, accepted pick is the only tag that
        // is added.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.editor.toolBar.travelTagIcon.performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("tagName", "harbour"));
        activity.publishButton.performClick();
        String body = URLDecoder.decode(AppLinks.next(server).getBody().readUtf8(), "UTF-8");
        // endsWith requires the tag block to stay last after the image block is inserted, and to
        // hold harbour alone.
        assertTrue(body, body.contains("\"text\":\"Ferry\"") && body.contains("\"imageUrl\":\"http://img/1.jpg\"")
                && body.endsWith("\"tags\":[\"harbour\"]},\"type\":6}]}"));
    }

    @Test
    public void aCancelledPickRemovesTheImagePlaceholder() throws Exception {
        EditQAActivity activity = open(R.id.image_icon);
        Image placeholder = (Image) PoorEdit.currentView;
        // The placeholder is already in the edit view before the pick returns, which is what makes
        // the cancel case observable.
        assertEquals(activity.editor.editWidget.editView, placeholder.getParent());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(placeholder.getParent());
    }

    @Test
    public void aPickedPlaceIsFetchedIntoAPlaceBlock() throws Exception {
        EditQAActivity activity = open(R.id.poi_icon);
        ShopEntity shop = new ShopEntity();
        shop.id = "s7";
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("shop", shop));
        // The shop lookup is sent with the picked id in its body as shopId=s7.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("shopId=s7"));
        AppLinks.until(() -> "Pier Cafe".equals(((PoiView) PoorEdit.currentView).titleView.getText().toString()));
        activity.publishButton.performClick();
        String body = URLDecoder.decode(AppLinks.next(server).getBody().readUtf8(), "UTF-8");
        // The place block goes out as type 3, holding the shop id and a star count of 0.
        assertTrue(body, body.contains("\"shopId\":\"s7\",\"star\":0},\"type\":3}"));
    }

    @Test
    public void aPlaceThatFailsToLoadLeavesNoEmptyPlaceBlock() throws Exception {
        EditQAActivity activity = open(R.id.poi_icon);
        // The draft has already loaded, so only the shop lookup lacks a reply.
        replies.remove("/shop/simpleShop.html");
        PoiView placeholder = (PoiView) PoorEdit.currentView;
        ShopEntity shop = new ShopEntity();
        shop.id = "s7";
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("shop", shop));
        // The lookup is still sent; the test then requires the placeholder to leave its parent.
        assertEquals("/shop/simpleShop.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> placeholder.getParent() == null);
    }

    @Test
    public void aClosedEditorIsNoLongerHeld() throws Exception {
        EditQAActivity activity = open(R.id.travel_tag_icon);
        assertEquals(activity.editor.editWidget.editView, EditView.instance);
        AppLinks.closeScreens();
        // EditView.instance is static and held the edit view while the editor was open; closing
        // the screens must clear it.
        assertNull(EditView.instance);
    }
}
