/*
 * Tests the kids course album player opened from its telnetor link, with a mock server replying to
 * the album detail and content play paths. Each test waits for the album detail to be bound in the
 * player fragment. It then drives the course tab, the play toggle, the bottom sheet or the back
 * button, and checks the requests the server receives or the activity it starts. The player
 * fragment is looked up again from the fragment manager on each use.
 */
package com.telnetor.android.ui.enlighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.PlayerBottomDialogFragment;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenPlayerFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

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
        // The token is set on the shared account before the activity opens; the back-button and
        // lesson-list tests do not set one.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\",\"currentContent\":{\"id\":1,\"code\":\"C1\"},"
                + "\"contents\":[{\"id\":1,\"code\":\"C1\",\"title\":\"Stars\",\"purchased\":true},{\"id\":2,\"code\":\"C2\",\"title\":\"Moon\"}]}}");
        replies.put("/club/paidContent/content/play.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"code\":206,"
                + "\"confirm\":{\"text\":\"Buy this album\",\"btnName\":\"Buy\",\"btnActionType\":1,\"payCoin\":30}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://ocalbumdetail?albumCode=A1", null);
        // The detail request carries albumCode from the link's query.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("albumCode=A1"));
        AppLinks.until(() -> player(activity).albumDetail != null);
        assertEquals("Bedtime songs", player(activity).albumDetail.title);

        // The course tab's second row, not bought, asks to play its content.
        player(activity).viewPager.setCurrentItem(1, false);
        PassPages.layOut(activity.getWindow().getDecorView());
        // Row 1 is content C2, which has no purchased flag, unlike C1.
        View row = player(activity).courseFragment.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(PassPages.onScreen(row));
        row.performClick();
        String form = AppLinks.next(server).getBody().readUtf8();
        // The play request names the content by its code, not by its id.
        assertTrue(form, form.contains("contentCode=C2"));
        AppLinks.until(() -> player(activity).bottomDialog != null && player(activity).bottomDialog.confirmButton != null);

        // The sheet's option holds its text (an empty 0 px box before); its buy button plays the content.
        PlayerBottomDialogFragment sheet = player(activity).bottomDialog;
        // Checking both the option's text and its box shows that the option is laid out in the
        // window with its text, not merely created.
        assertTrue(PassPages.inWindow(sheet.singleText) && PassPages.inWindow(sheet.singleOption));
        assertEquals("Buy this album", sheet.singleText.getText().toString());
        PassPages.tap(sheet.confirmButton);
        form = AppLinks.next(server).getBody().readUtf8();
        // The buy sends a second play request for the same content code, C2, and the sheet is gone
        // afterwards.
        assertTrue(form, form.contains("contentCode=C2"));
        assertFalse(sheet.isAdded());
    }

    /** A play reply with a buy tip (210) shows the tip sheet; its button closes it and opens the button's page. */
    @Test
    public void aBuyTipsButtonOpensItsPage() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\"}}");
        replies.put("/club/paidContent/content/play.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"code\":210,"
                + "\"buyTip\":{\"title\":\"Members only\",\"button\":{\"name\":\"去开通\",\"url\":\"telnetor://web?url=club\"}}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://ocalbumdetail?albumCode=A1", null);
        AppLinks.until(() -> player(activity).albumDetail != null);
        EnlightenContentsEntity paid = new EnlightenContentsEntity();
        paid.code = "C2";
        // Calling onPlayToggle directly with a bare entity holding only code C2 skips the course
        // list. The registered play reply, code 210, is what brings the tip sheet.
        player(activity).onPlayToggle(paid, true, false);
        AppLinks.until(() -> player(activity).bottomDialog != null && player(activity).bottomDialog.confirmButton != null);
        PlayerBottomDialogFragment sheet = player(activity).bottomDialog;
        assertEquals("去开通", sheet.confirmButton.getText().toString());

        sheet.confirmButton.performClick();
        // Idling lets the sheet's removal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The started page's data is the buyTip button's url.
        assertEquals("telnetor://web?url=club", opened.getDataString());
    }

    @Test
    public void backInTheTitleBarClosesThePlayer() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\",\"bottomButton\":{\"name\":\"立即购买\"}}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://ocalbumdetail?albumCode=A1", null);
        AppLinks.until(() -> player(activity).albumDetail != null);
        View root = activity.getWindow().getDecorView();
        // Exact measure specs stand the whole window at 1080 by 1920 px, so the back button's
        // place can be checked against the screen's height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View back = activity.findViewById(R.id.back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // A non-zero size and a place inside the height show the button can be reached, not only
        // that it exists.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0 && at[1] >= 0 && at[1] + back.getHeight() <= 1920);

        back.performClick();
        assertTrue(activity.isFinishing());
    }

    /** An album not yet started has no current content; the course tab still lists its lessons. */
    @Test
    public void anAlbumNotYetStartedListsItsLessons() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/club/paidContent/album/detail.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"albumCode\":\"A1\","
                + "\"title\":\"Bedtime songs\",\"mediaType\":\"audio\",\"contents\":[{\"id\":1,\"title\":\"Stars\"},{\"id\":2,\"title\":\"Moon\"}]}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://ocalbumdetail?albumCode=A1", null);
        AppLinks.until(() -> player(activity).albumDetail != null);
        player(activity).viewPager.setCurrentItem(1, false);
        PassPages.layOut(activity.getWindow().getDecorView());
        // The detail has contents but no currentContent. After the course tab, page 1, is laid
        // out, Stars and Moon give two rows.
        assertEquals(2, player(activity).courseFragment.recyclerView.getChildCount());
    }

    /**
     * Returns the first NewEnlightenPlayerFragment held by the activity's fragment manager, or
     * null when none is attached.
     */
    private static NewEnlightenPlayerFragment player(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewEnlightenPlayerFragment) {
                return (NewEnlightenPlayerFragment) f;
            }
        }
        return null;
    }
}
