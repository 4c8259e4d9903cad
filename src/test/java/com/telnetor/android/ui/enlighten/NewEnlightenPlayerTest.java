package com.telnetor.android.ui.enlighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenPlayerFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A kids course album (telnetor://ocalbumdetail?albumCode=): its detail from the server, and a paid
 * content whose play reply asks to buy (206) opening the buy sheet; the buy goes back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEnlightenPlayerTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheAlbumAndAsksToBuyAPaidContent() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\"}}");
        replies.put("/club/paidContent/content/play.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"code\":206,"
                + "\"confirm\":{\"text\":\"Buy this album\",\"btnName\":\"Buy\",\"btnActionType\":1,\"payCoin\":30}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://ocalbumdetail?albumCode=A1", null);
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("albumCode=A1"));
        AppLinks.until(() -> player(activity).albumDetail != null);
        assertEquals("Bedtime songs", player(activity).albumDetail.title);

        EnlightenContentsEntity paid = new EnlightenContentsEntity();
        paid.code = "C2";
        player(activity).onPlayToggle(paid, true, false);
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("contentCode=C2"));
        AppLinks.until(() -> player(activity).bottomDialog != null);
    }

    private static NewEnlightenPlayerFragment player(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewEnlightenPlayerFragment) {
                return (NewEnlightenPlayerFragment) f;
            }
        }
        return null;
    }
}
