package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.telnetor.android.EditorRunner;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Editing an answer (telnetor://editQuestion): the draft loads into the editor, back saves it, publish sends its text; the voice button leaves for a recording. */
@RunWith(EditorRunner.class)
public class EditQATest {
    /**
     * Each test builds its own server, because the replies have to be in place before the screen's
     * first request.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void loadsSavesAndPublishesTheDraft() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/bdt/answer/loadDraft.html", "{\"code\":200,\"data\":{\"body\":[{\"type\":1,\"data\":{\"text\":\"Take the ferry.\"}}]}}");
        replies.put("/bdt/answer/saveDraft.html", "{\"code\":200,\"data\":{}}");
        replies.put("/bdt/answer/publish.html", "{\"code\":200,\"data\":true}");
        server = AppLinks.serve(replies);
        EditQAActivity activity = AppLinks.open("telnetor://editQuestion?questionId=q1", null);
        // The first request is the draft load, and it carries the link's questionId.
        RecordedRequest draft = AppLinks.next(server);
        assertTrue(draft.getBody().readUtf8().contains("questionId=q1"));
        // The editor's bodies are serialised with Gson so the test can look for the draft text
        // without depending on their type.
        AppLinks.until(() -> new Gson().toJson(activity.editor.getBodies()).contains("Take the ferry."));

        activity.onBackPressed();
        AppLinks.until(() -> activity.saveDraftDialog.okView != null);
        activity.saveDraftDialog.okView.performClick();
        RecordedRequest save = AppLinks.next(server);
        assertEquals("/bdt/answer/saveDraft.html", save.getPath());
        // Spaces are encoded as %20 in the saved body, so the draft text is matched in that form.
        assertTrue(save.getBody().readUtf8().contains("Take%20the%20ferry."));
        AppLinks.until(activity::isFinishing);

        // Publish is tapped even though the screen is already finishing after the save, and the
        // same text has to be sent.
        activity.publishButton.performClick();
        RecordedRequest publish = AppLinks.next(server);
        assertTrue(publish.getBody().readUtf8().contains("Take%20the%20ferry."));
        AppLinks.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void theVoiceButtonSwitchesToARecording() throws Exception {
        // The map is empty, so no request gets a reply set up by this test.
        server = AppLinks.serve(AppLinks.replies());
        EditQAActivity activity = AppLinks.open("telnetor://editQuestion?questionId=q1", null);
        // Reads away the draft load, which this test does not check.
        AppLinks.next(server);
        activity.editor.toolBar.qaIcon.performClick();
        AppLinks.until(() -> activity.voiceSwitchDialog.okView != null);
        activity.voiceSwitchDialog.okView.performClick();
        // The recording link keeps questionId q1 and is started for a result.
        assertEquals("telnetor://recordVoice?questionId=q1", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        assertTrue(activity.isFinishing());
    }
}
