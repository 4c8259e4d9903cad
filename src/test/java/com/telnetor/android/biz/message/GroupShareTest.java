/*
 * Drives real screens under Robolectric against a MockWebServer that answers each request path
 * with the JSON body held for it in a reply map. Each test fills that map, starts the server from
 * it, opens screens from links, takes the sent requests one at a time with AppLinks.next, and then
 * asserts on views, dialogs and toasts. The paths run from the share sheet to the group list and a
 * group chat, and through a group's info page where a member quits and an owner edits the
 * portrait, name and description or removes a member. The click helper idles the main looper on
 * both sides of a dialog button's click, so posted work has run before the next assertion.
 */
package com.telnetor.android.biz.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.photo.CropImageActivity;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.photo.Media;
import com.telnetor.android.wxapi.SNSShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The share sheet's group item opens the older group list (telnetor://grouplist): the user's
 * groups come from the server and the page is shared to the picked one; the IM service can't be
 * had here, so the share is reported as failed. A group's chat opens as the user center opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupShareTest {

    /**
     * Runs after every test, including one whose assertion threw, so AppLinks.closeScreens is
     * always reached.
     */
    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void aPageSharedToAGroupIsReportedAsFailedWithoutIMAndAGroupsChatOpens() throws Exception {
        // Marks the account as signed in before any screen opens; no assertion here reads the
        // token back.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        // Two groups in this order: g2, owned by the user, then g1, owned by u9. The row order
        // checked below follows this array.
        replies.put("/user/myTotalListInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"imGroupEntityList\":"
                + "[{\"groupId\":\"g2\",\"groupName\":\"Own group\",\"isGroupOwner\":true},"
                + "{\"groupId\":\"g1\",\"groupName\":\"Lake walkers\",\"groupOwner\":\"u9\"}]}}");
        // Canned details for g1, served whenever this path is asked for; its one member u9 matches
        // the authorId that the chat intent carries.
        replies.put("/group/groupTotalInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"groupId\":\"g1\","
                + "\"groupName\":\"Lake walkers\",\"imUserEntities\":[{\"userId\":\"u9\",\"userName\":\"Ann\"}]}}");
        // Starts serving the map; entries changed later are still seen, as the quit test shows.
        MockWebServer server = AppLinks.serve(replies);
        try {
            // Only channel 5 is asked for, and the click at grid position 0 below is expected to
            // start the group list.
            Intent extras = new Intent().putIntegerArrayListExtra("channels", new ArrayList<>(Collections.singletonList(5)));
            // shareUrl is percent-encoded so that its own colon and slashes stay inside the query
            // value.
            SNSShareActivity sheet = AppLinks.open("telnetor://share?title=Lake&shareUrl=https%3A%2F%2Fm.example%2Fp%2F1&timestamp=42", extras);
            ((GridView) sheet.findViewById(R.id.gv_share)).performItemClick(null, 0, 0);
            // Robolectric records the started intent instead of launching it, so the test opens
            // the list itself from that intent's link and extras.
            Intent groups = shadowOf(sheet).getNextStartedActivityForResult().intent;
            assertEquals("grouplist", groups.getData().getHost());

            GroupListActivity list = AppLinks.open(groups.getDataString(), groups);
            // The first page asks for ten groups from offset 0, each parameter followed by its own
            // &.
            assertEquals("start=0&limit=10&", AppLinks.next(server).getBody().readUtf8());
            ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
            // The adapter counts header views before the data rows, so they are subtracted; the
            // difference reaches 2 only once both groups have loaded.
            AppLinks.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 2);
            assertEquals("g2", ((ImGroupBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).groupId);
            // Position headers + 1 is the second group, g1, which the user does not own.
            rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
            // Confirms the share in the dialog that the row click raised.
            click(R.id.http_result_ok);
            // The send failed, so no success dialog offers the chat, and the user may pick again.
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.http_result_ok2) == null);
            assertFalse(list.isFinishing());

            // Granted before the chat opens, so the screen starts with RECORD_AUDIO already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The same group g1 as in the list, with u9 as its author.
            Intent chat = new Intent().putExtra("groupId", "g1").putExtra("groupName", "Lake walkers").putExtra("authorId", "u9");
            GroupChatActivity room = AppLinks.open("telnetor://chat_group", chat);
            // The chat's first request carries only groupId=g1, and the next one received goes to
            // getGroupInfo.
            assertEquals("groupId=g1&", AppLinks.next(server).getBody().readUtf8());
            assertEquals("/group/getGroupInfo.html", AppLinks.next(server).getPath());
            // The chat itself is a fragment tagged "chat" inside the activity.
            assertTrue(room.getSupportFragmentManager().findFragmentByTag("chat") != null);
            assertEquals("Lake walkers", ((TextView) room.findViewById(R.id.page_title)).getText().toString());
        } finally {
            // Shut down in finally, so a failed assertion doesn't leave the server running.
            server.shutdown();
        }
    }

    /**
     * A fixed 360x640 dp screen at xxhdpi gives the position checks below a single layout to
     * measure.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aMemberQuitsTheGroupFromItsInfo() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // isGroupOwner false gives the member's view of the page; the portrait URL fills the head
        // image.
        replies.put("/group/groupTotalInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"groupId\":\"g1\","
                + "\"groupName\":\"Lake walkers\",\"groupDesc\":\"Weekend walks\",\"isGroupOwner\":false,\"imUserEntities\":[{\"userId\":\"u9\",\"userName\":\"Ann\",\"portraitUri\":\"https://img.example/a.jpg\"}]}}");
        // Code 200 but no data field: the first quit must still count as failed.
        replies.put("/group/quitGroup.html", "{\"code\":200,\"message\":\"\"}");
        MockWebServer server = AppLinks.serve(replies);
        try {
            // No extras; the group comes from the link's groupId.
            GroupInfoActivity info = AppLinks.open("telnetor://info_group?groupId=g1", null);
            assertEquals("groupId=g1&", AppLinks.next(server).getBody().readUtf8());
            TextView name = info.findViewById(R.id.group_name_edit);
            AppLinks.until(() -> "Lake walkers".equals(name.getText().toString()));
            // A member's portrait, name and description stand at the right of their rows, clear of
            // their labels, though their arrows are gone; the owner's 提交修改 stays hidden.
            for (int id : new int[] {R.id.group_headimage, R.id.group_name_edit, R.id.group_desc_edit}) {
                // The value's parent is its row, and the row's first child is the label. If the
                // row is 1080 px wide (360 dp at xxhdpi), the value must start right of the
                // label's right edge and end past 540 px.
                View value = info.findViewById(id);
                View row = (View) value.getParent();
                int labelRight = ((ViewGroup) row).getChildAt(0).getRight();
                assertTrue(value.getLeft() + " < " + labelRight, PassPages.inWindow(value) && value.getLeft() > labelRight
                        && value.getRight() > row.getWidth() / 2);
            }
            assertTrue(!info.findViewById(R.id.right_btn).isShown());
            // a reply without data is no success: the member stays and is told so, then quits
            PassPages.tap(info.findViewById(R.id.bottom_button));
            // Confirms the quit dialog; the quit request must reach the server before the toast is
            // checked.
            click(R.id.http_result_ok);
            assertEquals("/group/quitGroup.html", AppLinks.next(server).getPath());
            // Polled, since the toast comes only after the reply is handled.
            AppLinks.until(() -> "退群失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(info.isFinishing());
            // Changed after serve: the next quit gets data true, and the server picks it up
            // without a restart.
            replies.put("/group/quitGroup.html", "{\"code\":200,\"message\":\"\",\"data\":true}");
            PassPages.tap(info.findViewById(R.id.bottom_button));
            click(R.id.http_result_ok);
            assertEquals("/group/quitGroup.html", AppLinks.next(server).getPath());
            // A successful quit finishes the info screen.
            AppLinks.until(info::isFinishing);
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theOwnerOpensTheEditorsOfTheGroupsPortraitNameAndDescription() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/group/groupTotalInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"groupId\":\"g1\","
                + "\"groupName\":\"Lake walkers\",\"groupDesc\":\"Weekend walks\",\"isGroupOwner\":true,"
                + "\"imUserEntities\":[{\"userId\":\"u9\",\"userName\":\"Ann\",\"portraitUri\":\"https://img.example/a.jpg\"}]}}");
        MockWebServer server = AppLinks.serve(replies);
        try {
            GroupInfoActivity info = AppLinks.open("telnetor://info_group?groupId=g1", null);
            TextView name = info.findViewById(R.id.group_name_edit);
            AppLinks.until(() -> "Lake walkers".equals(name.getText().toString()));

            // The owner sees the group's name as the title, with 提交修改 at the right.
            assertTitleBar(info, "Lake walkers", "提交修改");

            // The name's editor shows the name alone, with no word count; its 保存 hands the new name back.
            PassPages.tap(info.findViewById(R.id.group_name_layout));
            // The name row starts the editor for a result, with the current name as an extra.
            Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals("edit_group", edit.getData().getHost());
            assertEquals("Lake walkers", edit.getStringExtra("groupName"));
            // Opened from a copy; the recorded intent itself is passed to receiveResult below.
            GroupEditActivity editor = AppLinks.open(new Intent(edit));
            assertTitleBar(editor, "群名称", "保存");
            EditText nameField = editor.findViewById(R.id.group_name);
            assertTrue(PassPages.inWindow(nameField) && !editor.findViewById(R.id.tv_word_count).isShown());
            nameField.setText("Lake friends");
            PassPages.tap(editor.findViewById(R.id.right_btn));
            // 保存 finishes the editor.
            assertTrue(editor.isFinishing());
            // Robolectric does not return the result by itself, so the editor's result code and
            // intent are delivered by hand; the info page then shows the new name.
            shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            assertEquals("Lake friends", name.getText().toString());

            // The description's editor shows the description and its word count, and no name field.
            PassPages.tap(info.findViewById(R.id.group_desc_layout));
            edit = shadowOf(info).getNextStartedActivityForResult().intent;
            // The description row passes the current description to the same editor.
            assertEquals("Weekend walks", edit.getStringExtra("groupDesc"));
            editor = AppLinks.open(new Intent(edit));
            assertTitleBar(editor, "群简介", "保存");
            assertTrue(!editor.findViewById(R.id.group_name).isShown() && PassPages.inWindow(editor.findViewById(R.id.group_desc))
                    && PassPages.inWindow(editor.findViewById(R.id.tv_word_count)));

            // The portrait row starts the image picker for a result, with crop set.
            PassPages.tap(info.findViewById(R.id.group_headimage_layout));
            Intent portrait = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(ImageGridActivity.class.getName(), portrait.getComponent().getClassName());
            assertTrue(portrait.getBooleanExtra("crop", false));
            // In the picker, a finger on a photo takes it to the crop screen.
            String photo = Media.add(0, "lake.jpg").get(0).getPath();
            // Granted before the picker opens, so it can read the photo.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ImageGridActivity picker = AppLinks.open(new Intent(portrait));
            GridView grid = picker.findViewById(R.id.gridview);
            // The grid has two children once loaded; the tap goes to index 1, and the crop check
            // below confirms that this is the photo.
            AppLinks.until(() -> grid.getChildCount() == 2);
            PassPages.tap(grid.getChildAt(1).findViewById(R.id.image));
            // The grid hands a tap on as a click once its pressed state has shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
            Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
            // The crop screen receives the chosen photo's path as its data.
            assertEquals(photo, crop.getData().getPath());
        } finally {
            server.shutdown();
        }
    }

    /**
     * The owner's members stand four a row; a finger on the remove cell puts a delete mark on each
     * member but the owner, and one on a member's mark, then 继续, asks the server to remove them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theOwnerRemovesAMemberByItsDeleteMark() throws Exception {
        // Five members with Me first and the only owner; a comma goes before every object except
        // the first.
        Map<String, String> replies = AppLinks.replies();
        StringBuilder members = new StringBuilder();
        for (String name : new String[] {"Me", "Ann", "Bo", "Cy", "Di"}) {
            members.append(members.length() == 0 ? "" : ",").append("{\"userId\":\"").append(name).append("\",\"userName\":\"")
                    .append(name).append("\",\"isGroupOwner\":").append(name.equals("Me")).append(",\"portraitUri\":\"https://img.example/a.jpg\"}");
        }
        replies.put("/group/groupTotalInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"groupId\":\"g1\","
                + "\"groupName\":\"Lake walkers\",\"isGroupOwner\":true,\"imUserEntities\":[" + members + "]}}");
        replies.put("/group/kickUserOutGroup.html", "{\"code\":200,\"message\":\"\",\"data\":true}");
        MockWebServer server = AppLinks.serve(replies);
        try {
            GroupInfoActivity info = AppLinks.open("telnetor://info_group?groupId=g1", null);
            GridView grid = info.findViewById(R.id.group_members);
            // Six cells are the five members plus the remove cell at index 5; after the tap the
            // count drops to 5.
            AppLinks.until(() -> grid.getChildCount() == 6);
            // Cells 0 and 3 share a top and cell 4 sits lower, so each row holds four cells.
            assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
            assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(3).getTop());

            PassPages.tap(grid.getChildAt(5).findViewById(R.id.net_image));
            AppLinks.until(() -> grid.getChildCount() == 5);
            // The owner's cell, index 0, shows no delete mark.
            assertTrue(!grid.getChildAt(0).findViewById(R.id.delete_image).isShown());
            PassPages.tap(grid.getChildAt(1).findViewById(R.id.delete_image));
            // The dialog's http_result_cancel button is the one this test taps to go on.
            PassPages.tap(ShadowDialog.getLatestDialog().findViewById(R.id.http_result_cancel));
            String sent = PassPages.request(server, "/group/kickUserOutGroup.html");
            // The kick request's body must name both the member and the group.
            assertTrue(sent, sent.contains("userId=Ann") && sent.contains("groupId=g1"));
            // A successful kick finishes the info screen.
            AppLinks.until(info::isFinishing);
        } finally {
            server.shutdown();
        }
    }

    /** The screen's title bar: back, the title, and the button at the bar's right. */
    private static void assertTitleBar(Activity screen, String title, String button) {
        // The title and the right button are TextViews on every screen that this helper checks.
        TextView titleView = screen.findViewById(R.id.page_title);
        TextView right = screen.findViewById(R.id.right_btn);
        assertEquals(title, titleView.getText().toString());
        assertEquals(button, right.getText().toString());
        // The back button must lie in the window, and the button must stand at the title bar's
        // right with respect to the title.
        assertTrue(PassPages.inWindow(screen.findViewById(R.id.back)) && PassPages.atTitleBarsRight(titleView, right));
    }

    /** Taps the button of the dialog now shown. */
    private static void click(int button) {
        // Idling first runs posted work, so the dialog raised by the previous step is the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling again lets the click's work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
