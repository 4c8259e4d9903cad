package com.telnetor.android.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Answering a question by voice (telnetor://recordVoice): 回复 opens the text answer; record, upload the file, send the answer. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerTest {
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
        // Each frame a drawn view asks for moves Robolectric's clock on by the frame delay (15 ms), so the page's
        // one-second ticks, each of which redraws the duration and progress, would drift past idleFor's end.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void recordUploadAndAnswer() throws Exception {
        replies.put("/benditong/questionDetail.html", "{\"code\":200,\"data\":{\"content\":\"西湖哪里停车方便\",\"userName\":\"小明\",\"duration\":600}}");
        replies.put("/upload/voice.html", "{\"code\":200,\"data\":\"https://v.example/a.mp3\"}");
        replies.put("/benditong/replyQuestion.html", "{\"code\":200,\"data\":{}}");
        RecordActivity screen = AppLinks.open("telnetor://recordVoice?questionId=5", null);
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("questionId=5"));
        AppLinks.until(() -> screen.countdownTimer != null);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View reply = screen.findViewById(R.id.tv_reply_button);
        assertTrue(screen.recordLayout.getHeight() > 0 && reply.getWidth() > 0);
        reply.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("editQuestion", edit.getData().getHost());
        assertEquals("5", edit.getStringExtra("questionId"));

        screen.recordLayout.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8200));
        assertTrue(screen.audioRecorder.isRecording());
        screen.recordLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, screen.recordedSeconds);
        assertTrue(screen.tipText.getText().toString(), screen.submitButton.isEnabled());

        // The microphone is the host's: the test writes what it would have recorded.
        try (FileOutputStream out = new FileOutputStream(screen.recordFile)) {
            out.write(new byte[]{1, 2, 3});
        }
        screen.submitButton.performClick();
        RecordedRequest upload = AppLinks.next(server);
        assertEquals("/upload/voice.html", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"uploadFile\""));
        String answer = AppLinks.next(server).getBody().readUtf8();
        assertTrue(answer, answer.contains("questionId=5") && answer.contains("duration=8")
                && answer.contains("uploadUrl=https%3A%2F%2Fv.example%2Fa.mp3"));
        AppLinks.until(screen::isFinishing);
        // The page's countdown runs on its own timer thread, which leaving the page does not stop.
        screen.cancelCountdownTimer();
    }
}
