/*
 * Shows the detail screen for one appointment record, identified by the "verifyNo" and "type"
 * arguments that initView reads from the fragment arguments. On each load, isRequestBlocked
 * rebuilds the request parameters and picks the endpoint through onBeforeRequest. onLoadSuccess
 * then parses the reply, fills the list header through bindDetail, and pairs recommended entries
 * into two-card rows for RecommendTravelAdapter. Clicks from the header, the adapter cards and the
 * ScanDialog all arrive in clickView, which routes them to navigation, following, QR check-in,
 * calendar or customer-service actions. Check-in has two steps: onButtonClick stores extInfo and
 * starts the scanner, and onActivityResult passes the scanned code and that stored extInfo to
 * verifyPass, whose result opens the dialog held in scanDialog.
 */
package com.telnetor.android.ui.pass.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.pass.bean.AppointSuccessBean;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.ui.travels.bean.RecommendTravelBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.KefuLauncher;

import java.util.ArrayList;
import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 预约凭证详情
 */
public class AppointDetailFragment extends BaseListFragment {
    /**
     * The ListView inside refreshView, taken in initView so the header can be added to it.
     */
    public ListView listView;
    /**
     * Header inflated once in initView. bindDetail looks up every detail widget inside it, so it
     * must exist before the first successful load.
     */
    public View headerView;
    /**
     * The header action button that was clicked last, set in clickView just before onButtonClick
     * runs. verifyPass and addCalendarEvent change its label and state after their asynchronous
     * results arrive.
     */
    public Button actionButton;
    /**
     * Share icon, made visible only when a response carries a shareModel. Its tag holds that
     * model, which the share_img case in clickView reads back.
     */
    public ImageView shareView;
    @APIService
    PassService passService;
    /**
     * The check-in result dialog, or null. Each place that dismisses it also sets it back to null,
     * so the next dismiss check skips a dialog that is already gone.
     */
    public ScanDialog scanDialog;
    /**
     * Extras of the button that started the QR scan. They are kept across the scanner activity so
     * that onActivityResult can hand them to verifyPass.
     */
    public HashMap extInfo;

    @Override
    public void onLoadSuccess(String response) {
        super.onLoadSuccess(response);
        // The anonymous TypeToken keeps the generic argument, so entity.data is built as an
        // AppointSuccessBean rather than a generic map.
        ResponseEntity<AppointSuccessBean> entity = (ResponseEntity<AppointSuccessBean>) gson.fromJson(response, new TypeToken<ResponseEntity<AppointSuccessBean>>() {
        }.getType());
        // The refresh indicator is stopped before any branch, so it stops whether the reply is
        // usable or not.
        refreshView.onRefreshComplete();
        if (entity != null) {
            // Codes 200 and 205 pass silently. Any other code shows the server message as a toast,
            // which prints the text "null" when message is null.
            switch (entity.code) {
                case 200:
                    break;
                case 205:
                    break;
                default:
                    ToastUtils.show("" + entity.message);
                    break;
            }
        }
        // Only code 200 reaches the content. A null parse, a 205 and every other code end on the
        // failure view, and a 205 does so without a toast.
        if (entity == null || entity.code != 200) {
            showOnlyView(v_loadfailed);
            return;
        }
        showOnlyView(v_content);
        AppointSuccessBean data = entity.data;
        if (data != null) {
            bindDetail(data);
            // The icon is only switched on here, never hidden, so it keeps whatever visibility it
            // had when a later reply has no shareModel.
            if (data.shareModel != null) {
                shareView.setVisibility(View.VISIBLE);
                shareView.setTag(data.shareModel);
            }
            // Builds two-card rows. The loop advances i twice per pass: once for the left card and
            // once for the right. With five results, the rows are (0,1), (2,3) and (4, none), so
            // three rows, and bindRow hides the missing right card of the last one.
            ArrayList<RecommendTravelBean> list = new ArrayList<>();
            if (data.recommendTravels != null && !data.recommendTravels.result.isEmpty()) {
                int size = data.recommendTravels.result.size();
                for (int i = 0; i < size; i++) {
                    RecommendTravelBean bean = new RecommendTravelBean();
                    bean.left = data.recommendTravels.result.get(i);
                    i++;
                    if (i < size) {
                        bean.right = data.recommendTravels.result.get(i);
                    }
                    list.add(bean);
                }
            }
            // setData runs even when there are no recommendations, so an empty list replaces the
            // rows from an earlier load.
            adapter.setData(list);
        }
    }

    /**
     * 是否阻断请求
     */
    @Override
    public boolean isRequestBlocked() {
        // Sets queryText first, then replaces paramMap with a fresh map holding only the current
        // verifyNo, so every reload asks for the same record. The method always returns false.
        onBeforeRequest();
        paramMap = new HashMap<>();
        paramMap.put("verifyNo", verifyNo);
        return false;
    }

    /**
     * Value of the "type" argument. Only the exact text "group" selects the ticket endpoint in
     * onBeforeRequest.
     */
    public String type;
    /**
     * Value of the "verifyNo" argument, sent as the verifyNo parameter on every load.
     */
    public String verifyNo;

    @Override
    public void onLoadFailed(int code, String msg) {
        // Only delegates to the base class; this fragment adds no handling of its own for failed
        // loads.
        super.onLoadFailed(code, msg);
    }

    @Override
    public void onBeforeRequest() {
        // TextUtils.equals tolerates null, so a missing type argument falls to the passcard path.
        // For example, "group" gives "ticket/appointSuccess.html", while null or "single" gives
        // "user/passcard/appoint/success.html".
        if (TextUtils.equals("group", type)) {
            queryText = "ticket/appointSuccess.html";
        } else {
            queryText = "user/passcard/appoint/success.html";
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_appoint_detail;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // getArguments() must return a bundle here; without one these calls throw. A missing key
        // just leaves the field null.
        verifyNo = getArguments().getString("verifyNo");
        type = getArguments().getString("type");
        listView = (ListView) refreshView.getRefreshableView();
        // Pull-to-refresh is turned off, so the content reloads only through explicit reload calls
        // such as retry_load or a successful confirm.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        shareView = (ImageView) ViewUtils.findView(v, R.id.share_img);
        shareView.setOnClickListener(this);
        // Removes the list's empty view, so the header stays visible while the adapter holds no
        // recommendation rows.
        if (v_nodata != null) {
            ListView mListView = (ListView) refreshView.getRefreshableView();
            mListView.setEmptyView(null);
        }
        // Inflated without a parent and added as a list header, so it scrolls together with the
        // recommendation rows below it.
        headerView = inflater.inflate(R.layout.header_appoint_success, null);
        listView.addHeaderView(headerView);
    }

    @Override
    public void setupViews() {
        // The adapter that onLoadSuccess later fills through setData with paired recommendation
        // rows.
        adapter = new RecommendTravelAdapter(mContext);
    }

    public final void onButtonClick(ButtonBean bean) {
        // Tags 1 and 3 both open bean.url. Tag 2 starts the QR scanner under request code 38,
        // which onActivityResult matches. Tag 4 adds a calendar event after checking permissions.
        // Any other tag does nothing.
        switch (bean.tag) {
            case 1:
                // Any exception from parsing or starting the activity is swallowed, so a bad URL
                // or a missing handler leaves the screen unchanged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
                } catch (Exception e) {
                }
                break;
            case 2:
                // extInfo is saved before the scanner starts because only the scanned code returns
                // through onActivityResult. The tip text asks the user to aim the viewfinder at
                // the merchant's QR code.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://scanQr"));
                extInfo = bean.extInfo;
                intent.putExtra("tips", "将取景框对准商户的二维码,即可自动扫描");
                startActivityForResult(intent, 38);
                break;
            case 3:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
                } catch (Exception e) {
                }
                break;
            case 4:
                if (bean.extInfo != null) {
                    // Both calendar permissions are needed. Without them the request goes out
                    // under code 98 and no event is added on this click.
                    String[] perms = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                    if (!EasyPermissions.hasPermissions(mContext, perms)) {
                        EasyPermissions.requestPermissions(this, "", 98, perms);
                    } else {
                        // startTime must be numeric text. Long.parseLong throws
                        // NumberFormatException for null or non-digit values, and nothing here
                        // catches it.
                        addCalendarEvent(bean.extInfo.get("title"), bean.extInfo.get("address"), bean.extInfo.get("url"), Long.parseLong(bean.extInfo.get("startTime")));
                    }
                }
                break;
        }
    }

    @Override
    public void clickView(View v) {
        // A single dispatcher for every view that registers this fragment as its listener: header
        // widgets, dialog buttons and the adapter cards. Most cases read a URL or a bean from the
        // clicked view's tag.
        switch (v.getId()) {
            case R.id.get_start_button:
                // A logged-out user is sent to the login page under request code 19.
                // onActivityResult acts only on code 38, so coming back from login does not open
                // the appointment list by itself.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(loginIntent, 19);
                    break;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://myAppoint")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_img:
                ShareModel shareModel = (ShareModel) v.getTag();
                share(shareModel);
                break;
            case R.id.close_button:
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            case R.id.action_btn:
                // The dialog is closed before the action runs, so an action that opens another
                // page does not leave the dialog behind.
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                String actionUrl = (String) v.getTag();
                // Unboxing the tag requires an Integer stored under R.id.action_type; a missing
                // tag throws a NullPointerException here.
                int buttonType = (int) v.getTag(R.id.action_type);
                // With no URL, only action type 3 does something: it fetches the customer-service
                // info and opens a chat. Other types just return after the dialog has closed.
                if (TextUtils.isEmpty(actionUrl)) {
                    if (buttonType == 3) {
                        requestKefu();
                    }
                    return;
                }
                goActionPage(actionUrl);
                break;
            case R.id.confirm_btn:
                String url = (String) v.getTag();
                // Read under a literal numeric key, which must match the key the tag was stored
                // with. This local variable shadows the verifyNo field, which stays unchanged.
                String verifyNo = (String) v.getTag(2131297023);
                // When a verify number is present, the method confirms and returns without
                // dismissing. The dialog stays open until confirmAppoint's reply arrives, and
                // stays open for good if that request fails.
                if (!TextUtils.isEmpty(verifyNo)) {
                    confirmAppoint(verifyNo);
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            case R.id.card_image:
            case R.id.card_image_right_item:
                // The tag is the DiscoverResultEntity that bindRow set on the left or right card,
                // so both card ids open that entity's URL.
                DiscoverResultEntity entity = (DiscoverResultEntity) v.getTag();
                if (entity != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.buy_again_button:
            case R.id.item_title:
                // Both the buy-again button and the renew-card subtitle store their target URL as
                // the tag in bindDetail. Empty URLs are ignored.
                String url2 = (String) v.getTag();
                try {
                    if (!TextUtils.isEmpty(url2)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.jifen_title:
            case R.id.jifen_img:
                // Tag is the jifenTips URL set in bindDetail. Only jifen_title gets a tag and
                // listener there, so jifen_img takes effect only if something else registers it.
                String jifenUrl = (String) v.getTag();
                try {
                    if (!TextUtils.isEmpty(jifenUrl)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jifenUrl)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.follow_text:
                AppointSuccessBean bean = (AppointSuccessBean) v.getTag();
                if (bean != null) {
                    // Following sends type "0" and unfollowing "1"; either disables the button until
                    // the request finishes. toggleFollow re-enables it on both success and failure.
                    if (!bean.isFollow) {
                        toggleFollow("0", bean, (Button) v);
                        v.setEnabled(false);
                    } else {
                        toggleFollow("1", bean, (Button) v);
                        v.setEnabled(false);
                    }
                }
                break;
            case R.id.action_button_1:
            case R.id.action_button_2:
                // actionButton is recorded even when the tag is null, so later label updates go to
                // the button clicked last.
                ButtonBean bean_btn = (ButtonBean) v.getTag();
                actionButton = (Button) v;
                if (bean_btn != null) {
                    onButtonClick(bean_btn);
                }
                break;
            case R.id.retry_load:
                // Shows the loading view first, so the failure view is replaced while the request
                // runs again.
                showOnlyView(v_loading);
                reload();
                break;
        }
    }

    public final void confirmAppoint(String verifyNo) {
        // An empty or null number sends no verifyNo key at all, rather than an empty value.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(verifyNo)) {
            params.put("verifyNo", verifyNo);
        }
        HttpUtil.request(this, passService.userAppointMentConfirm(params), new HttpResponse() {

            @Override
            public void onSuccess(Object object) {
                // The cast expects the network layer to deliver a ResponseEntity; a null result is
                // ignored in handleResult.
                handleResult((ResponseEntity) object);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            public void handleResult(ResponseEntity result) {
                if (result != null) {
                    // On 200 the page switches to loading and reloads, so bindDetail redraws the
                    // header buttons from fresh data before the dialog is closed.
                    if (result.code == 200) {
                        showOnlyView(v_loading);
                        isPullDownRefresh = false;
                        reload();
                        if (null != scanDialog) {
                            scanDialog.dismiss();
                            scanDialog = null;
                        }
                    } else {
                        if (null != scanDialog) {
                            scanDialog.dismiss();
                            scanDialog = null;
                        }
                        // Replaces the server message with fixed text asking the user to tap
                        // confirm again, and reports that text with the original code.
                        result.message = "请重新点击确认";
                        NetCommonUtils.netWorkError(result.code, "请重新点击确认");
                    }
                }
            }
        });
    }

    public final void toggleFollow(String type, final AppointSuccessBean bean, final Button button) {
        // Sends bean.userId as shopId. Type "0" follows and "1" unfollows, as chosen in clickView.
        HashMap<String, String> param = new HashMap<>();
        String url = String.format("%s%s", AppConfig.HOST, "user/focusShop.html");
        param.put("shopId", bean.userId);
        param.put("type", type);
        HttpUtil.request(this, passService.focusUser(param), new HttpResponse() {

            @Override
            public void onSuccess(Object object) {
                // The state is flipped from bean.isFollow alone, without reading the response, so
                // the bean is the only record of the current follow state. Unfollowing also clears
                // the button's selected state, while following does not set it.
                if (!bean.isFollow) {
                    button.setText("已关注");
                    bean.isFollow = true;
                } else {
                    button.setSelected(false);
                    button.setText("关注");
                    bean.isFollow = false;
                }
                button.setEnabled(true);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                button.setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan (request 38, RESULT_OK) is handled. A cancelled scan leaves
        // extInfo stored until the next tag-2 click replaces it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 38) {
                // The scanned text is read from the "zxing" extra and sent with the stored extras
                // of the button that started the scan.
                String code = data.getStringExtra("zxing");
                verifyPass(extInfo, code);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to EasyPermissions so it can route request 98 to any permission
        // callbacks this object implements.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void openUrl(String url) {
        // Null or empty URLs are skipped, and any exception from parsing or starting the activity
        // is swallowed.
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public final void verifyPass(HashMap extInfo, String code) {
        // Shows a progress toast dialog ("checking in") that is dismissed on both success and
        // failure.
        showToastDialog("打卡中");
        HashMap<String, String> params = new HashMap<>();
        if (extInfo != null) {
            // String concatenation turns a missing value into the text "null". For example, an
            // extInfo without a vToken key sends vToken=null, not an empty value.
            params.put("verifyNo", "" + (String) extInfo.get("verifyNo"));
            params.put("vToken", "" + (String) extInfo.get("vToken"));
        }
        if (!TextUtils.isEmpty(code)) {
            // The qrCode key is left out when the scan returned no text.
            params.put("qrCode", "" + code);
        }
        HttpUtil.request(this, passService.userVerifyPass(params), new HttpResponse() {

            @Override
            public void onSuccess(Object object) {
                handleResult((VerifyBean) object);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            public void handleResult(VerifyBean bean) {
                // The progress dialog is closed before any branch, including a null bean.
                dismissToastDialog();
                if (bean != null) {
                    // redirect equal to 1 sends the user to redirectUrl, and no dialog is shown in
                    // that case.
                    if (bean.redirect == 1) {
                        goActionPage(bean.redirectUrl);
                    } else {
                        // A passed check-in locks the clicked action button with the label
                        // "checked in". The result dialog opens whether or not the check passed.
                        if (bean.pass) {
                            if (actionButton != null) {
                                actionButton.setEnabled(false);
                                actionButton.setText("已打卡");
                            }
                        }
                        // The dialog receives the verify number of the scanned pass, or null when
                        // extInfo holds none.
                        bean.verifyNo = extInfo != null ? (String) extInfo.get("verifyNo") : null;
                        showScanDialog(bean);
                    }
                }
            }
        });
    }

    public final void addCalendarEvent(String shopName, String address, String url, long startTime) {
        // Uses the shared CalendarHelper instance. The event gets the name, address and start
        // time, and a reminder is switched on before the insert; the url argument is not passed
        // on.
        CalendarHelper calendarHelper = CalendarHelper.getInstance();
        calendarHelper.setEvent(getContext(), shopName, address, startTime);
        calendarHelper.setReminder(true);
        calendarHelper.addEvent(new CalendarHelper.CalendarCallback() {
            @Override
            public void onResult(boolean succ) {
                // Only a successful insert changes the button; on failure the user can tap it
                // again.
                if (succ) {
                    actionButton.setEnabled(false);
                    actionButton.setText("已添加");
                }
            }
        });
    }

    public final void bindDetail(AppointSuccessBean bean) {
        // A blank title sets an empty page title, so a title from an earlier load does not remain.
        if (!TextUtils.isEmpty(bean.showTitle)) {
            setPageTitle(bean.showTitle);
        } else {
            setPageTitle("");
        }
        TextView tipsView = (TextView) ViewUtils.findView(headerView, R.id.show_tip);
        // The tip is the only text field here that is hidden explicitly when empty. availableTime
        // and cardNo below are only switched on, so they keep their earlier visibility when empty.
        if (!TextUtils.isEmpty(bean.showTip)) {
            tipsView.setVisibility(View.VISIBLE);
            ViewUtils.setText(tipsView, bean.showTip);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        TextView itemTitle = (TextView) ViewUtils.findView(headerView, R.id.item_name);
        if (!TextUtils.isEmpty(bean.itemTitle)) {
            // The item name is set only when non-empty, so an empty value keeps the previous text.
            itemTitle.setText("" + bean.itemTitle);
        }
        TextView availableTime = (TextView) ViewUtils.findView(headerView, R.id.late_time);
        if (!TextUtils.isEmpty(bean.availableTime)) {
            availableTime.setVisibility(View.VISIBLE);
            ViewUtils.setText(availableTime, bean.availableTime);
        }
        TextView cardNum = (TextView) ViewUtils.findView(headerView, R.id.item_num);
        if (!TextUtils.isEmpty(bean.cardNo)) {
            cardNum.setVisibility(View.VISIBLE);
            cardNum.setText("" + bean.cardNo);
        }
        // Only one or two buttons are rendered. Both are hidden first, so no button of an earlier
        // load stays; an empty list, or one with more than two entries, shows none.
        ViewUtils.findView(headerView, R.id.action_button_1).setVisibility(View.GONE);
        ViewUtils.findView(headerView, R.id.action_button_2).setVisibility(View.GONE);
        if (bean.btns != null) {
            // Tags carry the ButtonBean. The action_button_1 and action_button_2 case in clickView
            // reads it back and passes it to onButtonClick.
            Button btn1 = (Button) ViewUtils.findView(headerView, R.id.action_button_1);
            Button btn2 = (Button) ViewUtils.findView(headerView, R.id.action_button_2);
            if (bean.btns.size() == 1) {
                ButtonBean bean1 = bean.btns.get(0);
                btn1.setText(bean1.title);
                btn1.setTag(bean1);
                btn1.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(this);
            }
            if (bean.btns.size() == 2) {
                ButtonBean bean1 = bean.btns.get(0);
                btn1.setText(bean1.title);
                btn1.setTag(bean1);
                btn1.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(this);
                bean1 = bean.btns.get(1);
                btn2.setText(bean1.title);
                btn2.setTag(bean1);
                btn2.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(this);
            }
        }
        // group_8 is shared by the renew-card tip, the appointment tip and the points tip. Any one
        // of them makes it visible, and none of them hides it.
        LinearLayout v_8 = (LinearLayout) ViewUtils.findView(headerView, R.id.group_8);
        if (bean.renewCardTips != null) {
            v_8.setVisibility(View.VISIBLE);
            // The renew-card block appears as soon as the object exists, even if both its title
            // and subtitle are empty.
            RelativeLayout renewCardTip = (RelativeLayout) ViewUtils.findView(headerView, R.id.renew_card_tips);
            renewCardTip.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.renewCardTips.title)) {
                TextView tipsTitle = (TextView) ViewUtils.findView(headerView, R.id.tips_title);
                tipsTitle.setText("" + bean.renewCardTips.title);
            }
            if (!TextUtils.isEmpty(bean.renewCardTips.subTitle)) {
                // The subtitle shares the item_title id with the click case in clickView, which
                // opens renewCardTips.url from this tag.
                TextView subTitle = (TextView) ViewUtils.findView(headerView, R.id.item_title);
                subTitle.setText("" + bean.renewCardTips.subTitle);
                subTitle.setTag(bean.renewCardTips.url);
                subTitle.setOnClickListener(this);
            }
        }
        if (bean.buyItemAgainEntity != null) {
            //再次购买
            LinearLayout v_9 = (LinearLayout) ViewUtils.findView(headerView, R.id.group_9);
            v_9.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.appointmentTip)) {
                TextView appointmentTips = (TextView) ViewUtils.findView(headerView, R.id.group_11_tips);
                appointmentTips.setVisibility(View.VISIBLE);
                appointmentTips.setText("" + bean.appointmentTip);
            }
            if (!TextUtils.isEmpty(bean.buyItemAgainEntity.title)) {
                TextView itemTitle1 = (TextView) ViewUtils.findView(headerView, R.id.buy_again_title);
                itemTitle1.setVisibility(View.VISIBLE);
                itemTitle1.setText("" + bean.buyItemAgainEntity.title);
            }
            ImageView itemImage = (ImageView) ViewUtils.findView(headerView, R.id.item_img);
            // The image load is requested even when mainImage is empty; what ImageLoader does with
            // an empty address is decided there.
            ImageLoader.loadImage(mContext, bean.buyItemAgainEntity.mainImage, itemImage);
            if (!TextUtils.isEmpty(bean.buyItemAgainEntity.price)) {
                TextView itemPrice = (TextView) ViewUtils.findView(headerView, R.id.original_price);
                itemPrice.setVisibility(View.VISIBLE);
                itemPrice.setText("" + bean.buyItemAgainEntity.price);
            }
            if (bean.buyItemAgainEntity.btn != null) {
                Button buyAgainButton = (Button) ViewUtils.findView(headerView, R.id.buy_again_button);
                // The button text uses concatenation, so a null btn title shows as "null". The tag
                // URL is opened by the buy_again_button case in clickView.
                buyAgainButton.setText("" + bean.buyItemAgainEntity.btn.title);
                buyAgainButton.setTag(bean.buyItemAgainEntity.btn.url);
                buyAgainButton.setOnClickListener(this);
            }
        }
        // The same appointmentTip text appears here regardless of the buy-again block, so with
        // both present it is shown twice.
        if (!TextUtils.isEmpty(bean.appointmentTip)) {
            v_8.setVisibility(View.VISIBLE);
            TextView wxInform = (TextView) ViewUtils.findView(headerView, R.id.wx_inform);
            wxInform.setVisibility(View.VISIBLE);
            wxInform.setText("" + bean.appointmentTip);
        }
        if (bean.jifenTips != null) {
            v_8.setVisibility(View.VISIBLE);
            RelativeLayout jifenTips = (RelativeLayout) ViewUtils.findView(headerView, R.id.jifen_tips);
            jifenTips.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.jifenTips.title)) {
                // Only the title is clickable; the subtitle below is plain text without a tag.
                TextView subTitle = (TextView) ViewUtils.findView(headerView, R.id.jifen_title);
                subTitle.setText("" + bean.jifenTips.title);
                subTitle.setTag(bean.jifenTips.url);
                subTitle.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(bean.jifenTips.subTitle)) {
                TextView subTitle = (TextView) ViewUtils.findView(headerView, R.id.jifen_sub_title);
                subTitle.setText("" + bean.jifenTips.subTitle);
            }
        }
    }

    public final void requestKefu() {
        // Sends an empty parameter map. Only a reply that includes kefuInfo opens the chat, and
        // failures are silent.
        HashMap<String, String> param = new HashMap<>();
        HttpUtil.request(this, passService.msgKefu(param), new HttpResponse() {

            @Override
            public void onSuccess(Object object) {
                handleResult((KefuBean) object);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            public void handleResult(KefuBean bean) {
                if (bean != null && bean.kefuInfo != null) {
                    openKefuChat(bean.kefuInfo);
                }
            }
        });
    }

    public final void showScanDialog(VerifyBean bean) {
        // A new dialog is created on every result and replaces the reference. With this fragment
        // as its listener, clicks the dialog forwards arrive in clickView.
        scanDialog = new ScanDialog();
        scanDialog.setCancelable(true);
        scanDialog.setVerifyBean(bean);
        scanDialog.setOnClickListener(this);
        showDialog(new Bundle(), scanDialog);
    }

    public final void openKefuChat(PassKefuBean bean) {
        // A blank userId clears any identity set earlier, so the chat does not reuse a previous
        // user.
        if (!TextUtils.isEmpty(bean.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = bean.userId;
            userInfo.data = bean.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }
        // The same title string is used for the consult source and for KefuLauncher.
        ConsultSource consultSource = new ConsultSource("", "示例商城客服", "");
        if (!TextUtils.isEmpty(bean.kfGroupId)) {
            // The group and staff ids arrive as text. Non-numeric values make Long.parseLong throw
            // NumberFormatException, which nothing here catches.
            consultSource.groupId = Long.parseLong(bean.kfGroupId);
        }
        if (!TextUtils.isEmpty(bean.kfId)) {
            consultSource.staffId = Long.parseLong(bean.kfId);
        }
        KefuLauncher.open(mContext, bean.showImage, "示例商城客服", consultSource);
    }

    /**
     * Adapter whose items are RecommendTravelBean rows, each holding a left entry and an optional
     * right entry, as paired in onLoadSuccess.
     */
    public class RecommendTravelAdapter extends BaseItemAdapter {

        public RecommendTravelAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecommendTravelAdapter.ViewHolder holder = null;
            // New rows are inflated without a parent, and their holder is stored as the view tag.
            // Recycled rows reuse that holder, and both paths go through bindRow.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_card_layout_2, null);
                holder = new RecommendTravelAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
                bindRow(holder, (RecommendTravelBean) getItem(position), position);
            } else {
                holder = (RecommendTravelAdapter.ViewHolder) convertView.getTag();
                bindRow(holder, (RecommendTravelBean) getItem(position), position);
            }
            return convertView;
        }

        public final void bindRow(RecommendTravelAdapter.ViewHolder holder, RecommendTravelBean bean, int position) {
            // The section title shows only on the first row and the divider only on the last. For
            // three rows, row 0 shows the title, row 2 shows the divider, and row 1 shows neither.
            if (position == 0) {
                holder.headerTitle.setVisibility(View.VISIBLE);
            } else {
                holder.headerTitle.setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // Backgrounds, layout params and distance visibility are reset on every bind, so a
            // recycled row starts from the same base look.
            holder.leftItem.setBackgroundResource(R.drawable.btn_func_rec_bg);
            holder.rightItem.setBackgroundResource(R.drawable.btn_func_rec_bg);
            holder.itemView.setBackgroundColor(Color.WHITE);
            // One params object is shared by both cards: each aligns to its parent's right edge
            // with a 5dp right margin.
            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.leftDistance.setVisibility(View.VISIBLE);
            holder.rightDistance.setVisibility(View.VISIBLE);
            cardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardParams.setMargins(0, 0, ViewUtils.dip2px(AppointDetailFragment.this.mContext, 5.0F), 0);
            holder.leftCard.setLayoutParams(cardParams);
            holder.rightCard.setLayoutParams(cardParams);
            DiscoverResultEntity left = bean.left;
            DiscoverResultEntity right = bean.right;
            // onLoadSuccess always fills left, so this branch runs for every row it builds. Each
            // field sets an empty value in its else branch, so recycled rows do not keep old text
            // or images.
            if (left != null) {
                holder.leftItem.setOnClickListener(AppointDetailFragment.this);
                holder.leftItem.setTag(left);
                if (!TextUtils.isEmpty(left.title)) {
                    holder.leftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.leftTitle.setText(left.title);
                } else {
                    holder.leftTitle.setText("");
                }
                // mediaType 1 is the only value that shows the media icon.
                if (left.mediaType == 1) {
                    holder.leftMediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.leftMediaIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(left.comment)) {
                    holder.leftComment.setText(left.comment);
                } else {
                    holder.leftComment.setText("");
                }
                if (!TextUtils.isEmpty(left.distance)) {
                    holder.leftDistance.setText(left.distance);
                } else {
                    holder.leftDistance.setText("");
                }
                // Counts appear only when above zero; zero or negative values hide the label.
                if (left.albumNum > 0) {
                    holder.leftAlbumCount.setVisibility(View.VISIBLE);
                    holder.leftAlbumCount.setText("" + left.albumNum);
                } else {
                    holder.leftAlbumCount.setVisibility(View.GONE);
                }
                if (left.likeNum > 0) {
                    holder.leftLikeCount.setVisibility(View.VISIBLE);
                    holder.leftLikeCount.setText("" + left.likeNum);
                } else {
                    holder.leftLikeCount.setVisibility(View.GONE);
                    holder.leftLikeCount.setText("");
                }
                if (!TextUtils.isEmpty(left.authorName)) {
                    holder.leftAuthorName.setText(left.authorName);
                } else {
                    holder.leftAuthorName.setText("");
                }
                if (!TextUtils.isEmpty(left.travelTitle)) {
                    holder.leftTravelTitle.setVisibility(View.VISIBLE);
                    holder.leftTravelTitle.setText("" + left.travelTitle);
                } else {
                    holder.leftTravelTitle.setVisibility(View.GONE);
                    holder.leftTravelTitle.setText("");
                }
                if (!TextUtils.isEmpty(left.authorIcon)) {
                    ImageLoader.loadImage(AppointDetailFragment.this.mContext, left.authorIcon, holder.leftAuthorIcon);
                } else {
                    holder.leftAuthorIcon.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(left.imageUrl)) {
                    ImageLoader.loadImage(AppointDetailFragment.this.mContext, left.imageUrl, holder.leftImage);
                } else {
                    holder.leftImage.setImageDrawable(null);
                }
            }
            // The right card gets a tag and listener only when present, so a tap on it opens the
            // entity through the card_image_right_item case in clickView.
            if (right != null) {
                holder.rightItem.setVisibility(View.VISIBLE);
                holder.rightItem.setOnClickListener(AppointDetailFragment.this);
                holder.rightItem.setTag(right);
                if (!TextUtils.isEmpty(right.title)) {
                    holder.rightTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.rightTitle.setText("" + right.title);
                } else {
                    holder.rightTitle.setText("");
                }
                if (right.mediaType == 1) {
                    holder.rightMediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightMediaIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(right.comment)) {
                    holder.rightComment.setText(right.comment);
                } else {
                    holder.rightComment.setText("");
                }
                if (!TextUtils.isEmpty(right.distance)) {
                    holder.rightDistance.setText(right.distance);
                } else {
                    holder.rightDistance.setText("");
                }
                if (right.albumNum > 0) {
                    holder.rightAlbumCount.setVisibility(View.VISIBLE);
                    holder.rightAlbumCount.setText("" + right.albumNum);
                } else {
                    holder.rightAlbumCount.setVisibility(View.GONE);
                    holder.rightAlbumCount.setText("");
                }
                if (right.likeNum > 0) {
                    holder.rightLikeCount.setVisibility(View.VISIBLE);
                    holder.rightLikeCount.setText("" + right.likeNum);
                } else {
                    holder.rightLikeCount.setVisibility(View.GONE);
                    holder.rightLikeCount.setText("");
                }
                if (!TextUtils.isEmpty(right.authorName)) {
                    holder.rightAuthorName.setText(right.authorName);
                } else {
                    holder.rightAuthorName.setText("");
                }
                if (!TextUtils.isEmpty(right.travelTitle)) {
                    holder.rightTravelTitle.setVisibility(View.VISIBLE);
                    holder.rightTravelTitle.setText("" + right.travelTitle);
                } else {
                    holder.rightTravelTitle.setVisibility(View.GONE);
                    holder.rightTravelTitle.setText("");
                }
                if (!TextUtils.isEmpty(right.authorIcon)) {
                    ImageLoader.loadImage(AppointDetailFragment.this.mContext, right.authorIcon, holder.rightAuthorIcon);
                } else {
                    holder.rightAuthorIcon.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(right.imageUrl)) {
                    ImageLoader.loadImage(AppointDetailFragment.this.mContext, right.imageUrl, holder.rightImage);
                } else {
                    holder.rightImage.setImageDrawable(null);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a single left card
                // on the last row stays in its column.
                holder.rightItem.setVisibility(View.INVISIBLE);
            }
        }

        public class ViewHolder {
            /**
             * Views are looked up once per inflated row and kept for reuse by bindRow; some of the
             * looked-up fields are not read by bindRow.
             */
            public View itemView;
            public TextView headerTitle;
            public LinearLayout headerContainer;
            public LinearLayout leftCard;
            public LinearLayout rightCard;
            public ImageView leftImage;
            public ImageView rightImage;
            public LinearLayout leftItem;
            public LinearLayout rightItem;
            public TextView leftTitle;
            public TextView rightTitle;
            public View divider;
            public ImageView leftTopIcon;
            public ImageView rightTopIcon;
            public ImageView leftMediaIcon;
            public ImageView rightMediaIcon;
            public ImageView leftExtraIcon;
            public ImageView rightExtraIcon;
            public TextView leftComment;
            public TextView rightComment;
            public TextView leftDistance;
            public TextView rightDistance;
            public TextView leftAlbumCount;
            public TextView rightAlbumCount;
            public TextView leftLikeCount;
            public TextView rightLikeCount;
            public CircleImageView leftAuthorIcon;
            public CircleImageView rightAuthorIcon;
            public TextView leftAuthorName;
            public TextView rightAuthorName;
            public TextView leftTravelTitle;
            public TextView rightTravelTitle;
            public ImageView badgeIcon;
            public LinearLayout itemContainer;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                headerTitle = (TextView) ViewUtils.findView(itemView, R.id.head_title);
                headerContainer = (LinearLayout) ViewUtils.findView(itemView, R.id.header_layout);
                leftCard = (LinearLayout) ViewUtils.findView(itemView, R.id.left_card);
                rightCard = (LinearLayout) ViewUtils.findView(itemView, R.id.right_card);
                leftImage = (ImageView) ViewUtils.findView(itemView, R.id.card_image_left);
                rightImage = (ImageView) ViewUtils.findView(itemView, R.id.card_image_right);
                leftItem = (LinearLayout) ViewUtils.findView(itemView, R.id.card_image);
                rightItem = (LinearLayout) ViewUtils.findView(itemView, R.id.card_image_right_item);
                leftTitle = (TextView) ViewUtils.findView(itemView, R.id.card_title_left);
                rightTitle = (TextView) ViewUtils.findView(itemView, R.id.card_title_right);
                // The divider id comes from another module's R class, so the row layout must
                // contain a view with that id for the divider to be found.
                divider = ViewUtils.findView(itemView, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_divider);
                itemContainer = (LinearLayout) ViewUtils.findView(itemView, R.id.left_right_container);
                leftTopIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_collect_left);
                rightTopIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_collect_right);
                leftMediaIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_media_left);
                rightMediaIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_media_right);
                leftExtraIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_card_tip_left);
                rightExtraIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_card_tip_right);
                leftComment = (TextView) ViewUtils.findView(itemView, R.id.comment_left);
                rightComment = (TextView) ViewUtils.findView(itemView, R.id.comment_right);
                leftDistance = (TextView) ViewUtils.findView(itemView, R.id.distance_left);
                rightDistance = (TextView) ViewUtils.findView(itemView, R.id.distance_right);
                leftAlbumCount = (TextView) ViewUtils.findView(itemView, R.id.album_count_left);
                rightAlbumCount = (TextView) ViewUtils.findView(itemView, R.id.album_count_right);
                leftLikeCount = (TextView) ViewUtils.findView(itemView, R.id.like_count_left);
                rightLikeCount = (TextView) ViewUtils.findView(itemView, R.id.like_count_right);
                leftAuthorIcon = (CircleImageView) ViewUtils.findView(itemView, R.id.check_icon_left);
                rightAuthorIcon = (CircleImageView) ViewUtils.findView(itemView, R.id.check_icon);
                leftAuthorName = (TextView) ViewUtils.findView(itemView, R.id.card_name_left);
                rightAuthorName = (TextView) ViewUtils.findView(itemView, R.id.card_name);
                leftTravelTitle = (TextView) ViewUtils.findView(itemView, R.id.card_description_left);
                rightTravelTitle = (TextView) ViewUtils.findView(itemView, R.id.card_description);
                badgeIcon = (ImageView) ViewUtils.findView(itemView, R.id.icon_badge);
            }

        }
    }
}
