package com.telnetor.android.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telnetor.android.R;
import com.telnetor.android.ui.album.fragment.AlbumDetailFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A collection album (telnetor://albuminfo): its header and places from the server, then its
 * deletion after the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheAlbumThenDeletesIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/album/v4/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"album\":{\"title\":\"Lakes\",\"placeCount\":2},"
                + "\"places\":{\"hasNext\":false,\"result\":[{\"title\":\"West Lake\"},{\"title\":\"Erhai\"}]}}}");
        replies.put("/album/delete.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);

        AlbumDetailActivity activity = AppLinks.open("telnetor://albuminfo?albumId=A1&isMe=true", null);
        assertTrue(PassPages.request(server, "/album/v4/detail.html").contains("albumId=A1"));
        AlbumDetailFragment page = PassPages.fragment(activity, AlbumDetailFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 2);
        assertEquals("Lakes", ((TextView) activity.findViewById(com.view.text.R.id.title)).getText().toString());
        assertEquals("2篇推荐", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        activity.findViewById(R.id.on_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = PassPages.fragment(activity, DialogFragment.class);
        dialog.getDialog().findViewById(R.id.http_result_ok).performClick();
        assertTrue(PassPages.request(server, "/album/delete.html").contains("albumId=A1"));
        AppLinks.until(activity::isFinishing);
    }
}
