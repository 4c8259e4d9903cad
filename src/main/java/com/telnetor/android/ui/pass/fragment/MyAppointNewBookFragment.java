/*
 * Shows one tab of the user's appointments in a two-column staggered grid and, once the
 * appointments run out, keeps paging recommendations into the same list. interceptLoad and
 * requestData switch between the two phases on useOffsetPaging: appointments are requested by
 * start offset, and recommendations by page number after a recommendation group tag has been
 * fetched. Each appointment row draws action buttons sent by the server, and handleButtonAction
 * maps each button's action code to a dialog, a network call or a page jump. The verification path
 * runs a GPS check, the location permission, a map key fetch and one location fix, then a voucher
 * check or QR scan, and ends in verifyPass; several server actions, such as cancelling or
 * confirming, reload the list from the first page on success.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocationClient;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.PassService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.AfterSalesCancelDialog;
import com.telnetor.android.dialog.AfterSalesTimeOutCancelDialog;
import com.telnetor.android.dialog.AfterSalesVouchersDialog;
import com.telnetor.android.dialog.AppointCallDialog;
import com.telnetor.android.dialog.AppointQrDialog;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.JifenDialog;
import com.telnetor.android.dialog.NoticeDialog;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.dialog.SolicitDialog;
import com.telnetor.android.ui.bean.KefuBean;
import com.telnetor.android.ui.bean.ProtocolContentBean;
import com.telnetor.android.ui.bean.RecommendAbTestTagBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.HomeRecemmendBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.RecommendFullItemBean;
import com.telnetor.android.ui.pass.MyBookActivity;
import com.telnetor.android.ui.pass.bean.AfterSaleCancelBean;
import com.telnetor.android.ui.pass.bean.AfterSaleSubmitBean;
import com.telnetor.android.ui.pass.bean.AfterSaleVoucherBean;
import com.telnetor.android.ui.pass.bean.AppointMobileBean;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.JifenRecommendBean;
import com.telnetor.android.ui.pass.bean.MyAppointmentBean;
import com.telnetor.android.ui.pass.bean.MyAppointmentEntity;
import com.telnetor.android.ui.pass.bean.PassAppointItemBean;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.ui.pass.bean.VerifyCheckBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ExpandableTextView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.SpaceItemDecorationNew;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.GeoLocation;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.KefuLauncher;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.util.PhoneUtils;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.WindowAlphaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

public class MyAppointNewBookFragment extends BaseRecyclerFragment {

    /**
     * Width of one grid column in pixels, set in initAdapter; image heights, tag widths and image
     * load sizes are all derived from it.
     */
    public int contentWidth;
    /**
     * Location icon size set in initAdapter: the height is 8 dp and the width is 20/24 of it, so
     * at density 3 the icon is 20 px wide and 24 px high.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Footer shown when paging ends; setLoadMoreEnabled adds or removes it, and a refresh removes
     * it before new data arrives.
     */
    public View footerView;
    public TextView footerTextView;
    public Typeface numberTypeface;
    /**
     * Kept so onPause can dismiss the phone picker while it is visible.
     */
    public AppointCallDialog callDialog;
    /**
     * Non-null only while a location fix is running; releaseLocation stops, destroys and clears
     * it.
     */
    public LocationHelper locationClient;
    /**
     * pendingCode and pendingBean hold the verification target across the runtime permission
     * request, so onPermissionsGranted can resume with the same appointment and voucher number.
     */
    public String pendingCode;
    public PassAppointItemBean pendingBean;
    public NoticeDialog noticeDialog;
    public JifenDialog jifenDialog;
    public CommonDialog cancelDialog;
    public CommonDialog countdownDialog;
    public HttpResultDialog resultDialog;
    /**
     * Overflow button popup, built once in initView by initPopupWindow; showMoreButtonsPopup
     * refills its list and resizes it before each show.
     */
    public MypopupWindow moreButtonsPopup;
    public RecyclerView popupRecycler;
    public TelnetorAdapter popupAdapter;
    public AfterSalesCancelDialog afterSalesCancelDialog;
    public AfterSalesTimeOutCancelDialog timeOutCancelDialog;
    public AfterSalesVouchersDialog vouchersDialog;
    @APIService
    HomeService homeService;
    /**
     * Tab key read from the arguments in initView; it is sent with every list request and compared
     * with "waitVerify" and "waitRecom" to choose which recommend text and which popup to show.
     */
    public String tab;
    /**
     * One shared params object, 24 dp high with an 8 dp left margin, handed to every action button
     * of styles 0 to 4.
     */
    public LinearLayout.LayoutParams buttonLayoutParams;
    /**
     * Appointment whose QR scan is in flight; onActivityResult passes it to verifyPass together
     * with the scanned text.
     */
    public PassAppointItemBean scanBean;
    /**
     * Result dialog opened by verifyPass; clickView dismisses it and sets it to null for its
     * close, confirm, detail and action ids.
     */
    public ScanDialog scanDialog;
    public HttpResultDialog cancelResultDialog;
    @APIService
    PassService passService;
    public View headerView;
    public TelnetorMultiAdapter multiAdapter;
    public SpaceItemDecorationNew itemDecoration;
    public boolean loading = false;
    /**
     * Next recommendation page to request; interceptLoad sends the current value and then
     * increments it, so while the first recommendation page is being fetched it already reads 2.
     */
    public int pageNum = 1;
    public int recommendPageSize = 10;
    /**
     * True while appointments are being paged; requestData clears it when the server reports no
     * further appointments, and loadData(true) sets it again.
     */
    public boolean useOffsetPaging = true;
    /**
     * minImageHeight, maxImageHeight and suggestImageHeight are fixed ratios of contentWidth
     * computed in initAdapter and used to clamp or override card image heights.
     */
    public int minImageHeight = 0;
    public int maxImageHeight = 0;
    public int suggestImageHeight = 0;
    /**
     * Recommendation group from fetchAbTestTag. Empty means not fetched yet, "a" means no
     * recommendations are loaded, and "c" prefixes each recommended item's viewType with "c_".
     */
    public String abTestTag = "";
    /**
     * Top margin applied to travel_main_layout on suggest and travel cards in bindFullItem.
     */
    public int labelMarginTop = 0;
    /**
     * Bounds for icons loaded next to the sub-title (top label) and the price (bottom label); set
     * in initAdapter.
     */
    public int topLabelWidth = 0;
    public int topLabelHeight = 0;
    public int bottomLabelWidth = 0;
    public int bottomLabelHeight = 0;
    public int maxTextWidth = 0;
    /**
     * Gap counted between second-row tags when bindRecommendItem fits them into the column; 3 dp
     * from initAdapter.
     */
    public int tagSpacing = 0;

    /**
     * Reloads from the first page when either the appointment-changed or the login broadcast
     * arrives; registered in initView and unregistered in onDestroy.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs before the action filter, so every delivery is tracked,
            // including actions that do not reload.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.myappoint") || TextUtils.equals(action, "com.telnetor.android.login")) {
                loadData(true);
            }
        }
    };

    /**
     * The tab key is stored in the arguments and read back in initView, so the fragment has to be
     * created here or otherwise given a "tab" argument.
     */
    public static MyAppointNewBookFragment newInstance(String tag) {
        MyAppointNewBookFragment fragment = new MyAppointNewBookFragment();
        Bundle args = new Bundle();
        args.putString("tab", tag);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are set
     * to topLabelWidth by topLabelHeight first; the icon goes on the left.
     */
    private void setTopLabelIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, this.topLabelWidth, this.topLabelHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as setTopLabelIcon but sized by bottomLabelWidth and bottomLabelHeight, for the price
     * label.
     */
    private void setBottomLabelIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, this.bottomLabelWidth, this.bottomLabelHeight);
        view.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Sets targetView's width to a fraction of totalView's current width, then shows imgBorder.
     * Example: a 200 px totalView and a ratio of 0.35 give 70 px. getWidth is 0 before layout,
     * which is why animateCutProgress calls this after a delay. targetView must have
     * RelativeLayout params, or the cast throws.
     */
    public static void resizeWidthByRatio(View totalView, float ratio, View targetView, ImageView imgBorder) {
        int newW = (int) (totalView.getWidth() * ratio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.width = newW;
        targetView.setLayoutParams(layoutParams);
        imgBorder.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel only closes the dialog; OK first opens the button's url, when there is a button, and
     * then closes it. Clicks on other ids change nothing but are still tracked.
     */
    private void onCountdownDialogClick(ButtonBean operateButtonBean, View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            countdownDialog.dismiss();
        } else if (id == R.id.tvOk) {
            if (operateButtonBean != null) {
                goActionPage(operateButtonBean.url);
            }
            countdownDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Reads the chosen number from the clicked view's tag; an empty or missing tag places no call.
     */
    private void onCallDialogClick(View v) {
        String mobile = (String) v.getTag();
        if (!TextUtils.isEmpty(mobile)) {
            PhoneUtils.call(this.mContext, mobile);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Same handling as onCountdownDialogClick, applied to the common dialog opened by
     * showCommonDialog.
     */
    private void onCancelDialogClick(ButtonBean operateButtonBean, View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            cancelDialog.dismiss();
        } else if (id == R.id.tvOk) {
            if (operateButtonBean != null) {
                goActionPage(operateButtonBean.url);
            }
            cancelDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * OK starts the QR scanner only when the first server button has action 1; scanBean is set so
     * onActivityResult can verify the right appointment, and the voucher number travels with the
     * scan request. Any other first action, or no buttons, just closes the dialog.
     */
    private void onNoticeDialogClick(ProtocolContentBean data, PassAppointItemBean item, View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            noticeDialog.dismiss();
        } else if (id == R.id.tvOk) {
            List<ProtocolContentBean.BtnsEntity> btns = data.btns;
            if (btns != null && btns.size() > 0 && data.btns.get(0).action == 1) {
                Intent intent = new Intent();
                scanBean = item;
                intent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
                intent.putExtra("audioType", item.audioType);
                intent.putExtra("voucherNo", item.verifyNo);
                goActionPage("telnetor://scanQr", intent, 38);
            }
            noticeDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * OK follows the button's url when it has one, otherwise opens the shop page in points mode,
     * and tracks the click with shopId when there is one. When the recommendation has no button,
     * OK only closes the dialog.
     */
    private void onJifenDialogClick(JifenRecommendBean recommendBean, View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivChannel) {
            jifenDialog.dismiss();
        } else if (viewId == R.id.tvOk) {
            ButtonBean btn = recommendBean.button;
            if (btn != null) {
                if (!TextUtils.isEmpty(btn.url)) {
                    goActionPage(recommendBean.button.url);
                } else {
                    openShopPage(recommendBean.shopId, recommendBean.shopName, "", recommendBean.button, true);
                }
                if (!TextUtils.isEmpty(recommendBean.shopId)) {
                    HashMap<String, Object> xxxx = new HashMap<>();
                    xxxx.put("shopId", recommendBean.shopId);
                    AnalyticsTracker.getInstance().trackWithProps("appoint_title_recommend_page_pop_window_click", xxxx);
                } else {
                    AnalyticsTracker.getInstance().track("appoint_title_recommend_page_pop_window_click");
                }
            }
            jifenDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Only the close button acts; other clicks in the QR dialog are just tracked.
     */
    public static void onQrDialogClick(AppointQrDialog qrDialog, View v) {
        if (v.getId() == R.id.close_button) {
            qrDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called by the location helper when a fix arrives. A latitude of exactly 0.0 is treated as no
     * fix, and the stored lat and lng prefs keep their old values. The check continues either way,
     * and the client is released right after, so each verification uses one location callback.
     */
    private void onLocationResult(PassAppointItemBean item, String voucherNo, GeoLocation locationRequest) {
        if (locationRequest.getLatitude() != 0.0) {
            PrefsUtils.putString(this.mContext, "lat", "" + locationRequest.getLatitude(), null);
            PrefsUtils.putString(this.mContext, "lng", "" + locationRequest.getLongitude(), null);
        }
        checkVoucherOrScan(item, voucherNo);
        releaseLocation();
    }

    /**
     * Sends the verification with the appointment's verifyNo and token and, after a QR scan, the
     * scanned code. A redirect response opens redirectUrl and reloads; otherwise a passed result
     * reloads, and every non-redirect result is shown in the scan dialog. A null item sends no
     * verifyNo or token, and a null response only clears the loading toast.
     */
    public final void verifyPass(PassAppointItemBean item, String code) {
        showToastDialog("打卡中");
        HashMap<String, String> xxxx = new HashMap<>();
        if (item != null) {
            // Concatenating with "" turns a null field into the text "null" instead of leaving the
            // key out.
            xxxx.put("verifyNo", "" + item.verifyNo);
            xxxx.put("vToken", "" + item.token);
        }

        if (!TextUtils.isEmpty(code)) {
            xxxx.put("qrCode", "" + code);
        }

        HttpUtil.request(this, passService.userVerifyPass(xxxx), new HttpResponse<VerifyBean>() {
            @Override
            public void onSuccess(VerifyBean resp) {
                dismissToastDialog();
                if (resp != null) {
                    // redirect == 1 bypasses the scan dialog entirely, even for a passed
                    // verification.
                    if (resp.redirect == 1) {
                        goActionPage(resp.redirectUrl);
                        // The loading view is shown and loading cleared before loadData(true),
                        // which restarts appointment paging from offset 0.
                        showOnlyView(v_loading);
                        loading = false;
                        loadData(true);
                    } else {
                        if (resp.pass) {
                            showOnlyView(v_loading);
                            loading = false;
                            loadData(true);
                        }
                        if (item != null) {
                            // The verifyNo is copied onto the response before the dialog receives
                            // it.
                            resp.verifyNo = "" + item.verifyNo;
                        }
                        showScanDialog(resp);
                    }

                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Builds the card of one order: each entry of entity.details gets its own inflated row inside
     * appoint_detail_layout. The card spans both grid columns with −8 dp side margins. Each detail
     * inherits the order's orderNo and, when it has no url, the order's url; the timeout cancel
     * action and clicks on the detail read them later.
     */
    public final void bindAppointmentCard(MyAppointmentEntity entity, BaseViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        int margin = ViewUtils.dp2px(this.mContext, -8.0f);
        itemParams.leftMargin = margin;
        itemParams.rightMargin = margin;
        itemParams.setFullSpan(true);
        holder.getView(R.id.appoint_item_arrow_img);
        LinearLayout detailLayout = (LinearLayout) holder.getView(R.id.appoint_detail_layout);
        List<PassAppointItemBean> list = entity.details;
        // With no details the block is hidden and removeAllViews is never reached, so rows from an
        // earlier bind stay inside it, hidden.
        if (list == null || list.isEmpty()) {
            detailLayout.setVisibility(View.GONE);
            return;
        }
        int size = entity.details.size();
        detailLayout.setVisibility(View.VISIBLE);
        // Rows are rebuilt from scratch on every bind, because a recycled holder may still carry
        // rows from another order.
        detailLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = this.inflater.inflate(R.layout.pass_me_appointment_item, null);
            final PassAppointItemBean detail = entity.details.get(i);
            detail.orderNo = entity.orderNo;
            if (TextUtils.isEmpty(detail.url)) {
                detail.url = entity.url;
            }
            RelativeLayout item = (RelativeLayout) ViewUtils.findView(view, R.id.item_layout);
            // The row's tag is the whole order, so clickView's item_layout case opens the order's
            // url, not the detail's.
            item.setTag(entity);
            item.setOnClickListener(this);
            ImageView imgvAppointCover = (ImageView) ViewUtils.findView(view, R.id.img_appoint_cover);
            LinearLayout appointBtnLayout = (LinearLayout) ViewUtils.findView(view, R.id.appoint_btn_layout);
            TextView tvAppointUseTime = (TextView) ViewUtils.findView(view, R.id.tv_appoint_use_time);
            TextView tvAuditBrandName = (TextView) ViewUtils.findView(view, R.id.tv_pass_audit_brand_name);
            TextView tvPassAuditTime = (TextView) ViewUtils.findView(view, R.id.tv_pass_audit_time);
            TextView tvAppointStatus = (TextView) ViewUtils.findView(view, R.id.tv_appoint_status);
            TextView tvUserName = (TextView) ViewUtils.findView(view, R.id.tv_user_name);
            TextView verifyTime = (TextView) ViewUtils.findView(view, R.id.verify_time);
            TextView hotRecommend = (TextView) ViewUtils.findView(view, R.id.hot_recommend_tv);
            TextView hotRecommendWait = (TextView) ViewUtils.findView(view, R.id.hot_recommend_wait_tv);
            LinearLayout prize = (LinearLayout) ViewUtils.findView(view, R.id.prize_layout);
            ExpandableTextView notUseTV = (ExpandableTextView) ViewUtils.findView(view, R.id.not_use_tv);
            LinearLayout noticeLayout = (LinearLayout) ViewUtils.findView(view, R.id.notice_layout_1_contain);
            RelativeLayout notice_main_layout = (RelativeLayout) ViewUtils.findView(view,
                    com.tencent.qcloud.tuikit.tuiconversation.R.id.notice_layout);
            ImageView notice_show_img = (ImageView) ViewUtils.findView(view, R.id.notice_show_img);
            final ImageView finalNotice_show_img = notice_show_img;
            View opening_layout = ViewUtils.findView(view, R.id.opening_layout);
            TextView opening_time_prefix_tv = (TextView) ViewUtils.findView(view, R.id.opening_time_prefix_tv);
            TextView opening_times_tv = (TextView) ViewUtils.findView(view, R.id.opening_times_tv);
            LinearLayout present_user_layout = (LinearLayout) ViewUtils.findView(view, R.id.present_user_layout);
            CircleImageView present_user_icon_civ = (CircleImageView) ViewUtils.findView(view, R.id.present_user_icon_civ);
            TextView present_desc_tv = (TextView) ViewUtils.findView(view, R.id.present_desc_tv);
            TextView more_button = (TextView) ViewUtils.findView(view,
                    com.tencent.qcloud.tuikit.tuiconversation.R.id.more_button);
            // Hidden on every bind and shown further down only when the detail has overflow
            // buttons.
            more_button.setVisibility(View.GONE);

            // A gift sender block appears only when presentUserInfo is set, with the avatar and an
            // HTML description.
            if (detail.presentUserInfo != null) {
                present_user_layout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this.mContext, detail.presentUserInfo.userHead, present_user_icon_civ);
                ViewUtils.setHtmlText(present_desc_tv, detail.presentUserInfo.presentDesc);
            } else {
                present_user_layout.setVisibility(View.GONE);
            }

            ExpandableTextView miaoshaTv = (ExpandableTextView) ViewUtils.findView(view, R.id.miaoshaTv);

            if (detail.openingTimes != null) {
                opening_layout.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(opening_time_prefix_tv, detail.openingTimePrefix);
                // Opening times are joined with <br> and rendered as HTML, one entry per line.
                ViewUtils.setHtmlText(opening_times_tv, TextUtils.join("<br>", detail.openingTimes));
            } else {
                opening_layout.setVisibility(View.GONE);
            }

            if (detail.rewardRule != null) {
                // The tag lets clickView's prize_layout case open the reward rule dialog for this
                // detail; the title view is hidden when the reward title is empty.
                prize.setTag(detail);
                prize.setVisibility(View.VISIBLE);
                prize.setOnClickListener(this);
                TextView reward_day_tv = (TextView) ViewUtils.findView(view, R.id.reward_day_tv);
                if (TextUtils.isEmpty(detail.rewardRule.rewardTitle)) {
                    reward_day_tv.setVisibility(View.GONE);
                } else {
                    reward_day_tv.setVisibility(View.VISIBLE);
                }
                reward_day_tv.setText(detail.rewardRule.rewardTitle);
                TextView prize_tv = (TextView) ViewUtils.findView(view, R.id.prize_tv);
                ViewUtils.setHtmlText(prize_tv, detail.rewardRule.rewardContent);
            } else {
                prize.setVisibility(View.GONE);
            }

            // The cover comes from the order, not the detail, so every row of one order shows the
            // same image with 4 px rounding.
            ImageLoader.loadRoundImage(this.mContext, entity.imageUrl, imgvAppointCover, 4);
            if (!TextUtils.isEmpty(detail.useTime)) {
                tvAppointUseTime.setVisibility(View.VISIBLE);
                tvAppointUseTime.setText(detail.useTime);
            } else {
                tvAppointUseTime.setVisibility(View.GONE);
            }
            // Unusable-time and promo texts use the expandable text view and are hidden when
            // empty.
            if (!TextUtils.isEmpty(detail.unusableTime)) {
                notUseTV.setVisibility(View.VISIBLE);
                notUseTV.setText(detail.unusableTime, true);
            } else {
                notUseTV.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(detail.promoTitle)) {

                miaoshaTv.setVisibility(View.VISIBLE);
                miaoshaTv.setText(detail.promoTitle, true);
            } else {
                miaoshaTv.setVisibility(View.GONE);
            }

            List<String> noticesList = detail.notices;
            if (noticesList != null && !noticesList.isEmpty()) {
                notice_main_layout.setVisibility(View.VISIBLE);
                noticeLayout.removeAllViews();
                // The threshold is computed per row; both the posted runnable and the toggle
                // listener capture it.
                int maxNoticeLayoutHeight = ViewUtils.dp2px(this.mContext, 48.0f);
                int length = detail.notices.size();
                for (int j = 0; j < length; j++) {
                    View noticeView = this.inflater.inflate(R.layout.notice_layout_notice_item, noticeLayout, false);
                    noticeLayout.addView(noticeView);
                    TextView no_policy_text = (TextView) ViewUtils.findView(noticeView, com.view.text.R.id.text);
                    no_policy_text.setText(detail.notices.get(j));
                    // measure(0, 0) is an UNSPECIFIED pass, so each notice is measured without a
                    // width limit from its parent.
                    no_policy_text.measure(0, 0);
                }
                notice_main_layout.measure(0, 0);
                // This pre-layout height is used only when a height was recorded on an earlier
                // bind; on the first bind the posted runnable reads the height again after layout.
                int tvHeight = notice_main_layout.getMeasuredHeight();
                LinearLayout.LayoutParams noticeParams = (LinearLayout.LayoutParams) notice_main_layout.getLayoutParams();
                // noticeHeight of 0 marks a detail that has not been shown yet; the value lives on
                // the bean, so it survives scrolling and rebinding.
                if (detail.noticeHeight == 0) {
                    // 首次展示时等布局完成后再记录高度
                    notice_main_layout.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toggle icon appears only when the notices are taller than 48 dp
                            // (144 px at density 3). The block height and icon follow isExpand.
                            int currentHeight = notice_main_layout.getMeasuredHeight();
                            // Recording the height sends later binds of this detail through the
                            // synchronous branch below instead of posting again.
                            detail.noticeHeight = currentHeight;
                            if (currentHeight > maxNoticeLayoutHeight) {
                                finalNotice_show_img.setVisibility(View.VISIBLE);
                            } else {
                                finalNotice_show_img.setVisibility(View.GONE);
                            }
                            if (!detail.isExpand) {
                                noticeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                finalNotice_show_img.setImageResource(R.drawable.ic_notice_down);
                            } else {
                                noticeParams.height = maxNoticeLayoutHeight;
                                finalNotice_show_img.setImageResource(R.drawable.ic_notice_up);
                            }
                            notice_main_layout.setLayoutParams(noticeParams);
                        }
                    });
                } else {
                    // Later binds decide from the measure(0, 0) height taken above, not from the
                    // stored noticeHeight.
                    if (tvHeight > maxNoticeLayoutHeight) {
                        notice_show_img.setVisibility(View.VISIBLE);
                    } else {
                        notice_show_img.setVisibility(View.GONE);
                    }
                    if (!detail.isExpand) {
                        noticeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        notice_show_img.setImageResource(R.drawable.ic_notice_down);
                    } else {
                        noticeParams.height = maxNoticeLayoutHeight;
                        notice_show_img.setImageResource(R.drawable.ic_notice_up);
                    }
                    notice_main_layout.setLayoutParams(noticeParams);
                }
                final ImageView finalNotice_show_img1 = notice_show_img;
                // The listener flips isExpand on the bean, so the state survives rebinding, and it
                // resizes through the same params object captured above.
                notice_show_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v2) {
                        if (detail.isExpand) {
                            noticeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            detail.isExpand = false;
                            finalNotice_show_img1.setImageResource(R.drawable.ic_notice_down);
                        } else {
                            detail.isExpand = true;
                            noticeParams.height = maxNoticeLayoutHeight;
                            finalNotice_show_img1.setImageResource(R.drawable.ic_notice_up);
                        }
                        notice_main_layout.setLayoutParams(noticeParams);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                    }
                });
            } else {
                notice_main_layout.setVisibility(View.GONE);
            }
            // Status and store name fall back to an empty string so a view never keeps text from
            // an earlier detail.
            if (!TextUtils.isEmpty(detail.detailStatus)) {
                tvAppointStatus.setText(detail.detailStatus);
            } else {
                tvAppointStatus.setText("");
            }
            if (!TextUtils.isEmpty(detail.storeName)) {
                tvAuditBrandName.setText(detail.storeName);
            } else {
                tvAuditBrandName.setText("");
            }
            if (!TextUtils.isEmpty(detail.scheduleTitle)) {
                tvPassAuditTime.setVisibility(View.VISIBLE);
                tvPassAuditTime.setText(detail.scheduleTitle);
            } else {
                tvPassAuditTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.verifyTime)) {
                verifyTime.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(verifyTime, detail.verifyTime);
            } else {
                verifyTime.setVisibility(View.GONE);
            }
            // The nickname belongs to the order, so it repeats on each row of that order.
            if (!TextUtils.isEmpty(entity.nickname)) {
                tvUserName.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(tvUserName, entity.nickname);
            } else {
                tvUserName.setVisibility(View.GONE);
                tvUserName.setText("");
            }
            // Recommend text goes to a clickable view on the waitVerify tab and to a plain view on
            // the waitRecom tab; on any other tab neither view is touched and both keep their
            // layout visibility.
            if (!TextUtils.isEmpty(detail.appointRecommend)) {
                if (TextUtils.equals("waitVerify", this.tab)) {
                    hotRecommend.setVisibility(View.VISIBLE);
                    // The tag carries the url for clickView's hot_recommend_tv case.
                    hotRecommend.setTag(detail.appointRecommenUrl);
                    hotRecommend.setOnClickListener(this);
                    ViewUtils.setHtmlText(hotRecommend, detail.appointRecommend);
                } else if (TextUtils.equals("waitRecom", this.tab)) {
                    hotRecommendWait.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(hotRecommendWait, detail.appointRecommend);
                }
            } else {
                hotRecommend.setVisibility(View.GONE);
                hotRecommendWait.setVisibility(View.GONE);
            }
            ArrayList<ButtonBean> btns = detail.btns;
            if (btns == null || btns.isEmpty()) {
                appointBtnLayout.setVisibility(View.GONE);
            } else {
                appointBtnLayout.setVisibility(View.VISIBLE);
                int buttonCount = detail.btns.size();
                // btnList is the same list as btns, read again through entity.details.get(i). Each
                // button is inserted at index 0, so despite the reverse walk the buttons appear in
                // list order; with 5 buttons the row shows indices 2, 3 and 4 in that order.
                ArrayList<ButtonBean> btnList = entity.details.get(i).btns;
                appointBtnLayout.removeAllViews();
                // 从后往前添加，最多显示三个按钮
                for (int j = buttonCount - 1; j >= 0; j--) {
                    ButtonBean btn = btnList.get(j);
                    View appointBtnView = this.inflater.inflate(R.layout.pass_me_appointment_btn, null);
                    TextView appointBtn = (TextView) ViewUtils.findView(appointBtnView,
                            com.tencent.qcloud.tuikit.tuichat.R.id.order_buy);
                    // A null entry is skipped but still counts toward the break test, so it can
                    // use up one of the places: with 5 buttons and a null at index 3, only indices
                    // 2 and 4 are shown.
                    if (btn != null) {
                        appointBtn.setText(btn.title);
                        // Only state 1 enables the button; any other state leaves it disabled,
                        // though still tagged and styled.
                        if (btn.state == 1) {
                            appointBtn.setEnabled(true);
                        } else {
                            appointBtn.setEnabled(false);
                        }
                        // The plain tag holds the button; styleActionButton adds the keyed tags
                        // that clickView's order_buy case reads, and for a style outside 0 to 5
                        // those are not set, so clickView ignores taps on it.
                        appointBtn.setTag(btn);
                        styleActionButton(appointBtn, btn, detail);
                        appointBtn.setOnClickListener(this);
                        appointBtnLayout.addView(appointBtnView, 0);
                    }

                    // Only lists longer than three stop early. For 5 buttons the loop breaks after
                    // j = 2, because 2 <= 5 - 3.
                    if (buttonCount > 3 && j <= buttonCount - 3) {
                        break;
                    }
                }
            }
            // The overflow handler fills and sizes the popup through showMoreButtonsPopup before
            // showing it anchored below more_button.
            if (entity.details.get(i).moreButtons != null && !entity.details.get(i).moreButtons.isEmpty()) {

                more_button.setVisibility(View.VISIBLE);
                more_button.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v2) {
                        showMoreButtonsPopup(detail.moreButtons, detail);
                        showPopupAsDropDown(moreButtonsPopup, more_button);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                    }
                });
            }
            detailLayout.addView(view);


        }
    }

    /**
     * Maps button.style 0 to 5 to a background, text color and size, and every listed style stores
     * the button and the appointment under the keyed tags that clickView's order_buy case reads
     * back. Styles 0 to 4 share buttonLayoutParams; style 5 gets its own wrap-content params 29 dp
     * high with no left margin. Style 4 also adds a tinted leading icon, a 3 dp icon gap and 10 dp
     * side padding. Any other style leaves the view as it is.
     */
    public final void styleActionButton(TextView btn, ButtonBean button, PassAppointItemBean item) {
        switch (button.style) {
            case 0:
                btn.setBackgroundResource(2131231125);
                btn.setTextColor(this.mContext.getResources().getColor(2131099899));
                btn.setLayoutParams(this.buttonLayoutParams);
                btn.setTag(R.id.btn_action_tag, button);
                btn.setTag(R.id.btn_action_item_tag, item);
                break;
            case 1:
                btn.setBackgroundResource(2131231123);
                btn.setTag(R.id.btn_action_tag, button);
                btn.setTag(R.id.btn_action_item_tag, item);
                btn.setTextColor(this.mContext.getResources().getColor(2131099909));
                btn.setLayoutParams(this.buttonLayoutParams);
                break;
            case 2:
                btn.setBackgroundResource(2131232082);
                btn.setTag(R.id.btn_action_tag, button);
                btn.setTag(R.id.btn_action_item_tag, item);
                btn.setTextColor(this.mContext.getResources().getColor(R.color.ff853f));
                btn.setLayoutParams(this.buttonLayoutParams);
                break;
            case 3:
                btn.setBackgroundResource(2131232174);
                btn.setTag(R.id.btn_action_tag, button);
                btn.setTag(R.id.btn_action_item_tag, item);
                btn.setTextColor(this.mContext.getResources().getColor(com.trs.app.aim_tip.R.color.white));
                btn.setLayoutParams(this.buttonLayoutParams);
                break;
            case 4:
                Drawable start_img = ViewUtils.tintDrawable(R.drawable.ic_cancel_qrcode_black, R.color.ff853f);
                // setCompoundDrawables uses the bounds as set, here the drawable's own minimum
                // size.
                start_img.setBounds(0, 0, start_img.getMinimumWidth(), start_img.getMinimumHeight());
                btn.setCompoundDrawables(start_img, null, null, null);
                btn.setCompoundDrawablePadding(ViewUtils.dp2px(this.mContext, 3.0f));
                btn.setBackgroundResource(2131232082);
                btn.setTag(R.id.btn_action_tag, button);
                btn.setPadding(ViewUtils.dp2px(mContext, 10.0f), 0, ViewUtils.dp2px(mContext, 10.0f), 0);
                btn.setTag(R.id.btn_action_item_tag, item);
                btn.setTextColor(this.mContext.getResources().getColor(R.color.ff853f));
                btn.setLayoutParams(this.buttonLayoutParams);
                break;
            case 5:
                btn.setBackgroundResource(2131100022);
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(this.mContext, 29.0f)));
                btn.setTextColor(this.mContext.getResources().getColor(R.color.ff853f));
                btn.setTag(R.id.btn_action_tag, button);
                btn.setTag(R.id.btn_action_item_tag, item);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until initView has found the footer text view.
     */
    public final void setFooterText(String value) {
        if (this.footerTextView != null) {
            footerTextView.setText(value);
        }
    }

    /**
     * Binds the recommendation card of item type 11: exposure tracking, status icon, an image
     * sized from its aspect ratio, a title with first-row tags, up to four second-row tags fitted
     * to the column, a label, the price, the two tag1 labels and a live badge. The computed image
     * height is cached on the bean, so the ratio is worked out once per item.
     */
    public void bindRecommendItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            // The adapter position is written into the item's analytics props before exposure
            // tracking, so the map is updated on every bind.
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", item.trace, item.saInfo);
        }

        View scoreRect = holder.getView(R.id.score_rect);
        ImageView item_score = holder.getView(R.id.item_score);

        View item_score_layout = holder.getView(R.id.item_score_layout);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            scoreRect.setVisibility(View.VISIBLE);
            item_score_layout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.statusIcon, item_score);
        } else {
            scoreRect.setVisibility(View.GONE);
            item_score_layout.setVisibility(View.GONE);
        }

        ImageView item_image = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);

        // Height is derived once and cached in item.height. Example: a 500 px column and a
        // 750×1000 image give 500 × 1.333 = 666, and the clamp to 371…666 keeps it. A zero
        // imageWidth does not throw here: the float division gives infinity or NaN, the cast turns
        // them into Integer.MAX_VALUE or 0, and the clamp then pulls those to the maximum or
        // minimum.
        if (item.height == 0) {
            try {
                item.height = (int) (contentWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }

        // Suggest items ignore the computed height and always use suggestImageHeight.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        // A zero height keeps the layout's own image height; the cast requires the image to sit in
        // a FrameLayout in this item layout.
        if (item.height > 0) {
            ((FrameLayout.LayoutParams) item_image.getLayoutParams()).height = item.height;
        }

        View i_goods_cut_img = holder.getView(2131298334);

        ImageLoader.loadSizedImage(mContext, item.imageUrl, item_image, contentWidth, item.height, item.baseColor);


        // The goods-cut overlay image shows only for "c_goods_cut", the type produced by prefixing
        // in group "c".
        if (TextUtils.equals("c_goods_cut", item.viewType)) {
            i_goods_cut_img.setVisibility(View.VISIBLE);
        } else {
            i_goods_cut_img.setVisibility(View.GONE);
        }

        TextView travel_location_tv = (TextView) holder.getView(R.id.travel_location_tv);
        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView item_label = (TextView) holder.getView(R.id.item_label);
        if (!TextUtils.isEmpty(item.title)) {
            item_title.setText(item.title);
            item_title.setVisibility(View.VISIBLE);
        } else {
            item_title.setVisibility(View.GONE);
        }

        // Width available to the tags: the column minus 16 dp.
        int tagMaxWidth = this.contentWidth - ViewUtils.dp2px(this.mContext, 16.0f);
        View item_tag1_layout = holder.getView(R.id.item_tag1_layout);

        TextView item_tag1 = (TextView) holder.getView(R.id.item_tag1);
        TextView item_tag2 = (TextView) holder.getView(R.id.item_tag2);
        TextView item_tag3 = (TextView) holder.getView(R.id.item_tag3);
        TextView item_tag4 = (TextView) holder.getView(R.id.item_tag4);

        // All four tags and their row start hidden, so a recycled holder never shows tags of a
        // previous item.
        item_tag1.setVisibility(View.GONE);
        item_tag2.setVisibility(View.GONE);
        item_tag3.setVisibility(View.GONE);
        item_tag4.setVisibility(View.GONE);
        item_tag1_layout.setVisibility(View.GONE);

        // The whole tag block is skipped when tv1Config is set.
        if (item.tv1Config == null) {
            new ArrayList<>();
            if (item.tagModel != null) {
                // First-row tags are attached to the title: an icon tag when the tag has an icon,
                // otherwise a red gradient text tag when it has a name, both as tall as the title
                // text.
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = item.tagModel.l1Tags;
                    int len = l1Tags.size();
                    for (int i = 0; i < len; i++) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            final TagConfig imgConfig = new TagConfig(Type.URL);
                            imgConfig.setImageUrl(tagBean.icon);
                            imgConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            imgConfig.setImageHeight((int) item_title.getTextSize());
                            TextViewExKt.addTag(item_title, imgConfig);
                        } else {
                            if (!TextUtils.isEmpty(tagBean.name)) {
                                final TagConfig textConfig = new TagConfig(Type.TEXT);
                                textConfig.setText(tagBean.name);
                                textConfig.setHeight((int) item_title.getTextSize());
                                textConfig.setRadius((float) ViewUtils.dp2px(mContext, 3));
                                textConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                                textConfig.setTopPadding(2);
                                textConfig.setBottomPadding(4);
                                textConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                textConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                textConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                TextViewExKt.addTag(item_title, textConfig);
                            }
                        }

                    }
                }


                // Second-row tags fill item_tag1 to item_tag4 in order, summing measured widths
                // plus tagSpacing between them. The first always shows; the first tag that pushes
                // the sum past tagMaxWidth stays hidden and ends the loop. Example: tagMaxWidth
                // 484, widths 200, 150 and 140 with 9 px spacing give 200, 359 and then 508, so
                // the third tag is dropped. Tags past the fourth are never placed.
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l2Tags = item.tagModel.l2Tags;
                    item_tag1_layout.setVisibility(View.VISIBLE);
                    int len = l2Tags.size();
                    int tag4Width = 0;
                    // 依次放入标签，超出可用宽度即停止
                    for (int i = 0; i < len; i++) {
                        TagModeBean.DetailTagBean tagBean = l2Tags.get(i);
                        if (i == 0) {
                            ViewUtils.setHtmlText(item_tag1, tagBean.name);
                            item_tag1.measure(0, 0);
                            tag4Width += item_tag1.getMeasuredWidth();
                            new StringBuilder().append("==label1=").append(item_tag1.getMeasuredWidth());
                            item_tag1.setVisibility(View.VISIBLE);
                        }
                        if (i == 1) {
                            ViewUtils.setHtmlText(item_tag2, tagBean.name);
                            item_tag2.measure(0, 0);
                            new StringBuilder().append("==label2=").append(item_tag2.getMeasuredWidth());
                            tag4Width = tag4Width + item_tag2.getMeasuredWidth() + tagSpacing;
                            if (tag4Width > tagMaxWidth) {
                                break;
                            }
                            item_tag2.setVisibility(View.VISIBLE);
                        }
                        if (i == 2) {
                            ViewUtils.setHtmlText(item_tag3, tagBean.name);
                            item_tag3.measure(0, 0);
                            new StringBuilder().append("==label3=").append(item_tag3.getMeasuredWidth());
                            tag4Width = tag4Width + item_tag3.getMeasuredWidth() + tagSpacing;
                            if (tag4Width > tagMaxWidth) {
                                break;
                            }
                            item_tag3.setVisibility(View.VISIBLE);
                        }
                        if (i == 3) {
                            ViewUtils.setHtmlText(item_tag4, tagBean.name);
                            item_tag4.measure(0, 0);
                            new StringBuilder().append("==label4=").append(item_tag4.getMeasuredWidth());
                            tag4Width = tag4Width + item_tag4.getMeasuredWidth() + tagSpacing;
                            if (tag4Width > tagMaxWidth) {
                                break;
                            }
                            item_tag4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


        }


        // A non-null listConfig shows the label without setting its text; in this class only
        // bindTravelItem sets it, when an icon was attached to the label.
        if (item.listConfig != null) {
            item_label.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.lables)) {
                ViewUtils.setHtmlText(item_label, item.lables);
                item_label.setVisibility(View.VISIBLE);
            } else {
                item_label.setVisibility(View.GONE);
            }


        }
        TextView item_price = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            item_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(item_price, item.price);
            item_price.measure(0, 0);
            item_price.getMeasuredWidth();
        } else {
            item_price.setVisibility(View.GONE);
        }


        TextView item_tag1_1 = (TextView) holder.getView(R.id.item_tag1_1);
        TextView item_tag1_2 = (TextView) holder.getView(R.id.item_tag1_2);
        LinearLayout item_tag1_over = (LinearLayout) holder.getView(R.id.item_tag1_over);

        // Empty strings go to TagLabelBinder when the l4 or l5 lists are missing or empty; only
        // the first entry of each list is used.
        String tag1_1 = "", tag1_2 = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tag1_1 = item.tagModel.l4Tags.get(0).originName;
            }


            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                tag1_2 = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(item_tag1_over, tag1_1, tag1_2, item_tag1_1, item_tag1_2);


        ImageView item_live_img = holder.getView(R.id.item_live_img);
        if (!TextUtils.isEmpty(item.liveIcon)) {
            item_live_img.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.liveIcon, item_live_img);
        } else {
            item_live_img.setVisibility(View.GONE);
        }
    }

    /**
     * Empty-state items (types 7 and 8) span both columns with −8 dp side margins and show a fixed
     * no-data text when the layout has that view.
     */
    public final void bindEmptyItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        itemParams.setFullSpan(true);

        int margin = ViewUtils.dp2px(this.mContext, -8.0f);
        itemParams.leftMargin = margin;
        itemParams.rightMargin = margin;

        TextView emtpy_data_tv = holder.getView(R.id.emtpy_data_tv);
        if (emtpy_data_tv != null) {
            emtpy_data_tv.setText("暂无数据");
        }
    }

    /**
     * Binds the travel card of item type 5. Unlike bindRecommendItem, second-row tags are joined
     * into one space-separated label whose rendered width must fit the column, and the result goes
     * into item.lables. A tag marked showBoth instead puts its own name and icon on the label and
     * stops the joining. Goods-cut items with progress also get an animated progress bar.
     */
    public void bindTravelItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        {
            View scoreRect = holder.getView(R.id.score_rect);
            ImageView item_score = holder.getView(R.id.item_score);

            View item_score_layout = holder.getView(R.id.item_score_layout);
            if (!TextUtils.isEmpty(item.statusIcon)) {
                scoreRect.setVisibility(View.VISIBLE);
                item_score_layout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.statusIcon, item_score);
            } else {
                scoreRect.setVisibility(View.GONE);
                item_score_layout.setVisibility(View.GONE);
            }
        }
        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            // The exposure id here is the tab plus the item's distinctId, whereas
            // bindRecommendItem passes item.trace.
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", this.tab + "_" + item.distinctId, item.saInfo);
        }

        ImageView item_image = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);

        // Same one-time height derivation and clamp as in bindRecommendItem.
        if (item.height == 0) {
            try {

                item.height = (int) (contentWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {

            }

            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }

        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        // In this layout the image sits in a RelativeLayout, hence the different params cast.
        if (item.height > 0) {
            ((RelativeLayout.LayoutParams) item_image.getLayoutParams()).height = item.height;
        }
        ImageLoader.loadSizedImage(mContext, item.imageUrl, item_image, contentWidth, item.height, item.baseColor);

        TextView travel_location_tv = (TextView) holder.getView(R.id.travel_location_tv);
        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView item_label = (TextView) holder.getView(R.id.item_label);
        // The location icon gets iconWidth by iconHeight bounds and a 3 dp gap before being set,
        // since setCompoundDrawables draws with the bounds as given.
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_wis_location);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        travel_location_tv.setCompoundDrawables(drawable, null, null, null);
        travel_location_tv.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));

        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setHtmlText(travel_location_tv, item.location);
            travel_location_tv.setVisibility(View.VISIBLE);
        } else {
            travel_location_tv.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(item.title)) {
            item_title.setText(item.title);
            item_title.setVisibility(View.VISIBLE);
        } else {
            item_title.setVisibility(View.GONE);

        }

        int tagMaxWidth = this.contentWidth - ViewUtils.dp2px(this.mContext, 16.0f);

        if (item.tv1Config == null) {
            new ArrayList<>();
            // sb collects the joined tag names and becomes item.lables at the end.
            StringBuilder sb = new StringBuilder();
            if (item.tagModel != null) {
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1Tags = item.tagModel.l1Tags;
                    int len = l1Tags.size();
                    for (int i = 0; i < len; i++) {
                        TagModeBean.DetailTagBean tagBean = l1Tags.get(i);
                        if (!TextUtils.isEmpty(tagBean.icon)) {
                            final TagConfig imgConfig = new TagConfig(Type.URL);
                            imgConfig.setImageUrl(tagBean.icon);
                            imgConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                            imgConfig.setImageHeight((int) item_title.getTextSize());
                            TextViewExKt.addTag(item_title, imgConfig);
                        } else {
                            if (!TextUtils.isEmpty(tagBean.name)) {
                                final TagConfig textConfig = new TagConfig(Type.TEXT);
                                textConfig.setText(tagBean.name);
                                textConfig.setHeight((int) item_title.getTextSize());
                                textConfig.setRadius((float) ViewUtils.dp2px(mContext, 3));
                                textConfig.setTextSize(ViewUtils.sp2px(mContext, 9));
                                textConfig.setTopPadding(2);
                                textConfig.setBottomPadding(4);
                                textConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                textConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                                textConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                                TextViewExKt.addTag(item_title, textConfig);
                            }
                        }

                    }
                }
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    float descWidth = 0;
                    List<TagModeBean.DetailTagBean> l2Tags = item.tagModel.l2Tags;
                    // 拼接标签文字，直到超出可用宽度
                    for (TagModeBean.DetailTagBean tagBean : l2Tags) {

                        // showBoth ends the loop at once, so tags after it are ignored and
                        // item.lables gets whatever sb held up to that point.
                        if (tagBean.showBoth) {
                            if (!TextUtils.isEmpty(tagBean.name)) {
                                ViewUtils.setHtmlText(item_label, tagBean.name);
                            }
                            if (!TextUtils.isEmpty(tagBean.icon)) {
                                final TagConfig imgConfig = new TagConfig(Type.URL);
                                imgConfig.setImageUrl(tagBean.icon);
                                imgConfig.setMarginRight(ViewUtils.dp2px(mContext, 3));
                                imgConfig.setImageHeight((int) item_title.getTextSize());
                                TextViewExKt.addTag(item_label, imgConfig);
                                item.listConfig = imgConfig;
                            }
                            break;
                        } else {
                            if (!TextUtils.isEmpty(tagBean.name)) {
                                // Each candidate name is measured after HTML rendering, with a
                                // fresh paint at the size from textSizePx(12), and a space is
                                // counted before every name but the first.
                                TextPaint paint = new TextPaint();
                                paint.setTextSize(ViewUtils.textSizePx(this.mContext, 12.0f));
                                CharSequence charSequence;
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    charSequence = Html.fromHtml(tagBean.name, null, new HtmlTagHandler());
                                } else {
                                    charSequence = Html.fromHtml(tagBean.name, null, new HtmlTagHandler());
                                }

                                float f = paint.measureText(charSequence, 0, charSequence.length());
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    f += paint.measureText(" ", 0, 1);
                                }
                                // Strictly less than the limit is required. After each accepted
                                // name the whole joined string is rendered and measured again, so
                                // descWidth holds the full label's width rather than a running
                                // sum. Example: tagMaxWidth 484, a current width of 400 and a next
                                // name that measures 90 px with its space give 490, so the loop
                                // stops and that name and all later ones are dropped.
                                if (descWidth + f < tagMaxWidth) {
                                    if (!TextUtils.isEmpty(sb.toString())) {
                                        sb.append(" ");
                                    }
                                    sb.append(tagBean.name);
                                    descWidth = 0;
                                    paint.setTextSize(ViewUtils.textSizePx(this.mContext, 12.0f));
                                    charSequence = Html.fromHtml(sb.toString(), null, new HtmlTagHandler());
                                    descWidth += paint.measureText(charSequence, 0, charSequence.length());
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // An empty result hides the label below unless listConfig was set by a
                    // showBoth tag.
                    item.lables = sb.toString();
                }


            }
        }


        if (item.listConfig != null) {
            item_label.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.lables)) {
                ViewUtils.setHtmlText(item_label, item.lables);
                item_label.setVisibility(View.VISIBLE);
            } else {
                item_label.setVisibility(View.GONE);
            }


        }
        TextView item_price = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            item_price.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(item_price, item.price);
            item_price.measure(0, 0);
            item_price.getMeasuredWidth();
        } else {

            item_price.setVisibility(View.GONE);
        }


        TextView item_tag1_1 = (TextView) holder.getView(R.id.item_tag1_1);
        TextView item_tag1_2 = (TextView) holder.getView(R.id.item_tag1_2);
        LinearLayout item_tag1_over = (LinearLayout) holder.getView(R.id.item_tag1_over);

        String tag1_1 = "", tag1_2 = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tag1_1 = item.tagModel.l4Tags.get(0).originName;
            }


            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                tag1_2 = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(item_tag1_over, tag1_1, tag1_2, item_tag1_1, item_tag1_2);


        final RelativeLayout item_cut_layout = (RelativeLayout) holder.getView(R.id.item_cut_layout);

        // Only "goods_cut" items with a positive cutProgress show the cut bar; every other case
        // hides item_cut_layout so a recycled holder does not keep it.
        final boolean istt = TextUtils.equals("goods_cut", item.viewType);
        if (istt) {
            if (item.cutProgress > 0) {

                TextView i_goods_text_cut_div_tv = (TextView) holder.getView(R.id.i_goods_text_cut_div_tv);
                final View i_goods_glean_img = holder.getView(R.id.i_goods_glean_img);
                final View i_goods_glean_light_img = holder.getView(R.id.i_goods_glean_light_img);


                final ImageView i_goods_cut_img = (ImageView) holder.getView(R.id.i_goods_cut_img);
                item_cut_layout.setVisibility(View.VISIBLE);
                String allUrlg = "https://static.letu.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1";
                ImageLoader.loadRawImage(this.mContext, allUrlg, i_goods_cut_img);
                // cutProgress is used directly as the width fraction of the glean image's width.
                animateCutProgress(i_goods_glean_img, i_goods_glean_light_img, i_goods_cut_img, item.cutProgress);

            } else {

                item_cut_layout.setVisibility(View.GONE);

            }
        } else {
            item_cut_layout.setVisibility(View.GONE);
        }


    }

    /**
     * Waits 100 ms so fillView has been laid out and has a width by the time resizeWidthByRatio
     * reads it.
     */
    public final void animateCutProgress(View fillView, View strokeView, ImageView i_goods_cut_img, float ratio) {
        fillView.postDelayed(() -> resizeWidthByRatio(fillView, ratio, strokeView, i_goods_cut_img), 100L);
    }

    /**
     * Binds the full card of item type 2, which has two faces: suggest items show the unused
     * layout with a location chip, prices, discount and commission, while every other item shows
     * the normal layout, where travel items also get a location line. Image, refer icon, media
     * badges, title, sub-title, location, author with likes and the dislike button are bound
     * before the split and are shared by both faces.
     */
    public void bindFullItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", this.tab + "_" + item.distinctId, item.saInfo);
        }

        ImageView item_image = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);

        // Only the upper bound is applied here, unlike the other two binders, so short images keep
        // their computed height.
        if (item.height == 0) {
            try {

                item.height = (int) (contentWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {

            }
            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            }
        }

        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        if (item.height > 0) {
            ((FrameLayout.LayoutParams) item_image.getLayoutParams()).height = item.height;
        }
        ImageLoader.loadSizedImage(mContext, item.imageUrl, item_image, contentWidth, item.height, item.baseColor);
        ImageView referItemIcon = (ImageView) holder.getView(R.id.f_refer_img);
        CardView card_first = (CardView) holder.getView(R.id.card_first);
        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams)
                card_first.getLayoutParams();
        // The refer icon brings a 4 dp top margin on the card; without it the margin is reset to 0
        // so a recycled holder does not keep the gap.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            referItemIcon.setVisibility(View.VISIBLE);
            constraintLayout.topMargin = ViewUtils.dp2px(this.mContext, 4);
            String url = !TextUtils.isEmpty(item.referItemIcon) ? item.referItemIcon : "http://alpha-2115.letu.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1";
            ImageLoader.loadImage(mContext, url, referItemIcon);
        } else {
            constraintLayout.topMargin = ViewUtils.dp2px(this.mContext, 0);
            referItemIcon.setVisibility(View.GONE);
        }
        card_first.setLayoutParams(constraintLayout);
        ImageView item_top_play_img = (ImageView) holder.getView(R.id.item_top_play_img);
        ImageView item_top_multi_img = (ImageView) holder.getView(R.id.item_top_multi_img);
        // The multi badge is hidden first, so it can never show together with the play badge:
        // mediaType 1 shows play, otherwise more than one place shows multi.
        item_top_multi_img.setVisibility(View.GONE);
        if (item.mediaType == 1) {

            item_top_play_img.setVisibility(View.VISIBLE);
        } else {
            item_top_play_img.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                item_top_multi_img.setVisibility(View.VISIBLE);
            }
        }
        TextView item_title = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        // The title falls back to the comment text when it is empty, and hides only when both are
        // empty.
        if (!TextUtils.isEmpty(item.title)) {
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(item.title);
        } else {
            if (!TextUtils.isEmpty(item.comment)) {
                item_title.setVisibility(View.VISIBLE);
                item_title.setText(item.comment);
            } else {
                item_title.setVisibility(View.GONE);
            }

        }
        TextView item_jk_sub_title = (TextView) holder.getView(R.id.item_jk_sub_title);
        if (item_jk_sub_title != null) {
            // The sub-title is hidden for "cutitem" items. Its left icon is loaded asynchronously
            // and sized by setTopLabelIcon, and cleared when there is no icon so a recycled view
            // drops the old one.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                item_jk_sub_title.setVisibility(View.VISIBLE);
                item_jk_sub_title.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(this.mContext, item.cutJoinedIcon, bitmap -> setTopLabelIcon(item_jk_sub_title, bitmap));
                } else {
                    item_jk_sub_title.setCompoundDrawables(null, null, null, null);
                }
            } else {
                item_jk_sub_title.setVisibility(View.GONE);
            }
        }
        TextView loc_tv = (TextView) holder.getView(R.id.travel_location_tv);
        // Distance takes priority over location; both share loc_tv.
        if (!TextUtils.isEmpty(item.distance)) {
            loc_tv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(loc_tv, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            loc_tv.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(loc_tv, item.location);
        } else {
            loc_tv.setVisibility(View.GONE);
        }
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_wis_location);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        loc_tv.setCompoundDrawables(drawable, null, null, null);
        loc_tv.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));
        // With an author, the like block is wired to clickView with the item as tag; a likeNum of
        // 0 shows the placeholder word without the number typeface, any other count uses
        // numberTypeface.
        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView author_img = holder.getView(R.id.author_img);
            if (item.honorLevel == 1) {
                author_img.setVTag(true, 7);
            } else {
                author_img.setVTag(false, 7);
            }
            ImageLoader.loadImage(mContext, item.authorIcon, author_img);
            LinearLayout like_layout = (LinearLayout) holder.getView(R.id.like_layout);
            ImageView like_img = (ImageView) holder.getView(R.id.like_img);
            TextView like_btn = (TextView) holder.getView(R.id.like_btn);
            holder.setText(R.id.author_name_tv, item.authorName);
            if (item.likeNum == 0) {
                like_btn.setText("赞");
                like_btn.setTypeface(null);
            } else {
                like_btn.setTypeface(numberTypeface);
                like_btn.setText(item.likeNum + "");
            }
            if (item.like) {
                like_img.setSelected(true);
            } else {
                like_img.setSelected(false);
            }
            like_layout.setOnClickListener(this);
            like_layout.setTag(item);
            author_img.setVisibility(View.VISIBLE);
            like_layout.setVisibility(View.VISIBLE);
            holder.setGone(R.id.author_name_tv, true);
        } else {
            holder.setGone(R.id.author_img, false);
            holder.setGone(R.id.author_name_tv, false);
            holder.setGone(R.id.like_layout, false);
        }

        ImageView more_unlike_ivp = (ImageView) holder.getView(R.id.more_unlike_ivp);
        RelativeLayout.LayoutParams moreParams = null;
        if (more_unlike_ivp != null) {
            moreParams = (RelativeLayout.LayoutParams) more_unlike_ivp.getLayoutParams();
            // The dislike button stores the item and its adapter position under keyed tags and
            // routes clicks to this fragment.
            if (item.showDislikeButton) {
                more_unlike_ivp.setVisibility(View.VISIBLE);
                more_unlike_ivp.setTag(R.id.delete_item_tag, item);
                more_unlike_ivp.setTag(R.id.delete_item_pos_tag, holder.getAdapterPosition());
                more_unlike_ivp.setOnClickListener(this);
            } else {
                more_unlike_ivp.setVisibility(View.GONE);
            }
        }


        RelativeLayout normalLayout = (RelativeLayout) holder.getView(R.id.normal_layout_v);
        ConstraintLayout timeoutLayout = (ConstraintLayout) holder.getView(R.id.unused_layout);
        TextView unusedLoc = (TextView) holder.getView(R.id.unused_loc);
        RelativeLayout hotelLocLayout = (RelativeLayout) holder.getView(R.id.hotel_loc_layout);
        TextView locTv1 = (TextView) holder.getView(R.id.tv_loc_1);
        TextView locTv2 = (TextView) holder.getView(R.id.tv_loc_2);
        // Location views start hidden on every bind; the branches below show only the ones that
        // apply.
        unusedLoc.setVisibility(View.GONE);
        hotelLocLayout.setVisibility(View.GONE);
        LinearLayout travel_main_layout = (LinearLayout) holder.getView(R.id.travel_main_layout);
        TextView travel_location_tv = (TextView) holder.getView(2131299450);
        travel_location_tv.setVisibility(View.GONE);
        if (TextUtils.equals("suggest_item", item.viewType)) {
            loc_tv.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) travel_main_layout.getLayoutParams()).topMargin = labelMarginTop;
            if (moreParams != null) {
                moreParams.bottomMargin = ViewUtils.dp2px(this.mContext, 10);
            }

            if (!TextUtils.isEmpty(item.unionType)) {
                // unionType picks the location chip: club shows location on a red chip; hotel and
                // prodHotel show two location lines when there are at least two locations, or one
                // on a blue chip; any other type shows location on a blue chip. A null or empty
                // unionType shows none.
                switch (item.unionType) {
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            unusedLoc.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(unusedLoc, item.location);
                            unusedLoc.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red_10));
                        }
                        break;
                    case "hotel":
                    case "prodHotel":
                        if (item.locations != null && item.locations.size() > 0) {
                            if (item.locations.size() > 1) {
                                unusedLoc.setVisibility(View.GONE);
                                hotelLocLayout.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(locTv1, item.locations.get(0));
                                ViewUtils.setHtmlText(locTv2, item.locations.get(1));
                            } else {
                                unusedLoc.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(unusedLoc, item.locations.get(0));
                                unusedLoc.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_10));
                            }
                        }

                        break;
                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            unusedLoc.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(unusedLoc, item.location);
                            unusedLoc.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_10));
                        }
                        break;
                }
            }

            timeoutLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);


            TextView item_new_real_price = (TextView) holder.getView(R.id.item_new_real_price);
            if (!TextUtils.isEmpty(item.price)) {
                item_new_real_price.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(item_new_real_price, item.price);
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    // The unit icon is loaded asynchronously and placed left of the price with the
                    // bottom label size, or cleared when absent.
                    ImageLoader.loadBitmap(this.mContext, item.unitIcon, bitmap -> setBottomLabelIcon(item_new_real_price, bitmap));
                } else {
                    item_new_real_price.setCompoundDrawables(null, null, null, null);
                }
            } else {
                item_new_real_price.setVisibility(View.GONE);
            }
            TextView tv_ny = (TextView) holder.getView(R.id.tv_ny);
            // The discount is hidden for "distrib" items even when it has text.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                tv_ny.setText(item.discount);
                tv_ny.setVisibility(View.VISIBLE);
            } else {
                tv_ny.setVisibility(View.GONE);
            }
            TextView item_new_ori_price = (TextView) holder.getView(R.id.item_new_ori_price);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setHtmlText(item_new_ori_price, item.marketPrice);
                item_new_ori_price.setVisibility(View.VISIBLE);
            } else {
                item_new_ori_price.setVisibility(View.GONE);
            }
            LinearLayout item_view_distrib_layout = (LinearLayout) holder.getView(R.id.item_view_distrib_layout);
            TextView item_view_distrib_commission = (TextView) holder.getView(R.id.item_view_distrib_commission);
            if (!TextUtils.isEmpty(item.commission)) {
                item_view_distrib_layout.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(item_view_distrib_commission, item.commission);
            } else {
                item_view_distrib_layout.setVisibility(View.GONE);
            }
        } else {
            timeoutLayout.setVisibility(View.GONE);
            unusedLoc.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);

            // Travel items take labelMarginTop and a 10 dp bottom margin on the dislike button and
            // show their location in the travel line instead of loc_tv; all other items reset both
            // margins to 0.
            if (TextUtils.equals("travel", item.viewType)) {
                ((RelativeLayout.LayoutParams) travel_main_layout.getLayoutParams()).topMargin = labelMarginTop;
                if (moreParams != null) {
                    moreParams.bottomMargin = ViewUtils.dp2px(this.mContext, 10);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setHtmlText(travel_location_tv, item.location);
                    travel_location_tv.setVisibility(View.VISIBLE);
                } else {
                    travel_location_tv.setVisibility(View.GONE);
                }
                loc_tv.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) travel_main_layout.getLayoutParams()).topMargin = 0;
                if (moreParams != null) {
                    moreParams.bottomMargin = 0;
                }
            }
        }

    }

    /**
     * Fills and sizes the overflow popup before it is shown. Width is the largest estimate of
     * title length × 14 sp + 46 dp, floored at 70 dp; height is 35 dp per button. Example at
     * density 3 with three buttons whose longest title has 4 characters: 4 × 42 + 138 = 306 px
     * wide against a 210 px floor, and 3 × 105 = 315 px high. A null list still sizes for one row.
     */
    public final void showMoreButtonsPopup(List<ButtonBean> moreBtns, PassAppointItemBean item) {
        int minWidth = ViewUtils.dp2px(this.mContext, 70);
        int len;
        if (moreBtns != null) {
            len = moreBtns.size();
            for (int i = 0; i < len; i++) {
                ButtonBean button = moreBtns.get(i);
                int buttonWidth = button.title.length() * ViewUtils.sp2px(this.mContext, 14) + ViewUtils.dp2px(this.mContext, 46);
                if (buttonWidth > minWidth) {
                    minWidth = buttonWidth;
                }

            }
        } else {
            len = 1;
        }

        // A new adapter is created for each show and captures item, so every popup row acts on the
        // appointment the popup was opened for.
        popupAdapter = new TelnetorAdapter<ButtonBean>(R.layout.pass_me_more_popup_item) {
            @Override
            public void convert(BaseViewHolder holder, final ButtonBean button) {
                TextView item_viop_name = (TextView) holder.getView(R.id.item_viop_name);
                item_viop_name.setText(button.title);
                View view_item_v_op_line = holder.getView(R.id.view_item_v_op_line);
                // A divider shows under every row except the last.
                if (holder.getAbsoluteAdapterPosition() < popupAdapter.getItemCount() - 1) {
                    view_item_v_op_line.setVisibility(View.VISIBLE);
                } else {
                    view_item_v_op_line.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener((v) -> {
                    runAction(button, item, v);
                });
            }

            // Runs the button's action first and then closes the popup.
            private void runAction(ButtonBean button, PassAppointItemBean item, View v) {
                handleButtonAction(button, item);
                if (moreButtonsPopup != null) {
                    moreButtonsPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        };
        popupAdapter.setItems(moreBtns);
        popupRecycler.setLayoutManager(new LinearLayoutManagerWrapper(this.mContext));
        popupRecycler.setAdapter(popupAdapter);
        moreButtonsPopup.setHeight(ViewUtils.dp2px(this.mContext, 35) * len);
        moreButtonsPopup.setWidth(minWidth);

    }

    /**
     * The confirm button submits the cancellation with the bean's voucher number and cancel type
     * and then closes the dialog. The texts depend on cancelType: normal_cancel has a separate
     * left text for shopCard orders, hotel_appoint_cancel has its own message, and any other type
     * passes an empty bundle.
     */
    public void showAfterSaleCancelDialog(AfterSaleCancelBean item) {
        afterSalesCancelDialog = new AfterSalesCancelDialog();
        afterSalesCancelDialog.setCancelable(true);
        afterSalesCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button) {
                    if (item != null) {
                        submitCancelAfterSale(item.voucherNo, item.cancelType);
                    }
                    afterSalesCancelDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        if (TextUtils.equals("normal_cancel", item.cancelType)) {
            if (TextUtils.equals("shopCard", item.bizType)) {
                bundle.putString("leftText", "订单享受");
            } else {
                bundle.putString("leftText", "你当前享受");
            }
            bundle.putString("rightText", "免费取消");
            bundle.putString("messageTag", "如果你有新的出行计划，可以在取消后重新预约");
        } else if (TextUtils.equals("hotel_appoint_cancel", item.cancelType)) {
            bundle.putString("leftText", "你当前享受");
            bundle.putString("rightText", "免费取消预定");
            bundle.putString("messageTag", "因酒店已确认预约并留房，取消需酒店处理。请耐心等待如临近入住日期，建议主动联络酒店处理取消申请");

        }
        showDialog(bundle, afterSalesCancelDialog);

    }

    /**
     * Confirm fetches the order's timed-out vouchers, which then opens the after-sale page
     * directly or a voucher picker.
     */
    public void showTimeOutCancelDialog(String orderNo) {
        timeOutCancelDialog = new AfterSalesTimeOutCancelDialog();
        timeOutCancelDialog.setCancelable(true);
        timeOutCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button) {
                    fetchTimeOutVouchers(orderNo);
                    timeOutCancelDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        showDialog(new Bundle(), timeOutCancelDialog);
    }

    /**
     * Confirm joins the picked vouchers with commas into one after-sale page request; the page
     * host is chosen by testing AppConfig.host for one domain. With nothing picked, a hint is
     * shown and the dialog stays open.
     */
    public void showVouchersDialog(ArrayList<AfterSaleVoucherBean> list) {
        vouchersDialog = new AfterSalesVouchersDialog();
        vouchersDialog.setCancelable(true);
        vouchersDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button) {
                    ArrayList selectedVouchers = vouchersDialog.getSelectedVouchers();
                    if (!selectedVouchers.isEmpty()) {
                        String join = TextUtils.join(",", selectedVouchers);
                        if (AppConfig.host.contains("letu.example")) {
                            goActionPage("https://m.letu.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit=" + join);
                        } else {
                            goActionPage("https://pre.letu-pre.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit=" + join);
                        }
                        vouchersDialog.dismiss();
                    } else {
                        ToastUtils.show("请选择要取消的券");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Bundle bundle = new Bundle();
        // The voucher list reaches the dialog as JSON in its arguments.
        bundle.putString("jsonData", JsonUtils.toJson(list));
        showDialog(bundle, vouchersDialog);
    }

    /**
     * Central dispatch for row buttons and overflow rows: the optional toast shows first, then
     * button.action picks the effect. 0 opens the url; 1 and 5 run the location-gated verification
     * after a GPS check; 2 fetches store phones; 3 opens the shop page; 4 confirms before
     * cancelling; 8 shows the QR code; 9, 10 and 12 show configured dialogs; 13 loads after-sale
     * cancel details; 14 starts the timeout cancel. Any other code does nothing.
     */
    public final void handleButtonAction(ButtonBean button, PassAppointItemBean item) {
        if (!TextUtils.isEmpty(button.toast)) {
            ToastUtils.show(button.toast);
        }
        switch (button.action) {
            case 0:
                goActionPage(button.url);
                break;
            case 1:
                // When GPS is off, isGpsEnabled has already opened the location settings and
                // nothing more happens, so the user must tap again.
                if (isGpsEnabled()) {
                    showToastDialog("加载中");
                    // Path 1 reaches location with an empty verifyNo, so after locating
                    // checkVoucherOrScan opens the scanner directly.
                    checkAppointmentVerify(item.verifyNo, item);
                }
                break;
            case 2:
                callAppoint(item.verifyNo, item.url);
                break;
            case 3:
                openShopPage(item.shopId, item.shopName, item.tag, button, true);
                if (!TextUtils.isEmpty(item.shopId)) {
                    HashMap<String, Object> xxxx = new HashMap<>();
                    xxxx.put("shopId", item.shopId);
                    AnalyticsTracker.getInstance().trackWithProps("appoint_title_recommend_page_write_ugc_button_click", xxxx);
                } else {
                    AnalyticsTracker.getInstance().track("appoint_title_recommend_page_write_ugc_button_click");
                }
                break;
            case 4:
                showCancelConfirmDialog(button, item);
                break;

            case 5:
                if (isGpsEnabled()) {
                    showToastDialog("加载中");
                    // Path 5 keeps the verifyNo, so after locating checkVoucherOrScan first asks
                    // the server for the voucher notice, and scanning starts from that dialog.
                    checkLocationPermission(item, item.verifyNo);
                }
                break;
            case 8:
                showQrDialog(button.extInfo);
                break;
            case 9://普通对话框
                showCommonDialog(button);
                break;
            case 10:
                showCountdownDialog(button);
                break;
            case 12:
                showHttpResultDialog(button);
                break;
            case 13:
                cancelConfirm(item.verifyNo);
                break;
            case 14:
                showTimeOutCancelDialog(item.orderNo);
                break;
            default:
                break;
        }
    }

    /**
     * OK sends the transfer cancel to button.url with actionParam. Default texts are filled only
     * when extInfo exists; a button without extInfo passes an empty bundle and no OK color.
     */
    public void showHttpResultDialog(ButtonBean button) {
        resultDialog = new HttpResultDialog();
        resultDialog.setCancelable(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.http_result_cancel) {
                    resultDialog.dismiss();
                } else if (id == R.id.http_result_ok) {
                    cancelTransfer(button.url, button.actionParam);
                    resultDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        Bundle args = new Bundle();
        resultDialog.setTitleVisible(false);
        HashMap<String, String> extInfo = button.extInfo;
        if (extInfo != null) {
            String title = extInfo.get("title");
            String leftText = button.extInfo.get("leftText");
            String rightText = button.extInfo.get("rightText");
            String content = button.extInfo.get("content");
            args.putString("titleTag", TextUtils.isEmpty(title) ? "提示" : title);
            args.putString("messageTag", TextUtils.isEmpty(content) ? "" : content);
            args.putString("okTag", TextUtils.isEmpty(rightText) ? "确定" : rightText);
            args.putString("cancelTag", TextUtils.isEmpty(leftText) ? "取消" : leftText);
            resultDialog.setOkColor(ContextCompat.getColor(this.mContext, R.color.ff853f));

        }
        showDialog(args, resultDialog);
    }

    /**
     * No numbers: a toast, then after 1.5 s the customer service chat is requested. One entry:
     * call it, or open the store page when its phone is empty. Several entries: let the user pick.
     */
    public final void callStore(ArrayList<AppointMobileBean> list, String storeUrl) {
        if (list.isEmpty()) {
            ToastUtils.show("门店暂无电话，请去咨询在线客服哦");
            recyclerView.postDelayed(() -> fetchKefu(), 1500L);
        } else if (list.size() == 1) {
            AppointMobileBean bean = list.get(0);
            if (!TextUtils.isEmpty(bean.phone)) {
                PhoneUtils.call(this.mContext, bean.phone);
            } else {
                goActionPage(storeUrl);
            }
        } else {
            showMobileListDialog(list);
        }

    }

    /**
     * Same wiring as showCommonDialog, but the dialog counts down, shows a success icon and cannot
     * be closed by touching outside; texts missing from extInfo leave those keys out of the
     * bundle.
     */
    public final void showCountdownDialog(ButtonBean operateButtonBean) {
        countdownDialog = new CommonDialog();
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog.setOnClickListener((v) -> {
            onCountdownDialogClick(operateButtonBean, v);
        });

        Bundle args = new Bundle();
        args.putBoolean("countDown", true);
        args.putInt("dialogIcon", R.drawable.ic_dialog_success);
        HashMap<String, String> extInfo = operateButtonBean.extInfo;
        if (extInfo != null) {
            String content = extInfo.get("content");
            if (!TextUtils.isEmpty(content)) {
                args.putString("messageTag", content);
            }
            String leftText = operateButtonBean.extInfo.get("leftText");
            if (!TextUtils.isEmpty(leftText)) {
                args.putString("cancelTag", leftText);
            }
            String rightText = operateButtonBean.extInfo.get("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                args.putString("okTag", rightText);
            }
        }
        showDialog(args, countdownDialog);
    }

    /**
     * Cancels with the appointment's verifyNo and token; any non-null response reloads the list
     * and broadcasts a profile update, and a failure only clears the loading toast.
     */
    public final void cancelAppoint(PassAppointItemBean bean) {
        HashMap<String, String> xxxx = new HashMap<>();
        if (bean != null) {
            xxxx.put("verifyNo", "" + bean.verifyNo);
            xxxx.put("vToken", "" + bean.token);

        }
        HttpUtil.request(this, passService.userAppointCancel(xxxx), new HttpResponse<VerifyBean>() {
            @Override
            public void onSuccess(VerifyBean resp) {
                dismissToastDialog();
                if (resp != null) {
                    showOnlyView(v_loading);
                    loading = false;
                    loadData(true);

                    mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Confirm dismisses first and then cancels. An extInfo "cancelStr" key replaces the default
     * warning text whenever the key exists, whatever its value.
     */
    public final void showCancelConfirmDialog(ButtonBean operateButtonBean, PassAppointItemBean item) {
        cancelResultDialog = new HttpResultDialog();
        cancelResultDialog.setCanceledOnTouchOutside(true);
        cancelResultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.http_result_cancel) {
                    cancelResultDialog.dismiss();
                } else if (id == R.id.http_result_ok) {
                    cancelResultDialog.dismiss();
                    cancelAppoint(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        String content = "名额有限，一旦取消有可能无法再预约上，确认要取消吗？";
        if (operateButtonBean != null) {
            HashMap<String, String> extInfo = operateButtonBean.extInfo;
            if (extInfo != null && extInfo.containsKey("cancelStr")) {
                content = operateButtonBean.extInfo.get("cancelStr");
            }
        }
        args.putString("messageTag", content);
        args.putString("cancelTag", "取消");
        args.putString("okTag", "确定");
        showDialog(args, cancelResultDialog);
    }


    /**
     * Cancels a pending verification for the voucher; the response message is shown only when data
     * is true, and the list is not reloaded.
     */
    public final void cancelVerify(String voucherNo) {
        showToastDialog("取消打卡");
        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            xxxx.put("verifyNo", voucherNo);
        }
        HttpUtil.request(this, passService.userVerifyCancel(xxxx), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity resp) {
                dismissToastDialog();
                if (resp != null) {
                    Object data = resp.data;
                    if (data != null && (Boolean) data) {
                        ToastUtils.show("" + resp.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }


    /**
     * The numbers go in as a parcelable list under "mobiles"; onCallDialogClick reads the chosen
     * one from the clicked view's tag.
     */
    public final void showMobileListDialog(ArrayList<AppointMobileBean> list) {
        callDialog = new AppointCallDialog();
        callDialog.setOnClickListener((v) -> {
            onCallDialogClick(v);
        });

        Bundle args = new Bundle();
        args.putParcelableArrayList("mobiles", list);
        showDialog(args, callDialog);
    }

    /**
     * Two phases share one list. While useOffsetPaging is true, appointments are loaded by offset (pageIndex).
     * After that, recommendations are loaded by page number. An empty abTestTag first fetches the
     * group tag, and group "a" loads no recommendations at all.
     */
    @Override
    public void requestData(boolean refresh) {
        if (useOffsetPaging) {
            // Tagged with this fragment plus the tab, unlike the other requests here, which pass
            // only the fragment.
            HttpUtil.request(this + tab, passService.userMyAppointments(paramMap), new HttpResponse<MyAppointmentBean>() {
                @Override
                public void onSuccess(MyAppointmentBean bean) {
                    if (bean != null) {
                        // On refresh the old items and footer are removed before new ones arrive,
                        // and the host activity's tips update for this tab; mContext has to be a
                        // MyBookActivity for the cast.
                        if (refresh) {
                            multiAdapter.getData().clear();
                            multiAdapter.notifyDataSetChanged();
                            multiAdapter.removeFooterView(footerView);
                            ((MyBookActivity) mContext).setTips(bean.concernGzh, tab);
                        }
                        // The header is removed before being added so it never appears twice;
                        // without a banner its state is left as it was.
                        if (!TextUtils.isEmpty(bean.banner)) {
                            multiAdapter.removeHeaderView(headerView);
                            multiAdapter.addHeaderView(headerView);
                            headerView.setOnClickListener(MyAppointNewBookFragment.this);
                            headerView.setTag(bean.url);
                            headerView.setVisibility(View.VISIBLE);
                        }
                        UserCollections collections = (UserCollections) bean.result;
                        // Results go on only when non-empty, so an empty appointment page neither
                        // replaces the list nor stops the refresh here; the phase switch below
                        // moves on to recommendations, and fetchRecommend finishes the refresh.
                        if (collections.result != null && !collections.result.isEmpty()) {
                            showOnlyView(v_content);
                            finishRefresh();
                            handleResult((UserCollections) bean.result, refresh);
                        }
                        // 预约列表没有更多时，转为加载推荐列表
                        if (!((UserCollections) bean.result).hasNext) {
                            // Both counters are reset and a load is chained at once, which
                            // interceptLoad now builds as a recommendation page request.
                            useOffsetPaging = false;
                            pageIndex = 0;
                            pageNum = 1;
                            loadData(false);
                        } else {
                            useOffsetPaging = true;
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode code) {
                    // On failure the load-failed view is shown and, while the fragment is
                    // attached, the error view becomes the adapter's empty view.
                    showOnlyView(v_loadfailed);
                    finishLoading(refresh);
                    if (isAdded()) {
                        showErrorState();
                    }
                }
            });
        } else if (TextUtils.isEmpty(abTestTag)) {
            // With no group yet, the tag fetch runs first and starts the load again itself unless
            // the group is "a".
            fetchAbTestTag();
        } else if (!TextUtils.equals("a", abTestTag)) {
            // Group "a" reaches no branch, so no request is made.
            fetchRecommend();
        }
    }

    /**
     * Text defaults come from the dialog when extInfo lacks content, leftText or rightText;
     * touching outside does not close it.
     */
    public final void showCommonDialog(ButtonBean operateButtonBean) {
        cancelDialog = new CommonDialog();
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setOnClickListener((v) -> {
            onCancelDialogClick(operateButtonBean, v);
        });

        Bundle args = new Bundle();
        HashMap<String, String> extInfo = operateButtonBean.extInfo;
        if (extInfo != null) {
            String content = extInfo.get("content");
            if (!TextUtils.isEmpty(content)) {
                args.putString("messageTag", content);
            }
            String leftText = operateButtonBean.extInfo.get("leftText");
            if (!TextUtils.isEmpty(leftText)) {
                args.putString("cancelTag", leftText);
            }
            String rightText = operateButtonBean.extInfo.get("rightText");
            if (!TextUtils.isEmpty(rightText)) {
                args.putString("okTag", rightText);
            }
        }
        showDialog(args, cancelDialog);
    }

    @Override
    public void initAdapter() {
        // Column width removes 8 dp per screen side and four 3 dp gaps, then halves. A 1080 px
        // screen at density 3 gives (1080 − 48 − 36) / 2 = 498, so suggest, minimum and maximum
        // image heights become 540, 369 and 664.
        int width = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8.0f) * 2 - ViewUtils.dp2px(mContext, 3.0f) * 4) / 2;
        contentWidth = width;
        suggestImageHeight = (int) (width * 1.0857143f);
        minImageHeight = (int) (width * 0.74285716f);
        maxImageHeight = (int) (width * 1.3333334f);
        iconHeight = ViewUtils.dp2px(mContext, 8.0f);
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        topLabelWidth = ViewUtils.dp2px(mContext, 7.0f);
        topLabelHeight = ViewUtils.dp2px(mContext, 8.0f);
        bottomLabelWidth = ViewUtils.dp2px(mContext, 9.0f);
        bottomLabelHeight = iconHeight;
        numberTypeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        maxTextWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 132.0f) - ViewUtils.dp2px(mContext, 20.0f);
        tagSpacing = ViewUtils.dp2px(mContext, 3.0f);
        multiAdapter = new TelnetorMultiAdapter<IndexRecommendItemBean>(null) {
            {
                // Types 2, 5, 6, 7, 8 and 11 each get a layout; 7 and 8 both bind as empty items.
                addItemType(2, 2131493353);
                addItemType(5, 2131493291);
                addItemType(6, 2131493543);
                addItemType(7, 2131493306);
                addItemType(8, 2131493031);
                addItemType(11, 2131493292);
            }

            @Override
            public void convert(BaseViewHolder holder, IndexRecommendItemBean bean) {
                new StringBuilder().append("==item.getItemType=").append(bean.getItemType());
                // Every item view routes clicks to this fragment with the bean as tag; appointment
                // rows set their own listeners inside the card.
                holder.itemView.setOnClickListener(MyAppointNewBookFragment.this);
                holder.itemView.setTag(bean);
                // Binding errors are caught and printed, so one malformed item does not stop the
                // list; that item stays partly bound.
                try {
                    switch (bean.getItemType()) {
                        case 2:
                            bindFullItem(holder, bean);
                            break;
                        case 11:
                            bindRecommendItem(holder, bean);
                            break;
                        case 5:
                            bindTravelItem(holder, bean);
                            break;
                        case 6:
                            bindAppointmentCard((MyAppointmentEntity) bean, holder);
                            break;
                        case 7:
                        case 8:
                            bindEmptyItem(holder, bean);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setAdapter(multiAdapter);
        int space = ViewUtils.dp2px(mContext, 4.0f);
        // 4 dp spacing between grid items.
        itemDecoration = new SpaceItemDecorationNew(space, ViewUtils.dp2px(mContext, 4.0f), 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * On success the list reloads and the scan dialog closes; a failure leaves the dialog open and
     * does nothing else.
     */
    public final void confirmAppointment(String voucherNo) {
        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            xxxx.put("verifyNo", voucherNo);
        }
        HttpUtil.request(this, passService.userAppointmentConfirm(xxxx), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity resp) {
                if (resp != null) {
                    loading = false;
                    loadData(true);
                    showOnlyView(v_loading);
                    if (scanDialog != null) {
                        scanDialog.dismiss();
                        scanDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    /**
     * Only the first server button is used: it supplies the countdown seconds and the OK text.
     * Action 1 makes the dialog non-cancelable and adds a close button, so the user has to scan or
     * close it explicitly; any other action allows back and outside taps. Without buttons neither
     * setting is applied.
     */
    public final void showNoticeDialog(ProtocolContentBean data, PassAppointItemBean item) {
        Bundle bundle = new Bundle();
        noticeDialog = new NoticeDialog();
        noticeDialog.setOnClickListener((v) -> {
            onNoticeDialogClick(data, item, v);
        });
        bundle.putString("titleTag", data.title);
        bundle.putString("messageTag", data.comment);
        bundle.putString("tips", data.tip);
        bundle.putBoolean("heightWrap", true);
        List<ProtocolContentBean.BtnsEntity> btns = data.btns;
        if (btns != null && btns.size() > 0) {
            if (data.btns.get(0).action == 1) {
                bundle.putBoolean("showClose", true);
                noticeDialog.setCancelable(false);
                noticeDialog.setCanceledOnTouchOutside(false);
            } else {
                noticeDialog.setCancelable(true);
                noticeDialog.setCanceledOnTouchOutside(true);
            }
            bundle.putInt("count", data.btns.get(0).second);
            bundle.putString("okTag", data.btns.get(0).title);
        }
        showDialog(bundle, noticeDialog);
    }

    /**
     * Gets the map SDK key from the server. An empty key or a failed request skips locating and
     * continues the check directly, so location is a best-effort step.
     */
    public final void fetchAmapKey(PassAppointItemBean item, String verifyNo) {
        HashMap<String, Object> xxxx = new HashMap<>();
        xxxx.put("mapTypeCode", 1);
        xxxx.put("mapInterfaceCode", 9);
        HttpUtil.request(this, homeService.amapKeyApi(xxxx), new HttpResponse<String>() {
            @Override
            public void onSuccess(String key) {
                if (!TextUtils.isEmpty(key)) {
                    startLocation(item, verifyNo, key);
                } else {
                    checkVoucherOrScan(item, verifyNo);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                checkVoucherOrScan(item, verifyNo);
            }
        });
    }

    /**
     * The message is built as markup: the shop name wrapped in a size tag, then a line break and
     * the points text. Both parts are optional, so with neither the message is empty; the OK text
     * comes from the button when there is one.
     */
    public final void showJifenDialog(JifenRecommendBean data) {
        Bundle bundle = new Bundle();
        jifenDialog = new JifenDialog();
        jifenDialog.setOnClickListener((v) -> {
            onJifenDialogClick(data, v);
        });
        bundle.putString("titleTag", data.content);
        StringBuffer message = new StringBuffer();
        if (!TextUtils.isEmpty(data.shopName)) {
            message.append("<size fontsize='32'>");
            message.append(data.shopName);
            message.append("</size>");
        }
        if (!TextUtils.isEmpty(data.integral)) {
            message.append("<br>");
            message.append(data.integral);
        }
        bundle.putString("imageUrl", data.imageUrl);
        bundle.putString("messageTag", message.toString());
        ButtonBean button = data.button;
        if (button != null) {
            bundle.putString("okTag", button.title);
        }
        showDialog(bundle, jifenDialog);
    }

    /**
     * Builds paramMap for the coming request and returns false on every path. Appointments use
     * start and limit: refresh resets start to 0 and load-more adds pageSize, so with pageSize 10
     * the third page starts at 20. Recommendations send page and pageSize, then pageNum is
     * incremented, so the first recommendation request sends page 1 and leaves pageNum at 2, which
     * fetchRecommend checks to recognise the first page.
     */
    @Override
    public boolean interceptLoad(boolean refresh) {
        onBeforeRequest();
        if (useOffsetPaging) {
            if (refresh) {
                pageIndex = 0;
            } else {
                pageIndex += pageSize;
            }
            (paramMap = new HashMap<>()).put("start", "" + pageIndex);
            paramMap.put("limit", "" + pageSize);
            if (!TextUtils.isEmpty(tab)) {
                paramMap.put("tab", tab);
            }
        } else {
            (paramMap = new HashMap<>()).put("page", pageNum);
            paramMap.put("pageSize", recommendPageSize);
            paramMap.put("recommendScene", "my_appoint");
            paramMap.put("tab", tab);
            if (!TextUtils.isEmpty(abTestTag)) {
                paramMap.put("abTestTag", abTestTag);
            }
            pageNum++;
        }
        return false;
    }

    /**
     * Fetches the store's phone numbers for the verifyNo and hands them to callStore, with
     * storeUrl as the fallback for a single entry without a phone. Failures are silent.
     */
    public final void callAppoint(String verifyNo, String storeUrl) {
        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(verifyNo)) {
            xxxx.put("verifyNo", verifyNo);
        }
        HttpUtil.request(this, passService.userAppointCall(xxxx), new HttpResponse<ArrayList<AppointMobileBean>>() {
            @Override
            public void onSuccess(ArrayList<AppointMobileBean> resp) {
                if (resp != null) {
                    callStore(resp, storeUrl);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    @Override
    public void showErrorState() {
        // Does nothing before initAdapter has created the adapter.
        if (multiAdapter != null) {
            multiAdapter.setEmptyView(errorView);
        }
    }

    /**
     * extInfo supplies the tip, the code text and the image, each defaulting to an empty string
     * when its key is missing; extInfo itself must not be null. The window alpha is set to 1 right
     * after showing, and the dismiss listener changes it again.
     */
    public final void showQrDialog(HashMap<String, String> extInfo) {
        AppointQrDialog qrDialog = new AppointQrDialog();
        Bundle bundle = new Bundle();
        qrDialog.setOnDismissListener(dialog -> onPopupDismiss(dialog));
        qrDialog.setOnClickListener((v) -> {
            onQrDialogClick(qrDialog, v);
        });
        bundle.putString("titleTag", extInfo.containsKey("qrCodeTip") ? extInfo.get("qrCodeTip") : "");
        bundle.putString("okTag", extInfo.containsKey("qrCode") ? extInfo.get("qrCode") : "");
        bundle.putString("messageTag", extInfo.containsKey("qrCodeImage") ? extInfo.get("qrCodeImage") : "");
        showDialog(bundle, qrDialog);
        WindowAlphaUtils.setAlpha(this.mContext, 1.0f);
    }

    /**
     * The fragment is the click listener; clickView has cases for view_detail_text, confirm_btn,
     * close_button and action_btn.
     */
    public final void showScanDialog(VerifyBean data) {
        scanDialog = new ScanDialog();
        scanDialog.setCancelable(true);
        scanDialog.setVerifyBean(data);
        scanDialog.setOnClickListener(this);
        showDialog(new Bundle(), scanDialog);
    }

    /**
     * Items already in the adapter are removed first, compared with equals, so an overlapping page
     * adds no duplicates; this changes the list passed in.
     */
    @Override
    public void appendItems(List items) {
        if (multiAdapter != null) {
            items.removeAll(multiAdapter.getData());
            multiAdapter.addItems(items);
            new StringBuilder().append("===multiAdapter.getItemCount()===").append(multiAdapter.getItemCount());
        }
    }

    /**
     * Posts the current paramMap wrapped under "from" as JSON; an empty map sends an empty body.
     * On a 200 response, a first page with data adds a RecommendFullItemBean, preceded by a type-8
     * empty item when no appointments are listed. Every item is then marked as a recommendation,
     * prefixed with "c_" in group "c", and appended through onRecommendLoaded. Any other code
     * shows the error state.
     */
    public final void fetchRecommend() {
        HashMap<String, Object> paramMap = this.paramMap;
        String json;
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap<String, Object> xxxx = new HashMap<>();
            xxxx.put("from", this.paramMap);
            json = JsonUtils.toJson(xxxx);
        } else {
            json = "";
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, passService.homeV6GoodsRecommend(body), new HttpResponse<HomeRecemmendBean>() {
            @Override
            public void onSuccess(HomeRecemmendBean resp) {
                if (resp != null) {
                    if (resp.code == 200) {
                        showOnlyView(v_content);
                        finishRefresh();
                        // 第一页推荐数据：插入推荐分隔项
                        if (pageNum == 2) {
                            List<IndexRecommendItemBean> data = resp.data;
                            if (data != null && !data.isEmpty()) {
                                new StringBuilder().append("===multiAdapter.getItemCount()===")
                                        .append(multiAdapter.getItemCount());
                                new StringBuilder().append("===multiAdapter.getItemCount().size===")
                                        .append(multiAdapter.getData().size());
                                // With no appointments listed, the type-8 empty item goes first
                                // and the list scrolls back to the top after 200 ms.
                                if (multiAdapter.getData().isEmpty()) {
                                    finishRefresh();
                                    RecommendFullItemBean emptyItem = new RecommendFullItemBean();
                                    emptyItem.setType(8);
                                    multiAdapter.getData().add(emptyItem);
                                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(0), 200L);
                                }
                                RecommendFullItemBean fullItem = new RecommendFullItemBean();
                                multiAdapter.getData().add(fullItem);
                                new StringBuilder().append("===multiAdapter.getItemCount()===")
                                        .append(multiAdapter.getItemCount());
                            } else if (multiAdapter.getData().isEmpty()) {
                                multiAdapter.setEmptyView(emptyView);
                            }
                        }
                        List<IndexRecommendItemBean> data = resp.data;
                        if (data != null && !data.isEmpty()) {
                            // The footer text is reset each time a page brings data.
                            setFooterText("到底了，没有更多了～");
                            for (IndexRecommendItemBean recommendItem : resp.data) {
                                recommendItem.isRecommend = true;
                                if (TextUtils.equals(abTestTag, "c")) {
                                    // Group "c" item types differ only by this prefix, so
                                    // "goods_cut" becomes "c_goods_cut", which bindRecommendItem
                                    // checks for its overlay.
                                    recommendItem.viewType = abTestTag + "_" + recommendItem.viewType;
                                }
                            }
                        }
                        onRecommendLoaded(resp, false);
                    } else {
                        if (isAdded()) {
                            showErrorState();
                        }
                        NetCommonUtils.netWorkError(resp.code, resp.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // Failure finishes loading as a refresh and shows the error state while attached.
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    /**
     * The button's url takes priority; otherwise the add-travel page opens with a fixed count of
     * 50 and type 0, plus shop, tag, the points flag and, when extInfo has them, refType and refNo
     * sent as refItemId. button must not be null.
     */
    public final void openShopPage(String shopId, String shopName, String tag, ButtonBean button, boolean isJifen) {
        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 0);
        intent.putExtra("tag", tag);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("isAll", true);
        intent.putExtra("isJifen", isJifen);
        HashMap<String, String> extInfo = button.extInfo;
        if (extInfo != null) {
            if (extInfo.containsKey("refType")) {
                intent.putExtra("refType", button.extInfo.get("refType"));
            }
            if (button.extInfo.containsKey("refNo")) {
                intent.putExtra("refItemId", button.extInfo.get("refNo"));
            }
        }
        if (!TextUtils.isEmpty(button.url)) {
            goActionPage(button.url);
        } else {
            goActionPage("telnetor://addTravel", intent);
        }
    }

    /**
     * When paging ends, the footer is added only once the adapter reports at least three items,
     * and removed otherwise; while more pages exist it is removed. Exceptions from the adapter are
     * swallowed.
     */
    @Override
    public void setLoadMoreEnabled(boolean hasNext) {
        super.setLoadMoreEnabled(hasNext);
        try {
            if (!hasNext) {
                if (multiAdapter.getItemCount() >= 3) {
                    multiAdapter.addFooterView(footerView);
                } else {
                    multiAdapter.removeFooterView(footerView);
                }
            } else {
                multiAdapter.removeFooterView(footerView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the recommendation group with the my_appoint scene and the tab. Group "a" ends
     * paging with an empty result marked as having no next page and shows the empty view when
     * nothing is listed; any other group loads again, which now reaches fetchRecommend. A failure
     * shows the error state while attached.
     */
    public final void fetchAbTestTag() {
        HashMap<String, Object> xxxx = new HashMap<>();
        xxxx.put("recommendScene", "my_appoint");
        xxxx.put("tab", tab);
        HashMap<String, Object> from = new HashMap<>();
        from.put("from", xxxx);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(from));
        HttpUtil.request(this, passService.homeV6GoodsRecommendAbTestTag(body), new HttpResponse<RecommendAbTestTagBean>() {
            @Override
            public void onSuccess(RecommendAbTestTagBean resp) {
                if (resp != null) {
                    abTestTag = resp.abTestTag;
                    // "a" 组不展示推荐列表
                    if (TextUtils.equals("a", resp.abTestTag)) {
                        finishRefresh();
                        finishLoading(false);
                        HomeRecemmendBean emptyBean = new HomeRecemmendBean();
                        emptyBean.hasNext = false;
                        onRecommendLoaded(emptyBean, false);
                        showOnlyView(v_content);
                        if (multiAdapter.getData().isEmpty()) {
                            multiAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        // interceptLoad had already advanced pageNum for this call, so it is reset
                        // before the real first page is requested.
                        pageNum = 1;
                        loadData(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    // 奖励规则弹窗
    public final void showSolicitDialog(PassAppointItemBean item) {
        // OK opens the shop page in non-points mode with a fresh button that carries only the
        // rule's extInfo, so any refType and refNo come from the reward rule. Every click closes
        // the dialog. item.rewardRule must not be null.
        SolicitDialog solicitDialog = new SolicitDialog();
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", item.rewardRule.ruleContent);
        bundle.putString("titleTag", item.rewardRule.ruleTitle);
        bundle.putString("okTag", getString(2131821474));
        solicitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v2) {
                if (v2.getId() == R.id.dialog_ok_text) {
                    ButtonBean button = new ButtonBean();
                    button.extInfo = item.rewardRule.extInfo;
                    openShopPage(item.shopId, item.shopName, item.tag, button, false);
                }
                solicitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v2);
            }
        });
        showDialog(bundle, solicitDialog);
    }

    /**
     * A voucher number leads to the server notice check; an empty one opens the scanner straight
     * away. A null item stops both.
     */
    public final void checkVoucherOrScan(PassAppointItemBean item, String voucherNo) {
        if (!TextUtils.isEmpty(voucherNo)) {
            if (item != null) {
                checkVoucher(voucherNo, item);
            }
        } else if (item != null) {
            startScanActivity(item);
        }
    }

    /**
     * The key is set on the map client first, then the helper is initialised, given its listener,
     * configured and started; the listener continues the check through onLocationResult.
     */
    public final void startLocation(PassAppointItemBean item, String voucherNo, String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
        this.locationClient = LocationHelper.getInstance();
        this.locationClient.init(this.mContext);
        this.locationClient.setListener(location -> onLocationResult(item, voucherNo, location));
        this.locationClient.initOption();
        this.locationClient.applyOption();
        this.locationClient.start();
    }

    /**
     * Replaces the list, removing duplicates by equals and keeping first-seen order through
     * LinkedHashSet; a null or empty list clears it and shows the empty view.
     */
    @Override
    public void replaceItems(List items) {
        if (multiAdapter != null) {
            multiAdapter.setHeaderAndEmpty(true);
            if (items != null && !items.isEmpty()) {
                new StringBuilder().append("===result.size()===").append(items.size());
                multiAdapter.setItems(new ArrayList<>(new LinkedHashSet(items)));
                new StringBuilder().append("===multiAdapter.getItemCount()===").append(multiAdapter.getItemCount());
            } else {
                multiAdapter.setItems(new ArrayList<>());
                multiAdapter.setEmptyView(this.emptyView);
            }
        }

    }

    public final void initPopupWindow() {
        View popupView = inflater.inflate(R.layout.pass_me_more_prompt, null);
        // -2 is WRAP_CONTENT for both sizes; showMoreButtonsPopup sets the real width and height
        // before each show, and outside touches close the popup.
        moreButtonsPopup = new MypopupWindow(popupView, -2, -2, false);
        moreButtonsPopup.setTouchable(true);
        moreButtonsPopup.setOutsideTouchable(true);
        moreButtonsPopup.setAnimationStyle(R.style.pass_appoint_pop_anim_style);//动画效果
        popupRecycler = (RecyclerView) ViewUtils.findView(popupView, R.id.rv_vouchers);

    }

    /**
     * Sets or clears the chat user, then opens the customer service chat with optional group and
     * staff ids. Both ids are parsed as long, so a non-numeric value throws NumberFormatException.
     */
    public final void openKefuChat(PassKefuBean bean) {
        if (!TextUtils.isEmpty(bean.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = bean.userId;
            userInfo.data = bean.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }
        ConsultSource source = new ConsultSource("", "乐途客服", "");

        if (!TextUtils.isEmpty(bean.kfGroupId)) {
            source.groupId = Long.parseLong(bean.kfGroupId);
        }
        if (!TextUtils.isEmpty(bean.kfId)) {
            source.staffId = Long.parseLong(bean.kfId);
        }

        KefuLauncher.open(mContext, bean.showImage, "乐途客服", source);
    }

    @Override
    public void handleResult(UserCollections res, boolean loadmore) {
        // The flag is the refresh flag passed by requestData: true replaces the list, false
        // appends, and load-more then follows res.hasNext.
        finishLoading(loadmore);
        if (res != null) {
            if (loadmore) {
                replaceItems(res.result);
            } else {
                appendItems(res.result);
            }
            setLoadMoreEnabled(res.hasNext);
        }

    }

    /**
     * Stops and destroys the helper and drops its listener so it no longer calls back into this
     * fragment; a second call does nothing because the field is cleared.
     */
    public void releaseLocation() {
        if (this.locationClient != null) {
            this.locationClient.stop();
            this.locationClient.destroy();
            this.locationClient.setListener(null);
            this.locationClient = null;
        }
    }

    /**
     * Both outcomes clear the loading toast; a response opens the notice dialog, whose OK may
     * start the scan.
     */
    public final void checkVoucher(String voucherNo, PassAppointItemBean item) {
        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            xxxx.put("voucherNo", voucherNo);
        }
        HttpUtil.request(this, passService.userSupplyVerifyCheck(xxxx), new HttpResponse<ProtocolContentBean>() {
            @Override
            public void onSuccess(ProtocolContentBean resp) {
                dismissToastDialog();
                if (resp != null) {
                    showNoticeDialog(resp, item);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Dispatches clicks from cards, buttons and the scan dialog by view id, mostly reading targets
     * from view tags. Scan dialog ids close and clear scanDialog before acting, except confirm_btn
     * with a voucher, which leaves closing to confirmAppointment's success callback. like_layout
     * checks login first.
     */
    @Override
    public void clickView(View view) {

        switch (view.getId()) {
            case R.id.view_detail_text: {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                cancelVerify((String) view.getTag());
                break;
            }
            case R.id.confirm_btn: {
                String nextUrl = (String) view.getTag();
                // The voucher number sits under a second tag key on the confirm button; the
                // profile broadcast is sent before any branch.
                String voucherNo = (String) view.getTag(2131297023);
                mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                if (!TextUtils.isEmpty(voucherNo)) {
                    confirmAppointment(voucherNo);
                    break;
                }
                if (!TextUtils.isEmpty(nextUrl)) {
                    goActionPage(nextUrl);
                } else {
                    // Without a next url the host activity's pager moves to its fourth page;
                    // mContext has to be a MyBookActivity.
                    if (mContext != null) {
                        ((MyBookActivity) mContext).viewPager.setCurrentItem(3);
                    }
                }
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            }
            case R.id.close_button: {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            }
            case R.id.action_btn: {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                String nextUrl = (String) view.getTag();
                // The action_type tag must hold an Integer, since unboxing a missing tag throws.
                // With no url, type 3 opens the customer service chat and any other type does
                // nothing more.
                int reward = (Integer) view.getTag(R.id.action_type);
                if (TextUtils.isEmpty(nextUrl)) {
                    if (reward == 3) {
                        fetchKefu();
                    }
                    break;
                }
                goActionPage(nextUrl);
                break;
            }
            case R.id.prize_url_img: {
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                AnalyticsTracker.getInstance().track("appoint_title_recommend_page_prize_button_click");
                break;
            }
            case 2131298511: {
                // Reads the IndexRecommendItemBean tag set in convert, tracks the click with its
                // analytics props and opens its url.
                IndexRecommendItemBean item = (IndexRecommendItemBean) view.getTag();
                if (item != null) {
                    if (item.saInfo != null) {
                        AnalyticsTracker.getInstance().trackWithProps("home_algorithm_recommend_cell_click", item.saInfo);
                    }
                    goActionPage(item.url);
                }
                break;
            }
            case R.id.hot_recommend_tv: {
                String hotUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(hotUrl)) {
                    goActionPage(hotUrl);
                }
                AnalyticsTracker.getInstance().track("appoint_title_verify_page_hot_button_click");
                break;
            }
            case R.id.like_layout: {
                // Login is checked through the activity's account service; a logged-out user is
                // sent to login and the like is not toggled.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                IndexRecommendItemBean likeItem = (IndexRecommendItemBean) view.getTag();
                if (likeItem != null) {
                    toggleLike(likeItem, view);
                }
                break;
            }
            case R.id.item_layout: {
                MyAppointmentEntity appointment = (MyAppointmentEntity) view.getTag();
                if (appointment != null) {
                    goActionPage(appointment.url);
                }
                break;
            }
            case R.id.goto_spell_tv:
                goActionPage("telnetor://spellgroup");
                // The activity is finished right after opening the group page.
                mContext.finish();
                break;
            case R.id.spell_order_img: {
                String spellUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(spellUrl)) {
                    goActionPage(spellUrl);
                }
                break;
            }
            case com.tencent.qcloud.tuikit.tuichat.R.id.order_buy: {
                // Action buttons carry the button and the appointment under the keyed tags set by
                // styleActionButton; both must be present.
                PassAppointItemBean appointItem = (PassAppointItemBean) view.getTag(R.id.btn_action_item_tag);
                ButtonBean button = (ButtonBean) view.getTag(R.id.btn_action_tag);
                if (appointItem != null && button != null) {
                    handleButtonAction(button, appointItem);
                }
                break;
            }
            case R.id.retry_load:
            case R.id.retryLoad:
                // Retry marks the next load as first, shows the loading view and restarts from the
                // first appointment page.
                isfirstload = true;
                showOnlyView(v_loading);
                loadData(true);
                break;
            case R.id.prize_layout: {
                PassAppointItemBean prizeItem = (PassAppointItemBean) view.getTag();
                if (prizeItem != null) {
                    showSolicitDialog(prizeItem);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * true restarts from appointments: paging mode, group tag and footer text are reset before the
     * base load runs. isfirstload is cleared after every call.
     */
    @Override
    public void loadData(boolean more) {
        if (more) {
            useOffsetPaging = true;
            abTestTag = "";
            setFooterText("到底了，没有更多了～");
        }
        super.loadData(more);
        isfirstload = false;
    }

    @Override
    public void onBeforeRequest() {
        this.queryKey = "user/myappointments.html";

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // pageSize is set before any load, so the first appointment request asks for 10.
        pageSize = 10;
        // Arguments must contain the tab key, which newInstance provides.
        tab = getArguments().getString("tab");
        showOnlyView(v_loading);

        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(this.mContext, 24.0f));
        buttonLayoutParams.setMargins(ViewUtils.dp2px(this.mContext, 8.0f), 0, 0, 0);
        this.headerView = this.inflater.inflate(R.layout.pass_me_appointment_header_gonggao, null);
        View itemView = this.inflater.inflate(R.layout.recommend_item_footer_layout, this.recyclerView, false);
        this.footerView = itemView;
        if (itemView != null) {
            this.footerTextView = (TextView) ViewUtils.findView(itemView, R.id.recommend_footer_text);
        }
        registerLoginReceiver();
        if (TextUtils.equals("waitRecom", tab)) {
            // The points popup is requested only on the waitRecom tab.
            fetchPopUpRecommend();
        }
        initPopupWindow();

    }

    /**
     * Flips the like and the count locally first, with the count floored at 0, updates the like
     * view when it is the LinearLayout, then sends the request. The response only adds a points
     * toast, and a failure leaves the local change in place.
     */
    public final void toggleLike(IndexRecommendItemBean item, View view) {
        if (item.like) {
            item.like = false;
            item.likeNum--;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }

        } else {
            item.like = true;
            item.likeNum++;
        }

        if (view instanceof LinearLayout) {
            TextView like_btn = (TextView) view.findViewById(R.id.like_btn);
            ImageView like_img = (ImageView) view.findViewById(R.id.like_img);
            if (item.likeNum == 0) {
                like_btn.setText("赞");
                like_btn.setTypeface(null);
            } else {
                like_btn.setText(item.likeNum + "");
                like_btn.setTypeface(numberTypeface);
            }
            like_img.setSelected(item.like);
        }

        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) {
            xxxx.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            xxxx.put("contentType", item.contentType);
        }
        // type comes from the new state: "0" after liking, "1" after unliking.
        xxxx.put("type", item.like ? "0" : "1");
        HttpUtil.request(this, passService.socialLike(xxxx), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean resp) {
                if (resp != null && resp.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + resp.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38 is the request code used for both scanner launches.
        // scanBean must have been set before the scanner started.
        if (resultCode == Activity.RESULT_OK && requestCode == 38) {
            String zxing = data.getStringExtra("zxing");
            verifyPass(this.scanBean, zxing);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initView is unregistered, and releaseLocation stops any
        // location fix still running.
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
        }
        releaseLocation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The phone picker is closed when the screen is paused.
        if (this.callDialog != null && this.callDialog.isVisible()) {
            this.callDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // 48 is the location request code from checkLocationPermission; denial clears the loading
        // toast and, for permanently denied permissions, offers the settings dialog.
        if (requestCode == 48) {
            dismissToastDialog();
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this.mContext, "需要使用位置信息，请在设置-应用-乐途-权限开启定位权限", R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void onRecommendLoaded(HomeRecemmendBean recommendBean, boolean more) {
        // Same replace-or-append rule as handleResult, applied to recommendation pages.
        finishLoading(more);
        if (recommendBean != null) {
            if (more) {
                replaceItems(recommendBean.data);
            } else {
                appendItems(recommendBean.data);
            }
            setLoadMoreEnabled(recommendBean.hasNext);
        }

    }

    /**
     * Saves the item and verifyNo for the permission callback; with fine location already granted
     * it continues at once, otherwise it requests it with code 48 and resumes in
     * onPermissionsGranted.
     */
    public final void checkLocationPermission(PassAppointItemBean item, String verifyNo) {
        this.pendingBean = item;
        this.pendingCode = verifyNo;
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(this.mContext, perms)) {
            onLocationGranted(item, this.pendingCode);
        } else {
            EasyPermissions.requestPermissions(this, "", 48, perms);
        }
    }

    public final void checkAppointmentVerify(String voucherNo, PassAppointItemBean item) {
        HashMap<String, String> xxxx = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            xxxx.put("voucherNo", voucherNo);
        }
        HttpUtil.request(this, passService.userAppointmentVerifyCheck(xxxx), new HttpResponse<VerifyCheckBean>() {
            @Override
            public void onSuccess(VerifyCheckBean resp) {
                // The check response is not read; any success continues to location with an empty
                // verifyNo, which makes checkVoucherOrScan open the scanner.
                checkLocationPermission(item, "");
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Returns false after opening the location settings when GPS is off; if the settings screen
     * cannot be opened it returns true and the flow continues without GPS.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                ToastUtils.show("请开启GPS定位");
                startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    public final void startScanActivity(PassAppointItemBean item) {
        dismissToastDialog();
        Intent intent = new Intent();
        // Request code 38 brings the result back to onActivityResult; unlike the notice dialog
        // path, no voucherNo extra is sent.
        scanBean = item;
        intent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
        intent.putExtra("audioType", item.audioType);
        goActionPage("telnetor://scanQr", intent, 38);
    }

    public final void cancelConfirm(String vno) {
        HashMap<String, String> xxxx = new HashMap<>();
        xxxx.put("voucherNo", vno);
        // Loads the cancel details for the voucher and shows the after-sale cancel dialog;
        // failures are silent.
        HttpUtil.request(this, passService.platformCancelConfirm(xxxx), new HttpResponse<AfterSaleCancelBean>() {
            @Override
            public void onSuccess(AfterSaleCancelBean resp) {
                if (resp != null) {
                    showAfterSaleCancelDialog(resp);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }


    public final void submitCancelAfterSale(String voucherNo, String cancelType) {
        HashMap<String, String> xxxx = new HashMap<>();
        xxxx.put("voucherNo", voucherNo);
        xxxx.put("cancelType", cancelType);
        // The list reloads on success and failure alike; on success an optional link opens and a
        // toast confirms.
        HttpUtil.request(this, passService.platformCancelSubmit(xxxx), new HttpResponse<AfterSaleSubmitBean>() {
            @Override
            public void onSuccess(AfterSaleSubmitBean resp) {
                if (resp != null && !TextUtils.isEmpty(resp.linkUrl)) {
                    goActionPage(resp.linkUrl);
                }
                ToastUtils.show("取消成功");
                loading = false;
                loadData(true);

            }

            @Override
            public void onFailure(HttpCode error) {
                loading = false;
                loadData(true);
            }
        });
    }

    public final void fetchTimeOutVouchers(String orderNo) {
        HashMap<String, String> xxxx = new HashMap<>();
        xxxx.put("orderNo", orderNo);
        HttpUtil.request(this, passService.platformCancelTimeOutVouchers(xxxx), new HttpResponse<ArrayList<AfterSaleVoucherBean>>() {
            @Override
            public void onSuccess(ArrayList<AfterSaleVoucherBean> resp) {
                if (resp != null) {
                    // Exactly one voucher opens its after-sale page directly; zero or several open
                    // the voucher picker.
                    if (resp.size() == 1) {
                        String voucherNo = resp.get(0).voucherNo;
                        if (AppConfig.host.contains("letu.example")) {
                            goActionPage("https://m.letu.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit=" + voucherNo);
                        } else {
                            goActionPage("https://pre.letu-pre.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit=" + voucherNo);
                        }
                    } else {
                        showVouchersDialog(resp);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });

    }

    public void reloadData() {
        // Shows the loading view and restarts from the first appointment page.
        showOnlyView(v_loading);
        loadData(true);
    }

    public final void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.myappoint");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, filter);
    }

    /*弹窗口消失的时候回调*/
    private void onPopupDismiss(DialogInterface dialog) {
        WindowAlphaUtils.setAlpha(this.mContext, -1.0f);
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        return null;
    }

    public final void cancelTransfer(String uno, HashMap<String, String> xxxx) {
        // Posts to the url taken from the button with its params; a "toast" entry is shown when
        // present, a cast problem is caught, and the list then reloads. A failure does nothing.
        HttpUtil.request(this, passService.cannelTransfer(uno, xxxx), new HttpResponse<HashMap>() {
            @Override
            public void onSuccess(HashMap resp) {
                try {
                    if (resp != null && resp.containsKey("toast")) {
                        String toast = (String) resp.get("toast");
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtils.show(toast);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading = false;
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    @Override
    public void preInitView() {
        // Two vertical columns; appointment cards and empty items cover both by calling
        // setFullSpan.
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
    }

    public final void showPopupAsDropDown(MypopupWindow popupWindow, View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public final void fetchKefu() {
        // Requests customer service info with an empty body and opens the chat only when kefuInfo
        // is present.
        HttpUtil.request(this, passService.msgKefu(new HashMap<String, String>()), new HttpResponse<KefuBean>() {
            @Override
            public void onSuccess(KefuBean resp) {
                if (resp != null && resp.kefuInfo != null) {
                    openKefuChat(resp.kefuInfo);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    public final void fetchPopUpRecommend() {
        // Any non-null response shows the points dialog; failures are silent.
        HttpUtil.request(this.toString(), this.passService.recommendPopUp(new HashMap<String, String>()), new HttpResponse<JifenRecommendBean>() {
            @Override
            public void onSuccess(JifenRecommendBean resp) {
                if (resp != null) {
                    showJifenDialog(resp);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.pass_my_appointment_fragment;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Resumes the saved verification after the location permission is granted.
        if (requestCode == 48) {
            onLocationGranted(pendingBean, pendingCode);
        }

    }

    public final void onLocationGranted(PassAppointItemBean item, String verifyNo) {
        // With location permission in hand, the next step is fetching the map key.
        fetchAmapKey(item, verifyNo);
    }


}
