package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.AppointQrDialog;
import com.telnetor.android.dialog.JifenDialog;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.dialog.SolicitDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.bean.MyAppointmentEntity;
import com.telnetor.android.ui.pass.fragment.MyAppointBookFragment;
import com.telnetor.android.ui.pass.fragment.MyAppointNewBookFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * My appointments (telnetor://myAppoint, signed in): the served tabs become the pages, the link's tab is
 * shown, and its appointments are drawn on the screen; a row's buttons open the after-sales dialogs,
 * on the to-check-in tab's rows too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookTest {
    /**
     * Assigned in each test once its replies are in place, and stopped after every test in
     * tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Closes the screens that were opened through the links, so no activity from this test
        // remains open for the next one.
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheServedTabsAndTheTabsAppointments() throws Exception {
        // Each key is a request path and each value is the JSON body served for it.
        Map<String, String> replies = AppLinks.replies();
        // Two served tabs, so the pager is expected to hold exactly two pages, with waitAppoint
        // second.
        replies.put("/user/myappointments/typeList.html", "{\"code\":200,\"message\":\"\",\"data\":["
                + "{\"type\":\"all\",\"desc\":\"All\"},{\"type\":\"waitAppoint\",\"desc\":\"To book\"}]}");
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":true,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"num\":\"2\",\"orderNo\":\"O1\","
                + "\"details\":[{\"verifyNo\":\"V1\",\"detailStatus\":\"To check in\"}]}]}}}");
        // The server is started only after the replies are registered.
        server = AppLinks.serve(replies);

        // A token is set before the link opens, as the screen is reached signed in.
        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitAppoint", null);
        // The link's tab=waitAppoint is the second served tab, so the wait is for two pages and
        // the current item at index 1.
        AppLinks.until(() -> activity.fragments.size() == 2 && activity.viewPager.getCurrentItem() == 1);
        assertEquals("To book", activity.tabLayout.getTabAt(1).getText().toString());
        MyAppointBookFragment waitAppoint = (MyAppointBookFragment) activity.fragments.get(1);
        AppLinks.until(() -> !waitAppoint.multiAdapter.getData().isEmpty());
        // The list request carries a tab parameter, so each page asks for its own tab's
        // appointments.
        assertTrue(PassPages.request(server, "/user/myappointments.html").contains("tab="));
        assertEquals("Pottery class", ((MyAppointmentEntity) waitAppoint.multiAdapter.getData().get(0)).itemTitle);

        // Laying out the window gives the recycler its child rows and sizes, which getChildAt and
        // onScreen need.
        PassPages.layOut(activity.getWindow().getDecorView());
        View row = waitAppoint.recyclerView.getChildAt(0);
        // The title view of the first row must be visible and must show the itemTitle from the
        // reply.
        TextView title = row.findViewById(R.id.id_7f09023e);
        assertTrue(PassPages.onScreen(title));
        assertEquals("Pottery class", title.getText().toString());
        // The status view shows the first detail's detailStatus.
        TextView status = row.findViewById(R.id.id_7f090231);
        assertTrue(PassPages.onScreen(status));
        assertEquals("To check in", status.getText().toString());
    }

    @Test
    public void aFailedListShowsItsRetryAndATapLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No list reply is registered, so the first load of the list is expected to fail and put
        // the retry view into the recycler.
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=all", null);
        AppLinks.until(() -> !activity.fragments.isEmpty());
        MyAppointBookFragment all = (MyAppointBookFragment) activity.fragments.get(0);
        // Waits until the failing list request has been seen before looking for the retry view.
        PassPages.request(server, "/user/myappointments.html");
        AppLinks.until(() -> all.recyclerView.findViewById(R.id.retryLoad) != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView retry = all.recyclerView.findViewById(R.id.retryLoad);
        assertTrue(PassPages.onScreen(retry));
        assertEquals("重新加载", retry.getText().toString());

        // Registered only after the failure, so the retry's second request gets a real list.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":true,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\"}]}]}}}");
        retry.performClick();
        // The reload asks again for the same tab, all, as given in the link.
        assertTrue(PassPages.request(server, "/user/myappointments.html").contains("tab=all"));
        AppLinks.until(() -> !all.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(all.recyclerView.getChildAt(0).findViewById(R.id.id_7f09023e)));
        // Once rows are loaded the retry view is gone from the list.
        assertTrue(all.recyclerView.findViewById(R.id.retryLoad) == null);
    }

    @Test
    public void aFailedCheckInListShowsItsRetryAndATapLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitVerify", null);
        // No typeList reply is registered here, yet the screen ends with five pages and puts the
        // waitVerify tab at index 2, so the test waits for both.
        AppLinks.until(() -> activity.fragments.size() == 5 && activity.viewPager.getCurrentItem() == 2);
        // The check-in page is a MyAppointNewBookFragment, not the booking fragment of the all
        // tab.
        MyAppointNewBookFragment waitVerify = (MyAppointNewBookFragment) activity.fragments.get(2);
        PassPages.request(server, "/user/myappointments.html");
        AppLinks.until(() -> waitVerify.recyclerView.findViewById(R.id.retryLoad) != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView retry = waitVerify.recyclerView.findViewById(R.id.retryLoad);
        assertTrue(PassPages.onScreen(retry));
        assertEquals("重新加载", retry.getText().toString());

        // storeName is given so the check-in row's brand name view has text to show.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":true,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\","
                + "\"storeName\":\"Lake shop\"}]}]}}}");
        retry.performClick();
        assertTrue(PassPages.request(server, "/user/myappointments.html").contains("tab=waitVerify"));
        AppLinks.until(() -> !waitVerify.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        // tv_pass_audit_brand_name belongs to the check-in row layout, which shows this page draws
        // its own row type.
        assertTrue(PassPages.onScreen(waitVerify.recyclerView.getChildAt(0).findViewById(R.id.tv_pass_audit_brand_name)));
        assertTrue(waitVerify.recyclerView.findViewById(R.id.retryLoad) == null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRowsButtonsRunTheAfterSalesDialogs() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // hasNext is false, so only this one appointment is loaded; its detail carries two
        // buttons, action 13 titled Cancel and action 14 titled Late cancel.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\","
                + "\"btns\":[{\"title\":\"Cancel\",\"action\":13,\"state\":1},{\"title\":\"Late cancel\",\"action\":14,\"state\":1}]}]}]}}}");
        replies.put("/user/platform/cancel/confirm.html", "{\"code\":200,\"message\":\"\",\"data\":"
                + "{\"voucherNo\":\"V1\",\"cancelType\":\"normal_cancel\"}}");
        replies.put("/user/platform/cancel/submit.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        // Twelve timeout vouchers: V1 Booked, then V2 to V12 with the To book status, eleven more.
        StringBuilder vouchers12 = new StringBuilder("{\"voucherNo\":\"V1\",\"voucherNoStatusCH\":\"Booked\"}");
        for (int i = 2; i <= 12; i++) {
            vouchers12.append(",{\"voucherNo\":\"V").append(i).append("\",\"voucherNoStatusCH\":\"To book\"}");
        }
        replies.put("/user/platform/cancel/getAppointTimeOutVoucher.html", "{\"code\":200,\"message\":\"\",\"data\":[" + vouchers12 + "]}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=all", null);
        AppLinks.until(() -> !activity.fragments.isEmpty());
        MyAppointBookFragment all = (MyAppointBookFragment) activity.fragments.get(0);
        AppLinks.until(() -> !all.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        ArrayList<View> cancel = new ArrayList<>();
        ArrayList<View> lateCancel = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the given word, ignoring case, so
        // the list for Cancel also holds the Late cancel button.
        all.recyclerView.getChildAt(0).findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        all.recyclerView.getChildAt(0).findViewsWithText(lateCancel, "Late cancel", View.FIND_VIEWS_WITH_TEXT);

        // Picks the Cancel button that is not the Late cancel one: if the lists are [Late cancel,
        // Cancel] and [Late cancel], the first entries match and index 1 is clicked; otherwise
        // index 0 is.
        cancel.get(cancel.get(0) == lateCancel.get(0) ? 1 : 0).performClick();
        // Pressing Cancel first asks the confirm path for the detail's voucherNo, V1.
        assertTrue(PassPages.request(server, "/user/platform/cancel/confirm.html").contains("voucherNo=V1"));
        AppLinks.until(() -> all.afterSalesCancelDialog != null && all.afterSalesCancelDialog.getView() != null);
        // With cancelType normal_cancel the dialog's positive button reads 免费取消.
        assertEquals("免费取消", ((TextView) all.afterSalesCancelDialog.getView().findViewById(R.id.positive_button)).getText().toString());
        all.afterSalesCancelDialog.getView().findViewById(R.id.button).performClick();
        // The dialog's button submits the voucher and the cancelType that confirm returned, and
        // nothing else.
        assertEquals("voucherNo=V1&cancelType=normal_cancel", PassPages.request(server, "/user/platform/cancel/submit.html"));

        lateCancel.get(0).performClick();
        AppLinks.until(() -> all.timeoutCancelDialog != null && all.timeoutCancelDialog.getView() != null);
        all.timeoutCancelDialog.getView().findViewById(R.id.button).performClick();
        // The timeout dialog's button asks for the order's vouchers by orderNo only.
        assertEquals("orderNo=O1", PassPages.request(server, "/user/platform/cancel/getAppointTimeOutVoucher.html"));
        AppLinks.until(() -> all.vouchersDialog != null && all.vouchersDialog.getView() != null);
        View vouchers = all.vouchersDialog.getView();
        // The vouchers dialog is laid out on its own, as it sits outside the activity's decor
        // view.
        PassPages.layOut(vouchers);
        androidx.recyclerview.widget.RecyclerView list = vouchers.findViewById(R.id.list);
        // Child 1 is the second row, voucher V2, so its select icon marks V2.
        list.getChildAt(1).findViewById(R.id.ic_select).performClick();
        assertTrue(PassPages.onScreen(vouchers.findViewById(R.id.button))); // under twelve vouchers, at 1080x1920
        vouchers.findViewById(R.id.button).performClick();
        // The next screen's link carries the chosen voucher as voucherNoLit=V2, with the equals
        // sign URL-encoded as %3D.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("voucherNoLit%3DV2"));
    }

    @Test
    public void theCheckInTabsRowsCancelThroughTheAfterSalesDialog() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A single Cancel button with action 13 on a check-in row, so the same after-sales cancel
        // path is run from that tab.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\","
                + "\"storeName\":\"Lake shop\",\"btns\":[{\"title\":\"Cancel\",\"action\":13,\"state\":1}]}]}]}}}");
        replies.put("/user/platform/cancel/confirm.html", "{\"code\":200,\"message\":\"\",\"data\":"
                + "{\"voucherNo\":\"V1\",\"cancelType\":\"normal_cancel\"}}");
        replies.put("/user/platform/cancel/submit.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitVerify", null);
        AppLinks.until(() -> activity.fragments.size() == 5 && activity.viewPager.getCurrentItem() == 2);
        MyAppointNewBookFragment waitVerify = (MyAppointNewBookFragment) activity.fragments.get(2);
        AppLinks.until(() -> !waitVerify.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        View row = waitVerify.recyclerView.getChildAt(0);
        // The row must show its store name before the button is used.
        assertTrue(PassPages.onScreen(row.findViewById(R.id.tv_pass_audit_brand_name)));
        ArrayList<View> cancel = new ArrayList<>();
        row.findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        // Only one button here, so the first match is Cancel and must be visible on the row.
        assertTrue(PassPages.onScreen(cancel.get(0)));

        cancel.get(0).performClick();
        assertTrue(PassPages.request(server, "/user/platform/cancel/confirm.html").contains("voucherNo=V1"));
        AppLinks.until(() -> waitVerify.afterSalesCancelDialog != null && waitVerify.afterSalesCancelDialog.getView() != null);
        // The check-in page owns its own afterSalesCancelDialog, and its button submits the same
        // two parameters as on the all tab.
        waitVerify.afterSalesCancelDialog.getView().findViewById(R.id.button).performClick();
        assertEquals("voucherNo=V1&cancelType=normal_cancel", PassPages.request(server, "/user/platform/cancel/submit.html"));
    }

    @Test
    public void theRewardRulesOkOpensTheShopPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The detail gives shopId S9 and a rewardRule whose extInfo.refNo is R1; both are expected
        // as extras on the started screen.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\","
                + "\"shopId\":\"S9\",\"shopName\":\"Lake shop\",\"rewardRule\":{\"rewardTitle\":\"奖励\","
                + "\"ruleTitle\":\"奖励规则\",\"ruleContent\":\"写游记得积分\",\"extInfo\":{\"refNo\":\"R1\"}}}]}]}}}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitVerify", null);
        AppLinks.until(() -> activity.fragments.size() == 5 && activity.viewPager.getCurrentItem() == 2);
        MyAppointNewBookFragment waitVerify = (MyAppointNewBookFragment) activity.fragments.get(2);
        AppLinks.until(() -> !waitVerify.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        // Clicking the prize layout opens a SolicitDialog, added under its class name as tag,
        // which the next lines look up.
        waitVerify.recyclerView.getChildAt(0).findViewById(R.id.prize_layout).performClick();
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(SolicitDialog.class.getName()) != null);
        SolicitDialog dialog = (SolicitDialog) activity.getSupportFragmentManager().findFragmentByTag(SolicitDialog.class.getName());
        AppLinks.until(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.dialog_ok_text).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://addTravel", shop.getDataString());
        assertEquals("S9", shop.getStringExtra("shopId"));
        assertEquals("R1", shop.getStringExtra("refItemId"));
    }

    @Test
    public void theScanResultsButtonsConfirmCancelOrAskTheService() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":[{\"verifyNo\":\"V1\"}]}]}}}");
        // A passing scan with showCancelBtn true, so the result dialog offers both confirm and
        // cancel.
        replies.put("/user/appointment/verify.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pass\":true,\"showType\":1,"
                + "\"verifyNo\":\"V1\",\"showCancelBtn\":true}}");
        replies.put("/user/verify/pass.html", "{\"code\":200,\"message\":\"\",\"data\":{}}");
        replies.put("/user/verify/cancel.html", "{\"code\":200,\"message\":\"\",\"data\":true}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=all", null);
        AppLinks.until(() -> !activity.fragments.isEmpty());
        MyAppointBookFragment all = (MyAppointBookFragment) activity.fragments.get(0);
        AppLinks.until(() -> !all.multiAdapter.getData().isEmpty());

        // Feeds a scanner result straight into the fragment: request code 38, result code -1
        // (Activity.RESULT_OK) and the scanned text under the zxing extra.
        all.onActivityResult(38, -1, new Intent().putExtra("zxing", "Q1")); // the scanner's answer
        // The scanned text is sent to the verify path as qrCode.
        assertTrue(PassPages.request(server, "/user/appointment/verify.html").contains("qrCode=Q1"));
        AppLinks.until(() -> all.scanDialog != null && all.scanDialog.getView() != null);
        View result = all.scanDialog.getView();
        // Confirm passes only the verifyNo that verify returned.
        result.findViewById(R.id.confirm_btn).performClick();
        assertEquals("verifyNo=V1", PassPages.request(server, "/user/verify/pass.html"));
        AppLinks.until(() -> all.scanDialog == null); // the confirmed reply closes the result

        // A second scan of the same code gets the same passing reply and opens a new result
        // dialog.
        all.onActivityResult(38, -1, new Intent().putExtra("zxing", "Q1"));
        assertTrue(PassPages.request(server, "/user/appointment/verify.html").contains("qrCode=Q1"));
        AppLinks.until(() -> all.scanDialog != null && all.scanDialog.getView() != null);
        // The view_detail_text button of this result cancels the verify, sending verifyNo V1.
        all.scanDialog.getView().findViewById(R.id.view_detail_text).performClick();
        assertTrue(PassPages.request(server, "/user/verify/cancel.html").contains("verifyNo=V1"));

        // Replaces the verify reply: a failed scan with actionType 3 and an action title, for the
        // third scan.
        replies.put("/user/appointment/verify.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pass\":false,"
                + "\"actionTitle\":\"联系客服\",\"actionType\":3}}");
        all.onActivityResult(38, -1, new Intent().putExtra("zxing", "Q2"));
        assertTrue(PassPages.request(server, "/user/appointment/verify.html").contains("qrCode=Q2"));
        // The wait also needs action_btn visible, since the failed reply is what shows it.
        AppLinks.until(() -> all.scanDialog != null && all.scanDialog.getView() != null
                && all.scanDialog.getView().findViewById(R.id.action_btn).getVisibility() == View.VISIBLE);
        all.scanDialog.getView().findViewById(R.id.action_btn).performClick();
        // The action button of a failed scan makes a request to the service path; the test only
        // checks that one was seen.
        assertTrue(PassPages.request(server, "/msg/kefu.html") != null);
    }

    @Test
    public void theCheckInTabsDialogsRunTheirButtonsAndClose() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The first detail has three buttons: action 10 with a link and texts for a countdown
        // dialog, action 9 with texts for a cancel dialog and action 8 with a qrCode; the second
        // detail has one action 5 button.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,"
                + "\"result\":[{\"itemTitle\":\"Pottery class\",\"orderNo\":\"O1\",\"details\":["
                + "{\"verifyNo\":\"V1\",\"btns\":[{\"title\":\"倒计时\",\"action\":10,\"state\":1,\"url\":\"telnetor://itemsDetail?id=1\","
                + "\"extInfo\":{\"content\":\"确认前往?\",\"rightText\":\"前往\",\"leftText\":\"再想想\"}},"
                + "{\"title\":\"提醒\",\"action\":9,\"state\":1,\"extInfo\":{\"content\":\"确认取消?\",\"leftText\":\"不取消\",\"rightText\":\"取消\"}},"
                + "{\"title\":\"二维码\",\"action\":8,\"state\":1,\"extInfo\":{\"qrCode\":\"Q7\"}}]},"
                + "{\"verifyNo\":\"V2\",\"btns\":[{\"title\":\"打卡\",\"action\":5,\"state\":1}]}]}]}}}");
        // The recommend popup reply feeds the points dialog that the waitRecom page shows on its
        // own.
        replies.put("/user/recommendPopUp.html", "{\"code\":200,\"message\":\"\",\"data\":{\"content\":\"写点评得积分\","
                + "\"shopName\":\"Lake shop\",\"button\":{\"title\":\"去写\",\"url\":\"telnetor://addTravel?shopId=S1\"}}}");
        // The check reply gives the notice dialog a title, text and one button with action 1.
        replies.put("/user/supply/verify/check.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"打卡须知\","
                + "\"comment\":\"请在店内扫码\",\"btns\":[{\"action\":1,\"title\":\"去扫码\"}]}}");
        // Every scan in this test is answered as not passed with a tip.
        replies.put("/user/appointment/verify.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pass\":false,\"tips\":\"未到时间\"}}");
        server = AppLinks.serve(replies);
        // Set before the screen opens, so the location state seen by the page is GPS on with fine
        // location granted.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitVerify", null);
        AppLinks.until(() -> activity.fragments.size() == 5 && activity.viewPager.getCurrentItem() == 2);
        // Page index 3 is the waitRecom page; its points dialog appears without any tap, once the
        // popup reply is in.
        MyAppointNewBookFragment waitRecom = (MyAppointNewBookFragment) activity.fragments.get(3);
        AppLinks.until(() -> waitRecom.jifenDialog != null && waitRecom.jifenDialog.getView() != null); // the points dialog
        // OK in the points dialog starts the button's link and then removes the dialog.
        waitRecom.jifenDialog.getView().findViewById(R.id.tvOk).performClick();
        assertEquals("telnetor://addTravel?shopId=S1", shadowOf(activity).getNextStartedActivity().getDataString());
        AppLinks.until(() -> !waitRecom.jifenDialog.isAdded());

        MyAppointNewBookFragment waitVerify = (MyAppointNewBookFragment) activity.fragments.get(2);
        AppLinks.until(() -> !waitVerify.multiAdapter.getData().isEmpty());
        PassPages.layOut(activity.getWindow().getDecorView());
        View row = waitVerify.recyclerView.getChildAt(0);
        // button finds the row's view by its text, so each dialog is reached through the row's own
        // buttons.
        button(row, "倒计时").performClick();
        AppLinks.until(() -> waitVerify.countdownDialog != null && waitVerify.countdownDialog.getView() != null);
        // The main looper is paused under Robolectric, so the clock is moved on three seconds for
        // the countdown to run out and enable OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View ok = waitVerify.countdownDialog.getView().findViewById(R.id.tvOk);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // OK opens the link given in the countdown button's url.
        assertEquals("telnetor://itemsDetail?id=1", shadowOf(activity).getNextStartedActivity().getDataString());
        AppLinks.until(() -> !waitVerify.countdownDialog.isAdded());

        button(row, "提醒").performClick();
        AppLinks.until(() -> waitVerify.cancelDialog != null && waitVerify.cancelDialog.getView() != null);
        // tvCancel closes the cancel dialog without any request being checked.
        waitVerify.cancelDialog.getView().findViewById(R.id.tvCancel).performClick();
        AppLinks.until(() -> !waitVerify.cancelDialog.isAdded());

        // The QR dialog is not held in a field, so it is looked up among the activity's fragments.
        button(row, "二维码").performClick();
        AppLinks.until(() -> PassPages.fragment(activity, AppointQrDialog.class) != null);
        AppointQrDialog qr = PassPages.fragment(activity, AppointQrDialog.class);
        AppLinks.until(() -> qr.getView() != null);
        qr.getView().findViewById(R.id.close_button).performClick();
        AppLinks.until(() -> !qr.isAdded());

        button(row, "打卡").performClick(); // the notice, then the scanner, then the scan's result
        // The check-in button first asks the check path with the second detail's voucherNo, V2.
        assertTrue(PassPages.request(server, "/user/supply/verify/check.html").contains("voucherNo=V2"));
        AppLinks.until(() -> waitVerify.noticeDialog != null && waitVerify.noticeDialog.getView() != null);
        waitVerify.noticeDialog.getView().findViewById(R.id.tvOk).performClick();
        // The notice's OK starts the scanner screen by its link.
        assertEquals("telnetor://scanQr", shadowOf(activity).getNextStartedActivity().getDataString());
        AppLinks.until(() -> !waitVerify.noticeDialog.isAdded());
        // Stands in for the scanner's answer, as on the all tab, with request code 38 and result
        // code -1.
        waitVerify.onActivityResult(38, -1, new Intent().putExtra("zxing", "Q2"));
        assertTrue(PassPages.request(server, "/user/appointment/verify.html").contains("qrCode=Q2"));
        AppLinks.until(() -> waitVerify.scanDialog != null && waitVerify.scanDialog.getView() != null);
        // Kept in a local, since the fragment's scanDialog field may change once the dialog
        // closes.
        ScanDialog scan = waitVerify.scanDialog;
        scan.getView().findViewById(R.id.close_button).performClick();
        AppLinks.until(() -> !scan.isAdded());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theRecommendTabsPointsPopupShowsItsPictureAndOpensItsButton() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The popup reply has an integral and an imageUrl in addition to the text and button.
        replies.put("/user/recommendPopUp.html", "{\"code\":200,\"message\":\"\",\"data\":{\"content\":\"评价得积分\",\"shopName\":\"Lake shop\","
                + "\"integral\":\"+20\",\"imageUrl\":\"http://img.example/p.png\",\"button\":{\"title\":\"去评价\",\"url\":\"telnetor://index\"}}}");
        server = AppLinks.serve(replies);
        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=waitRecom", null);
        // The dialog is looked up among the activity's fragments and read only after its view
        // exists.
        AppLinks.until(() -> PassPages.fragment(activity, JifenDialog.class) != null && PassPages.fragment(activity, JifenDialog.class).getView() != null);
        JifenDialog jifen = PassPages.fragment(activity, JifenDialog.class);
        // The popup's title, picture and button lie in its window (the picture was 0 px under the rest).
        assertTrue(PassPages.inWindow(jifen.titleView) && PassPages.inWindow(jifen.imageView));
        // okView shows the button title from the reply.
        assertEquals("去评价", jifen.okView.getText().toString());
        // The tap opens the button's url, checked as the next started screen.
        PassPages.tap(jifen.okView);
        assertEquals("telnetor://index", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** With no bookings and nothing to recommend, the page says so, and a finger on its word opens the group buys. */
    @Test
    public void withNothingToShowTheEmptyWordOpensTheGroupBuys() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // An empty result list, so the page falls back to the empty state.
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,\"result\":[]}}}");
        // The recommend list is asked for after this tag reply; here both replies give nothing to
        // show.
        replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", "{\"code\":200,\"message\":\"\",\"data\":{\"abTestTag\":\"b\"}}");
        replies.put("/gw/home/v6/goods/recommend.html", "{\"code\":200,\"hasNext\":false,\"data\":[]}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=all", null);
        AppLinks.until(() -> !activity.fragments.isEmpty());
        MyAppointBookFragment all = (MyAppointBookFragment) activity.fragments.get(0);
        // Waits for the recommend request, whose empty reply completes the empty state.
        PassPages.request(server, "/gw/home/v6/goods/recommend.html");
        AppLinks.until(() -> all.recyclerView.findViewById(R.id.id_7f090d0e) != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        // The empty text sits in headerActionView and must be on screen.
        assertTrue(PassPages.onScreen(all.headerActionView));
        assertEquals("暂无预约，去看看拼团活动", all.headerActionView.getText().toString());
        PassPages.tap(all.headerActionView);
        assertEquals("telnetor://spellgroup", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * With no bookings a booking page and a check-in page list the recommendations after the 暂无数据 hint and
     * 为你推荐: a finger drags the list, and each card (goods, shop) is about its picture high with its title
     * inside it and its status badge small on the picture's corner.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withNoBookingsTheRecommendCardsAreTheirPictureAndTexts() throws Exception {
        // A 90 by 36 badge image, small next to the 400 by 300 card picture.
        String badge = picture("badge.png", 90, 36);
        // imageWidth 4 and imageHeight 3 give the same 4:3 shape as the 400 by 300 picture file,
        // and both picture fields point at local files made by picture.
        String card = "\"title\":\"Tent\",\"price\":\"99\",\"imageWidth\":4,\"imageHeight\":3,\"imageUrl\":\""
                + picture("tent.png", 400, 300) + "\",\"statusIcon\":\"" + badge + "\"";
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/myappointments.html", "{\"code\":200,\"message\":\"\",\"data\":{\"result\":{\"hasNext\":false,\"result\":[]}}}");
        replies.put("/gw/home/v6/goods/recommend/abtest/tag.html", "{\"code\":200,\"message\":\"\",\"data\":{\"abTestTag\":\"b\"}}");
        // Two recommend cards, one of viewType goods and one of c_goods, with the same content.
        replies.put("/gw/home/v6/goods/recommend.html", "{\"code\":200,\"hasNext\":false,\"data\":[{\"viewType\":\"goods\","
                + card + "},{\"viewType\":\"c_goods\"," + card + "}]}");
        server = AppLinks.serve(replies);

        CBKApplication.getInstance().getAccountService().setToken("token");
        MyBookActivity activity = AppLinks.open("telnetor://myAppoint?tab=all", null);
        // All five pages must exist before the loop switches between them.
        AppLinks.until(() -> activity.fragments.size() == 5);
        // Each pair is a pager index and the id of the view holding the status badge on that
        // page's cards: page 0 is a booking page, page 2 a check-in page.
        int[][] pages = {{0, R.id.id_7f091127}, {2, R.id.item_score}}; // a booking page and a check-in page, each with its badge
        for (int[] page : pages) {
            // Switches pages without smooth scrolling, so the fragment's list is current at once.
            activity.viewPager.setCurrentItem(page[0], false);
            BaseRecyclerFragment<?> fragment = (BaseRecyclerFragment<?>) activity.fragments.get(page[0]);
            // At least four items are expected, the hint and heading rows before the two cards.
            AppLinks.until(() -> fragment.recyclerView != null && fragment.recyclerView.getAdapter().getItemCount() >= 4);
            androidx.recyclerview.widget.RecyclerView list = fragment.recyclerView;
            PassPages.layOut(activity.getWindow().getDecorView());
            int[] at = new int[2];
            list.getLocationInWindow(at);
            // A press, two moves and a release make one drag on the list.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                // Events are 20 ms apart at x 540, the middle of the 1080 px wide screen (360dp at
                // xxhdpi); the press is 900 px below the list's top and the moves and release 300
                // px below, a 600 px drag upward.
                list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 540, at[1] + (i == 0 ? 900 : 300), 0));
            }
            // Runs the main looper so the scroll and the layout it starts are done before rows are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int position = 0; position < 4; position++) {
                // rowAtTop gives the view of the item at the given adapter position, which the
                // checks below read.
                View row = PassPages.rowAtTop(list, position);
                View picture = row.findViewById(R.id.item_image);
                // The bound item is kept in the row's tag, and its type decides which checks run.
                int type = ((com.telnetor.android.ui.index.bean.IndexRecommendItemBean) row.getTag()).getItemType();
                // Rows of types 7 and 8 are only checked for being under 300 px high, as headings.
                if (type == 7 || type == 8) {
                    assertTrue(row.getHeight() + " px for a heading", row.getHeight() < 300);
                    continue;
                }
                android.widget.ImageView status = row.findViewById(page[1]);
                // The badge loads from its local file, so the test waits until the image view has
                // a drawable.
                AppLinks.until(() -> status.getDrawable() != null);
                // Fetched again after the badge has loaded, so the height check reads the row's
                // layout at that point.
                row = PassPages.rowAtTop(list, position);
                // A card may be at most 300 px taller than its picture, leaving room for the title
                // and texts only.
                assertTrue(row.getHeight() + " px for a picture of " + picture.getHeight(), row.getHeight() < picture.getHeight() + 300);
                assertTrue(PassPages.onScreen(row.findViewById(R.id.item_title)));
                int[] pictureAt = new int[2];
                int[] statusAt = new int[2];
                picture.getLocationInWindow(pictureAt);
                status.getLocationInWindow(statusAt);
                // The badge must be on screen, less than a third of the picture's width, and
                // within 60 px of its top-left corner on both axes, starting no higher than the
                // picture's top; the message gives its size and offset.
                assertTrue(status.getWidth() + "x" + status.getHeight() + " at " + (statusAt[0] - pictureAt[0]) + "," + (statusAt[1] - pictureAt[1]),
                        PassPages.onScreen(status) && status.getWidth() < picture.getWidth() / 3
                        && statusAt[0] - pictureAt[0] < 60 && statusAt[1] - pictureAt[1] < 60 && statusAt[1] >= pictureAt[1]);
            }
        }
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG into the app's cache directory
     * and returns its path, for use as an image address in replies; the quality of 100 has no
     * effect, as PNG is lossless.
     */
    private static String picture(String name, int width, int height) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Returns the first view in the row whose text contains the title, ignoring case, and fails
     * with an index error if there is none.
     */
    private static View button(View row, String title) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
