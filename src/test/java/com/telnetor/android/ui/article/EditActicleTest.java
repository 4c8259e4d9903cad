/*
 * Each test opens the article editor through its link under EditorRunner, on a fixed 360 by 640 dp
 * screen. The first waits for the draft to fill the editor and its status line. It then drives the
 * back confirm dialog twice, first closing it and then confirming, and reads the save and publish
 * requests in order. The second finds the editor's first text block and taps the toolbar's
 * keyboard icon twice, watching Robolectric's input method shadow.
 */
package com.telnetor.android.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.telnetor.android.EditorRunner;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sun.bob.pooredit.views.EditView;
import sun.bob.pooredit.views.Text;

/** Editing one's own article (telnetor://editActicle): its draft loads and is counted, back asks (its X keeps editing) and saves it, publish sends title and body; the keyboard button hides and shows the keyboard. */
@RunWith(EditorRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditActicleTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void loadsSavesAndPublishesTheDraft() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Three blocks: a type-12 block, a type-1 text block and a type-2 image block whose width
        // and height are given as strings.
        replies.put("/article/loadDraft.html", "{\"code\":200,\"data\":{\"title\":\"Old town\",\"body\":["
                + "{\"type\":12,\"content\":\"Walls\"},{\"type\":1,\"content\":\"Walk the walls.\"},"
                + "{\"type\":2,\"data\":{\"url\":\"http://img/w.jpg\",\"width\":\"4\",\"height\":\"3\"}}]}}");
        replies.put("/article/saveDraft.html", "{\"code\":200,\"data\":{}}");
        replies.put("/article/publish.html", "{\"code\":200,\"data\":{}}");
        server = AppLinks.serve(replies);
        EditActicleActivity activity = AppLinks.open("telnetor://editActicle?articleId=a1", null);
        // The first request is the draft load for the link's article id.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("articleId=a1"));
        AppLinks.until(() -> "Old town".equals(activity.editor.getTitle()));
        // 20 matches the 5 characters of the type-12 block plus the 15 of the type-1 block,
        // without the title; the one image is the type-2 block.
        AppLinks.until(() -> "20字 · 1图".equals(activity.statusView.getText().toString()));

        activity.onBackPressed();
        // The wait ends once the dialog's okView has been set.
        AppLinks.until(() -> activity.confirmDialog.okView != null);
        assertTrue(PassPages.inWindow(activity.confirmDialog.titleView)); // 提示, under the X
        PassPages.tap(activity.confirmDialog.closeView); // the X it asks for keeps editing
        assertFalse(activity.confirmDialog.isAdded());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AppLinks.until(() -> activity.confirmDialog.okView != null);
        // Pressing OK this time saves the draft and ends the screen.
        PassPages.tap(activity.confirmDialog.okView);
        RecordedRequest save = AppLinks.next(server);
        assertEquals("/article/saveDraft.html", save.getPath());
        String saved = save.getBody().readUtf8();
        // The body is URL-encoded JSON, so the type-12 block shows up with its quotes and colon
        // percent-encoded.
        assertTrue(saved, saved.contains("title=Old%20town") && saved.contains("%22type%22%3A12"));
        AppLinks.until(activity::isFinishing);

        // Publish is tapped after the screen has started finishing; the activity object still
        // takes the click.
        activity.publishButton.performClick();
        RecordedRequest publish = AppLinks.next(server);
        assertEquals("/article/publish.html", publish.getPath());
        String published = publish.getBody().readUtf8();
        // The published body holds the text block and the image url, both percent-encoded.
        assertTrue(published, published.contains("Walk%20the%20walls.") && published.contains("%22url%22%3A%22http%3A%2F%2Fimg%2Fw.jpg%22"));
    }

    /** With the tool panel closed, the keyboard button hides the keyboard, and a second tap shows it again. */
    @Test
    public void theKeyboardButtonHidesTheKeyboardAndShowsItAgain() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        // No article id is given and no reply is added for this test.
        EditActicleActivity activity = AppLinks.open("telnetor://editActicle", null);
        Text text = null;
        // Walks the editor's children from index 0 and stops at the first Text.
        for (int i = 0; text == null; i++) {
            text = EditView.instance.getChildAt(i) instanceof Text ? (Text) EditView.instance.getChildAt(i) : null;
        }
        PassPages.tap(text.editText);
        shadowOf(activity).setCurrentFocus(text.editText); // Robolectric's activity reports its focus only when told
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The first tap, with the text focused, must leave the keyboard hidden at once.
        PassPages.tap(activity.editor.toolBar.keyboardIcon);
        assertFalse(keyboard.isSoftInputVisible());
        PassPages.tap(activity.editor.toolBar.keyboardIcon);
        AppLinks.until(keyboard::isSoftInputVisible); // the keyboard is asked for 300 ms later
    }
}
