package com.telnetor.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.push.core.CBKPushNotificationClickActivity;
import com.telnetor.android.push.jpush.OpenClickActivity;
import com.telnetor.android.push.jpush.PushMessageService;
import com.telnetor.android.ui.index.NoticeDetailActivity;
import com.telnetor.android.ui.index.QRTextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

/**
 * A tapped push opens home first, then the page that the push names, each resolved through the
 * manifest's link filters.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closes the screens opened through AppLinks, so the next test starts with none open.
        AppLinks.closeScreens();
    }

    /** The activities started so far, oldest first (Robolectric hands out the newest first). */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each call removes and returns the newest remaining intent; inserting at index 0 restores
        // start order, and a null ends the loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    private String resolvedClass(Intent intent) {
        // resolveActivity returns null when no filter matches, so such an intent fails the test
        // here.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private String lastPushLog() {
        String msgId = null;
        // Later broadcasts overwrite earlier ones, so the msgId of the last push-log broadcast is
        // returned, or null if none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.telnetor.push.log".equals(intent.getAction())) {
                msgId = intent.getStringExtra("msgId");
            }
        }
        return msgId;
    }

    @Test
    public void notificationClickOpensHomeThenThePushedUrl() throws Exception {
        Intent tap = new Intent(app, CBKPushNotificationClickActivity.class)
                .putExtra("msgId", "m1")
                .putExtra("url", "telnetor://notice?title=hello");
        AppLinks.open(tap);

        // Right after the tap only home has been started; the pushed URL follows after a delay.
        List<Intent> home = started();
        assertEquals(1, home.size());
        assertEquals("telnetor://index", home.get(0).getDataString());
        assertEquals("com.telnetor.android.ui.index.IndexActivity", resolvedClass(home.get(0)));
        // Advancing the main looper by 100 ms lets the delayed start of the pushed URL run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent target = started().get(0);
        assertEquals("telnetor://notice?title=hello", target.getDataString());
        assertEquals(NoticeDetailActivity.class.getName(), resolvedClass(target));
        assertEquals("m1", lastPushLog());
    }

    @Test
    public void jpushOpenClickPrefersThePopupButtonAction() throws Exception {
        String extras = "{\\\"type\\\":\\\"popup\\\",\\\"msgId\\\":\\\"m2\\\",\\\"action\\\":\\\"telnetor://home\\\","
                + "\\\"bizInfo\\\":{\\\"rightButtonAction\\\":\\\"telnetor://qrtext?codeText=abc\\\"}}";
        Intent tap = new Intent(app, OpenClickActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"1\",\"rom_type\":0,\"n_title\":\"t\",\"n_content\":\"c\",\"n_extras\":\"" + extras + "\"}");
        AppLinks.open(tap);

        List<Intent> started = started();
        assertEquals("telnetor://index", started.get(0).getDataString());
        Intent target = started.get(1);
        assertEquals("telnetor://qrtext?codeText=abc", target.getDataString());
        assertEquals(QRTextActivity.class.getName(), resolvedClass(target));
        assertEquals("m2", lastPushLog());
    }

    @Test
    public void jpushMessageWithoutActionOpensHome() throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"msgId\":\"m3\"}";
        new PushMessageService().onNotifyMessageOpened(app, message);

        List<Intent> started = started();
        assertEquals("telnetor://index", started.get(0).getDataString());
        Intent target = started.get(1);
        assertEquals("telnetor://home", target.getDataString());
        // The flags must be exactly these two, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, target.getFlags());
    }
}
