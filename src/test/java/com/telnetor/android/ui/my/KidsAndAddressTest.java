package com.telnetor.android.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.my.fragment.MyKidsInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** My kids (telnetor://my_kids: list, delete, edit) and my delivery address (add or edit). */
@RunWith(RobolectricTestRunner.class)
public class KidsAndAddressTest {
    /**
     * Assigned by each test before it opens a screen; tearDown shuts it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /** Taps the row's edit icon, drawn in the window laid out at 1080x1920, and returns the popup it shows. */
    private static PopupWindow editPopup(MyKidsInfoFragment kids) {
        // Laying the decor view out first gives the row's edit icon a real size and place, so the
        // onScreen check and the click act on a drawn view.
        MyPages.layOut(kids.requireActivity().getWindow().getDecorView());
        // Adapter position 0 is the single kid the list reply holds.
        View edit = kids.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit_info);
        assertTrue("the row's edit icon is in the window", PassPages.onScreen(edit));
        edit.performClick();
        // The popup is taken as the application's latest popup window, so it must be the one this
        // click showed, and it must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void aFailedKidsListShowsItsRetryAndATapLoadsItAgain() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // No reply has been put for /user/familyList.html yet, so the first load fails and the
        // error view is expected.
        server = AppLinks.serve(replies);
        FragmentActivity screen = AppLinks.open("telnetor://my_kids", null);
        MyPages.request(server, "/user/familyList.html");
        MyKidsInfoFragment kids = MyPages.fragment(screen, MyKidsInfoFragment.class);
        // The error view being attached to a parent is the condition that the failure has been
        // shown.
        AppLinks.until(() -> kids.errorView.getParent() != null);
        MyPages.layOut(screen.getWindow().getDecorView());
        TextView retry = kids.errorView.findViewById(R.id.retryLoad);
        assertEquals("重新加载", retry.getText().toString());
        assertTrue(retry.getHeight() > 0 && retry.getWidth() > 0);
        // The list reply is put into the map only after the failed load; the retry's request is
        // then expected to fill the adapter with one kid.
        replies.put("/user/familyList.html", "{\"code\":200,\"message\":\"\",\"data\":{\"bindType\":1,\"familyMembers\":[{\"id\":\"k1\",\"name\":\"Tom\"}]}}");
        retry.performClick();
        MyPages.request(server, "/user/familyList.html");
        AppLinks.until(() -> kids.recyclerAdapter.getData().size() == 1);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void kidsAreListedDeletedAndEdited() throws Exception {
        MyPages.signIn("1");
        // A local picture file's path is used as the kid's logo, so the avatar can load in the
        // test.
        String logo = com.telnetor.android.ui.paper.PaperWrongTest.picture("kid.png").getPath();
        Map<String, String> replies = AppLinks.replies();
        // One editable kid, Tom, with sex 男; the same id k1 is expected back in the delete body,
        // the edit form and the editor's result.
        replies.put("/user/familyList.html", "{\"code\":200,\"message\":\"\",\"data\":{\"bindType\":1,\"familyMembers\":"
                + "[{\"id\":\"k1\",\"name\":\"Tom\",\"sex\":\"男\",\"logo\":\"" + logo + "\","
                + "\"bornDate\":\"2020.01.02\",\"ageInfo\":\"4岁\",\"editable\":true}]}}");
        replies.put("/user/delete/familyMember.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        // The save reply nests its own code "200" and the saved kid's id k1 inside data.
        replies.put("/user/fillFamilyMember.html", "{\"code\":200,\"message\":\"\",\"data\":{\"code\":\"200\","
                + "\"result\":{\"id\":\"k1\",\"name\":\"Tim\"}}}");
        server = AppLinks.serve(replies);
        FragmentActivity screen = AppLinks.open("telnetor://my_kids", null);
        MyPages.request(server, "/user/familyList.html");
        MyKidsInfoFragment kids = MyPages.fragment(screen, MyKidsInfoFragment.class);
        AppLinks.until(() -> kids.recyclerAdapter.getData().size() == 1);
        // The recycler is laid out once to create row 0, and again after the avatar's drawable has
        // loaded, since the loaded picture can change the row's layout.
        MyPages.layOut(kids.recyclerView);
        View row = kids.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        AppLinks.until(() -> ((android.widget.ImageView) row.findViewById(R.id.item_logo)).getDrawable() != null);
        MyPages.layOut(kids.recyclerView);
        // the loaded avatar is a small square with the name beside it, on the same line of the screen
        View avatar = row.findViewById(R.id.item_logo);
        View name = row.findViewById(R.id.item_name);
        int[] a = new int[2];
        int[] n = new int[2];
        avatar.getLocationInWindow(a);
        name.getLocationInWindow(n);
        // Row under 200 px, avatar square, avatar's right edge at or left of the name's left edge,
        // and vertical ranges overlapping: name top below avatar bottom fails, as does avatar top
        // below name bottom.
        assertTrue(row.getHeight() + " px row, avatar " + avatar.getWidth() + "x" + avatar.getHeight() + " at " + a[0] + "," + a[1] + ", name at " + n[0] + "," + n[1],
                row.getHeight() < 200 && avatar.getWidth() == avatar.getHeight() && a[0] + avatar.getWidth() <= n[0]
                && n[1] < a[1] + avatar.getHeight() && a[1] < n[1] + name.getHeight());
        // a kid's row wraps its content, so the add button in the footer below it shows on the screen
        assertTrue(kids.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add_ll).getHeight() > 0);

        // The list object before the delete is kept so the wait below needs a different list, the
        // one reloaded after the delete, and not the original that already holds one kid.
        java.util.List<?> shown = kids.recyclerAdapter.getData();
        PassPages.tap(editPopup(kids).getContentView().findViewById(R.id.delete_item)); // a finger on 删除, drawn in the popup
        // The delete request's whole body is the kid's id as familyId=k1.
        assertEquals("familyId=k1", MyPages.request(server, "/user/delete/familyMember.html").getBody().readUtf8());
        // A delete is followed by a fresh request for the list.
        MyPages.request(server, "/user/familyList.html");
        AppLinks.until(() -> kids.recyclerAdapter.getData() != shown && kids.recyclerAdapter.getData().size() == 1);

        PassPages.tap(editPopup(kids).getContentView().findViewById(R.id.edit_item));
        // The edit entry starts the editor for a result; its intent's data host must be
        // edit_kids_info.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("edit_kids_info", edit.getData().getHost());
        // The editor is opened with the started intent itself, so its data and extras reach the
        // editor unchanged.
        EditKidsActivity editor = AppLinks.open(edit.getDataString(), edit);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.et_name)).setText("Tim");
        editor.findViewById(R.id.tv_submit).performClick();
        String form = MyPages.request(server, "/user/fillFamilyMember.html").getBody().readUtf8();
        // Only the name is changed; the form still carries the kid's id and sends the 男 from the
        // list reply as sex=1.
        assertTrue(form, form.contains("familyId=k1") && form.contains("name=Tim") && form.contains("sex=1"));
        AppLinks.until(editor::isFinishing);
        // The editor finishes with RESULT_OK and hands back the saved kid's id under ChildBeanId.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("k1", shadowOf(editor).getResultIntent().getStringExtra("ChildBeanId"));
    }

    /** A kid saved for a card whose binding then fails: 提交 can be tapped again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedBindingLeavesSubmitTappable() throws Exception {
        MyPages.signIn("1");
        Map<String, String> replies = AppLinks.replies();
        // The saved kid's id k2 is what the binding request is expected to carry.
        replies.put("/user/fillFamilyMember.html", "{\"code\":200,\"message\":\"\",\"data\":{\"code\":\"200\",\"result\":{\"id\":\"k2\"}}}");
        server = AppLinks.serve(replies); // no reply for /supplement/bind.html: the binding fails
        // The cardNo query parameter opens the editor for a card, which leads to the binding
        // dialog after saving.
        EditKidsActivity editor = AppLinks.open("telnetor://edit_kids_info?cardNo=c1", null);
        com.telnetor.android.ui.my.fragment.EditKidsFragment form = PassPages.fragment(editor, com.telnetor.android.ui.my.fragment.EditKidsFragment.class);
        PassPages.layOut(editor.getWindow().getDecorView());
        // Only the male radio is chosen before submitting; no name is typed.
        PassPages.tap(form.maleRadio);
        PassPages.tap(form.submitButton);
        // The binding dialog is waited on until both it and its view exist, since its button is
        // clicked next.
        AppLinks.until(() -> form.bindingDialog != null && form.bindingDialog.getView() != null);
        form.bindingDialog.getView().findViewById(R.id.bindding_button).performClick();
        assertTrue(MyPages.request(server, "/supplement/bind.html").getBody().readUtf8().contains("familyId=k2"));
        // After the binding request fails, the submit button must become enabled again.
        AppLinks.until(form.submitButton::isEnabled);
    }

    @Test
    public void addressIsSavedToTheProfile() throws Exception {
        // signIn returns the user bean; the address is added to it and saved to the user store
        // before the screen is built, so the screen opens on that address.
        UserInfoBean user = MyPages.signIn("1");
        ShippingBean address = new ShippingBean();
        address.fullName = "Ann";
        address.phone = "13800000000";
        address.provinceId = "p1";
        address.provinceName = "Zhejiang";
        address.cityId = "c1";
        address.cityName = "Hangzhou";
        address.address = "1 Lake Road";
        user.shippingAddresses.add(address);
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/fillUserInfo.html", "{\"code\":200,\"message\":\"\",\"data\":{\"id\":\"1\",\"nickname\":\"Ann\"}}");
        server = AppLinks.serve(replies);
        MyDeliveryActivity delivery = Robolectric.buildActivity(MyDeliveryActivity.class).setup().get();
        // The province and city names are joined with no separator.
        assertEquals("ZhejiangHangzhou", delivery.addressText.getText().toString());
        // The boxes stand in the order of the code's checks, each with its word, on a 1080x1920 screen above the save button.
        PassPages.layOut(delivery.getWindow().getDecorView());
        // The three hints are joined with single spaces so one assertion checks all of them in
        // order.
        assertEquals("收货人 手机号码 详细地址", delivery.nameInput.getHint() + " " + delivery.phoneInput.getHint() + " " + delivery.detailAddressInput.getHint());
        // boxes is in screen order: each must be on screen and, after the first, start no higher
        // than the previous one ends; getTop and getBottom are relative to each view's parent.
        View[] boxes = {delivery.nameInput, delivery.phoneInput, delivery.cityRow, delivery.detailAddressInput, delivery.submitButton};
        for (int i = 0; i < boxes.length; i++) {
            assertTrue(PassPages.onScreen(boxes[i]) && (i == 0 || boxes[i - 1].getBottom() <= boxes[i].getTop()));
        }
        assertEquals("保存", delivery.submitButton.getText().toString());
        // The title reads 修改收货地址 because the signed-in user already has an address.
        assertEquals("修改收货地址", ((TextView) delivery.findViewById(R.id.page_title)).getText().toString());

        // Only the phone is changed before saving; the other fields keep the saved address's
        // values.
        delivery.phoneInput.setText("13900000000");
        delivery.submitButton.performClick();
        // Idling lets the confirm dialog show before its OK button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        delivery.confirmDialog.okButton.performClick();
        String form = MyPages.request(server, "/user/fillUserInfo.html").getBody().readUtf8();
        // The save is a multipart form: the first address's phone part carries Content-Length 11,
        // the length of 13900000000.
        assertTrue(form, form.contains("name=\"shippingAddresses[0].phone\"\r\nContent-Length: 11\r\n\r\n13900000000\r\n"));
        AppLinks.until(delivery::isFinishing);
        // The finished screen's result holds the detail address under the key address.
        assertEquals("1 Lake Road", shadowOf(delivery).getResultIntent().getStringExtra("address"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBirthDatePopupsCancelAndConfirmAreInReach() throws Exception {
        // No sign-in and no replies are needed, as only the date popup is exercised.
        server = AppLinks.serve(AppLinks.replies());
        EditKidsActivity editor = AppLinks.open("telnetor://edit_kids_info", null);
        com.telnetor.android.ui.my.fragment.EditKidsFragment form = PassPages.fragment(editor, com.telnetor.android.ui.my.fragment.EditKidsFragment.class);
        PassPages.tap(editor.findViewById(R.id.fragment_add_edit_kids_date_picker));
        // The popup's cancel must close it without a date being chosen.
        PassPages.tap(form.datePopup.getContentView().findViewById(R.id.tv_date_cancel));
        assertTrue(!form.datePopup.isShowing());
        PassPages.tap(editor.findViewById(R.id.fragment_add_edit_kids_date_picker));
        // NumberPicker.setValue does not call the change listener, so onValueChange is called by
        // hand with the old value set to the maximum and the new one to the minimum.
        form.datePopup.yearPicker.setValue(form.datePopup.yearPicker.getMinValue());
        form.datePopup.onValueChange(form.datePopup.yearPicker, form.datePopup.yearPicker.getMaxValue(), form.datePopup.yearPicker.getMinValue());
        PassPages.tap(form.datePopup.sureButton);
        // bornDate must begin with the chosen year followed by a dot, the same form as 2020.01.02
        // in the list reply.
        assertTrue(form.childForm.bornDate, form.childForm.bornDate.startsWith(form.datePopup.yearPicker.getMinValue() + "."));
        // Confirming also fills the age text.
        assertTrue(form.ageText.getText().length() > 0);
        assertTrue(!form.datePopup.isShowing());
    }
}
