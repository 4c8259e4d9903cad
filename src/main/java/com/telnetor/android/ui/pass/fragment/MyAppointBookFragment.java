/*
 * Shows the signed-in user's bookings for one tab in a two-column staggered list, and lets each
 * booking's buttons cancel, verify, call the shop or start after-sale flows through dialogs and
 * network requests. The list first pages appointments with start/limit offsets. In the
 * "waitAppoint" tab, and in the "all" tab after its folded history page, it then switches to a
 * recommendation feed whose mode is fixed by an A/B tag fetched first. interceptLoad builds
 * paramMap before each requestData, and the shared fields useStartLimitPaging, pageIndex,
 * recommendPage, hiddenType and abTestTag decide which request runs next. Item-bound clicks all
 * land in clickView or handleButtonAction. selectedItem, pendingItem and pendingVoucherNo carry
 * the current booking across the scanner activity result and the location permission callback.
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
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.telnetor.android.dialog.NoticeDialog;
import com.telnetor.android.dialog.ScanDialog;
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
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

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.KefuLauncher;

import com.telnetor.android.widget.TagLabelBinder;

import com.telnetor.android.util.GeoLocation;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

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

/**
 * A list fragment that holds two item families in one adapter: booking entities of type 6, and
 * recommendation cards of types 2, 5 and 11 plus filler rows of types 7 and 8. Every card and
 * button registers this fragment as its click listener, so all taps are routed through clickView.
 */
public class MyAppointBookFragment extends BaseRecyclerFragment {
    /**
     * Width of one grid column in pixels, set in initAdapter to half the content width. Card
     * images are loaded at this width, and label fitting subtracts 16dp from it.
     */
    public int cellWidth;
    /**
     * Bounds of the location pin drawable. initAdapter derives the width from the 8dp height at a
     * 20:24 ratio, so a 24px height gives a 20px width.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Inflated in initView. setLoadMoreEnabled adds it once no page is left and removes it while
     * more pages exist; a refresh in requestData removes it before the new items arrive.
     */
    public View footerView;
    public TextView footerTextView;
    public Typeface font;
    /**
     * Kept so onPause can dismiss it while it is still visible.
     */
    public AppointCallDialog callDialog;
    public NoticeDialog noticeDialog;
    public LocationHelper locationHelper;
    /**
     * The next two fields hold the booking and voucher for a location permission request, so
     * onPermissionsGranted can resume the flow after the system prompt returns.
     */
    public String pendingVoucherNo;
    public PassAppointItemBean pendingItem;
    public CommonDialog actionDialog;
    public CommonDialog confirmDialog;
    public HttpResultDialog resultDialog;
    public MypopupWindow popupWindow;
    public RecyclerView popupRecyclerView;
    public TelnetorAdapter popupAdapter;
    public AfterSalesCancelDialog afterSalesCancelDialog;
    public AfterSalesTimeOutCancelDialog timeoutCancelDialog;
    /**
     * Used only by loadAmapKey to obtain the location service key.
     */
    @APIService
    HomeService homeService;
    public AfterSalesVouchersDialog vouchersDialog;
    /**
     * Read from the fragment arguments in initView. It is sent with both appointment and
     * recommendation requests, decides the paging switch in requestData, and prefixes the exposure
     * keys of recommendation cards.
     */
    public String tab;
    /**
     * Takes the values "show" and "foldShow" in this class. interceptLoad sends it only for the
     * "all" tab, and requestData compares it to decide between the folded page and
     * recommendations.
     */
    public String hiddenType;
    /**
     * One params instance shared by every action button that styleActionButton styles with styles
     * 0 to 4: WRAP_CONTENT width, 24dp height and an 8dp left margin. Changing it changes all of
     * those buttons at once.
     */
    public LinearLayout.LayoutParams tagLayoutParams;
    public TextView headerActionView;
    /**
     * Serves every booking, verification, cancel, recommendation, like and customer-service
     * request in this class.
     */
    @APIService
    PassService passService;
    /**
     * Set just before the QR scanner starts, from startScanQr or the notice dialog.
     * onActivityResult reads it to build the verification request.
     */
    public PassAppointItemBean selectedItem;
    /**
     * Created in showScanDialog and set back to null wherever it is dismissed, so a later confirm
     * or close does not reach a dialog that is already gone.
     */
    public ScanDialog scanDialog;
    public HttpResultDialog cancelConfirmDialog;
    public View historyFooterView;
    /**
     * The one adapter for the main list, created in initAdapter. Appointment pages and
     * recommendation pages are both appended to it.
     */
    public TelnetorMultiAdapter multiAdapter;
    public SpaceItemDecorationNew itemDecoration;
    public boolean pendingLoad = false;
    public boolean needsReload = false;
    /**
     * Page number for the next recommendation request. interceptLoad sends it and then increments
     * it, so while the first recommendation page is handled it holds 2.
     */
    public int recommendPage = 1;
    public int recommendPageSize = 10;
    /**
     * true pages appointments with start/limit offsets. false pages recommendations with
     * page/pageSize and recommendPage.
     */
    public boolean useStartLimitPaging = true;
    /**
     * Image height limits derived from cellWidth in initAdapter. Computed card heights are clamped
     * into the min/max range, and suggest items always use suggestCellHeight.
     */
    public int minCellHeight = 0;
    public int maxCellHeight = 0;
    public int suggestCellHeight = 0;
    /**
     * An empty string means the tag has not been fetched since the last refresh, so requestData
     * calls loadAbTestRecommend. "a" stops recommendation requests. "c" makes loadRecommend prefix
     * each item's viewType with "c_".
     */
    public String abTestTag = "";
    public int suggestTopMargin = 0;
    public int titleIconWidth = 0;
    public int titleIconHeight = 0;
    public int priceIconWidth = 0;
    public int priceIconHeight = 0;
    public int maxLabelWidth = 0;
    /**
     * Gap added between measured labels when bindShopCard checks whether the next label still
     * fits.
     */
    public int labelSpacing = 0;
    /**
     * Reloads the list from the top when the app broadcasts the appointment action. It is
     * registered in initView through registerReceiver and unregistered in onDestroy.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics helper before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "com.telnetor.myappoint")) {
                needsReload = false;
                loadData(true);
            }
        }
    };

    /**
     * Factory that stores the tab in the arguments bundle. initView reads it back with
     * getArguments(), so the fragment relies on being created here.
     */
    public static MyAppointBookFragment newInstance(String tab) {
        MyAppointBookFragment fragment = new MyAppointBookFragment();
        Bundle args = new Bundle();
        args.putString("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps a downloaded bitmap as the left compound drawable of a TextView. setCompoundDrawables
     * uses the bounds exactly as set, so the fixed title icon size is applied first.
     */
    private void applyTitleIcon(TextView target, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, titleIconWidth, titleIconHeight);
        target.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same as applyTitleIcon but with the price icon size. Its height is the same 8dp as the
     * location icon.
     */
    private void applyPriceIcon(TextView target, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, priceIconWidth, priceIconHeight);
        target.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sizes the progress bar to a fraction of the cut area's measured width. For example, a width
     * of 300px and a progress of 0.4 give 120px. It runs through startCutAnimation after a delay,
     * so the width has been measured by then.
     */
    public static void animateCutProgress(View cutAreaView, float cutProgress, View progressBar, ImageView cutIcon) {
        int degreeFinallyLength = (int) (cutAreaView.getWidth() * cutProgress);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.width = degreeFinallyLength;
        progressBar.setLayoutParams(layoutParams);
        cutIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the buttons of the countdown confirm dialog. OK opens the button's url only when a
     * ButtonBean was supplied, and both buttons dismiss the dialog.
     */
    private void onConfirmDialogClick(ButtonBean buttonBean, View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                confirmDialog.dismiss();
                break;
            case R.id.tvOk:
                if (buttonBean != null) {
                    goActionPage(buttonBean.url);
                }
                confirmDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dials the number carried in the clicked row's tag. Rows whose tag is empty are ignored.
     */
    private void onCopyTagClick(View v) {
        String phone = (String) v.getTag();
        if (!TextUtils.isEmpty(phone)) {
            PhoneUtils.call(mContext, phone);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles the buttons of actionDialog the same way onConfirmDialogClick handles confirmDialog:
     * OK opens the button url if there is one, and both buttons dismiss.
     */
    private void onCancelDialogClick(ButtonBean buttonBean, View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                actionDialog.dismiss();
                break;
            case R.id.tvOk:
                if (buttonBean != null) {
                    goActionPage(buttonBean.url);
                }
                actionDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * OK starts the scanner only when the notice's first button has action 1. Other notices are
     * just dismissed. The scanner intent carries item.verifyNo as voucherNo and uses request code
     * 38, which onActivityResult matches.
     */
    private void onNoticeDialogClick(ProtocolContentBean bean, PassAppointItemBean item, View v) {
        switch (v.getId()) {
            case R.id.close_button:
                noticeDialog.dismiss();
                break;
            case R.id.tvOk:
                if (bean.btns != null && bean.btns.size() > 0 && bean.btns.get(0).action == 1) {
                    Intent intent = new Intent();
                    // Stored before the scanner activity starts, because the result comes back
                    // asynchronously and must be verified against this booking.
                    selectedItem = item;
                    intent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
                    intent.putExtra("audioType", item.audioType);
                    intent.putExtra("voucherNo", item.verifyNo);
                    goActionPage("telnetor://scanQr", intent, 38);
                }
                noticeDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the close button dismisses the QR dialog. Every click is still reported to analytics.
     */
    public static void onQrDialogClick(AppointQrDialog dialog, View v) {
        if (v.getId() == R.id.close_button) {
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the first location fix. A latitude of exactly 0.0 is treated as no fix, which keeps
     * the previously stored coordinates. Either way the scan or verify step continues and the
     * location helper is released, so later fixes do not repeat the flow.
     */
    private void onLocationReceived(PassAppointItemBean item, String voucherNo, GeoLocation geoLocation) {
        if (geoLocation.getLatitude() != 0.0) {
            // Coordinates are stored as strings built by concatenation, for example "31.23".
            PrefsUtils.putString(mContext, "lat", "" + geoLocation.getLatitude(), null);
            PrefsUtils.putString(mContext, "lng", "" + geoLocation.getLongitude(), null);
        }
        startScanOrVerify(item, voucherNo);
        stopLocation();
    }

    /**
     * Binds a type 5 recommendation card: status badge, exposure tracking, image height, location,
     * title tags, fitted labels, price tags and the cut-progress area. Heights and labels are
     * cached on the item, so a rebind after scrolling skips the measurement.
     */
    public void bindCardItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        View statusView = holder.getView(2131297326);
        ImageView iv_user_level = (ImageView) holder.getView(2131300647);
        FrameLayout status_icon = (FrameLayout) holder.getView(2131297327);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            statusView.setVisibility(View.VISIBLE);
            status_icon.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, iv_user_level);
        } else {
            statusView.setVisibility(View.GONE);
            status_icon.setVisibility(View.GONE);
        }
        if (item.saInfo != null) {
            // The current adapter position is written into the item's own analytics map before the
            // exposure is reported. The exposure key combines the tab and the item's distinctId,
            // which separates the same item seen in different tabs.
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", tab + "_" + item.distinctId, item.saInfo);
        }
        ImageView article_image = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // The height is computed only once per item from the image aspect ratio, then clamped.
        // With cellWidth 498 and an 800x600 image: 498*0.75 = 373, which lies inside [369, 664]
        // and stays. Float division means a zero imageWidth raises no exception: NaN casts to 0
        // and is raised to the minimum, and infinity casts to Integer.MAX_VALUE and is cut to the
        // maximum.
        if (item.height == 0) {
            try {
                item.height = (int) (cellWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxCellHeight) {
                item.height = maxCellHeight;
            } else if (item.height <= minCellHeight) {
                item.height = minCellHeight;
            }
        }
        // Suggest items ignore the aspect ratio and the cached height and always take
        // suggestCellHeight.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestCellHeight;
        }
        // The image's existing layout params are edited in place, and the same height is passed to
        // the sized image load below.
        if (item.height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) article_image.getLayoutParams();
            layoutParams.height = item.height;
        }
        ImageLoader.loadWithSize(mContext, item.imageUrl,
                article_image, cellWidth, item.height, item.baseColor);
        TextView locationTextView = (TextView) holder.getView(2131298338);
        TextView titleView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView labelTextView = (TextView) holder.getView(2131298385);
        // A fresh pin drawable is created for every bind and given explicit bounds, because
        // setCompoundDrawables draws nothing for a drawable with empty bounds.
        Drawable drawable = getResources().getDrawable(2131231953);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        locationTextView.setCompoundDrawables(drawable, null, null, null);
        locationTextView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3.0F));
        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setHtmlText(locationTextView, item.location);
            locationTextView.setVisibility(View.VISIBLE);
        } else {
            locationTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.title)) {
            titleView.setText(item.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Label space is the column width less 16dp. The l2 label loop uses it as its fit limit.
        int maxWidth = cellWidth - ViewUtils.dp2px(mContext, 16.0F);
        // Title tags and the joined label string are built only when tv1Config is null.
        if (item.tv1Config == null) {
            StringBuilder builder = new StringBuilder();
            if (item.tagModel != null) {
                // Each l1 tag is drawn inline in the title. A tag with an icon becomes an image
                // tag as tall as the title text. A tag with only a name becomes a rounded text tag
                // with a red gradient. Tags with neither are skipped.
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1List = item.tagModel.l1Tags;
                    int size = l1List.size();
                    for (int i = 0; i < size; i++) {
                        TagModeBean.DetailTagBean detailTagBean = l1List.get(i);
                        if (!TextUtils.isEmpty(detailTagBean.icon)) {
                            TagConfig tagConfig = new TagConfig(Type.URL);
                            tagConfig.setImageUrl(detailTagBean.icon);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setImageHeight((int) titleView.getTextSize());
                            TextViewExKt.addTag(titleView, tagConfig);
                        } else if (!TextUtils.isEmpty(detailTagBean.name)) {
                            TagConfig tagConfig = new TagConfig(Type.TEXT);
                            tagConfig.setText(detailTagBean.name);
                            tagConfig.setHeight((int) titleView.getTextSize());
                            tagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setTextSize(ViewUtils.sp2px(mContext, 9.0F));
                            tagConfig.setTopPadding(2);
                            tagConfig.setBottomPadding(4);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(titleView, tagConfig);
                        }
                    }
                }
                // The loop has two modes. The first entry with showBoth set writes its name into
                // the label view, attaches its icon as a tag stored in item.listConfig, and ends
                // the loop. Otherwise names are joined with spaces while they fit. For example,
                // with maxWidth 460 and labels measuring 200, 180 and 120 (space 4), the totals
                // are 200, then 384, and the third would reach 508, so lables becomes "first
                // second".
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    float totalLabelWidth = 0.0F;
                    for (TagModeBean.DetailTagBean detailTagBean : item.tagModel.l2Tags) {
                        if (detailTagBean.showBoth) {
                            if (!TextUtils.isEmpty(detailTagBean.name)) {
                                ViewUtils.setHtmlText(labelTextView, detailTagBean.name);
                            }
                            if (!TextUtils.isEmpty(detailTagBean.icon)) {
                                TagConfig tagConfig = new TagConfig(Type.URL);
                                tagConfig.setImageUrl(detailTagBean.icon);
                                tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0F));
                                tagConfig.setImageHeight((int) titleView.getTextSize());
                                TextViewExKt.addTag(labelTextView, tagConfig);
                                item.listConfig = tagConfig;
                            }
                            break;
                        }
                        if (TextUtils.isEmpty(detailTagBean.name)) {
                            continue;
                        }
                        // A new TextPaint at 12dp measures each candidate, so the width is
                        // independent of the label view's own text size.
                        Paint paint = new TextPaint();
                        paint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12.0F));
                        CharSequence temp;
                        if (!TextUtils.isEmpty(builder.toString())) {
                            temp = Html.fromHtml(detailTagBean.name, null, new HtmlTagHandler());
                        } else {
                            temp = Html.fromHtml(detailTagBean.name, null, new HtmlTagHandler());
                        }
                        // The HTML-rendered text is measured rather than the raw name, so markup
                        // tags add no width.
                        float measureText = paint.measureText(temp, 0, temp.length());
                        if (!TextUtils.isEmpty(builder.toString())) {
                            // A space is counted only when something is already in the builder,
                            // because the first name has no separator before it.
                            measureText += paint.measureText(" ", 0, 1);
                        }
                        // stop once the next label no longer fits into the card width
                        if (!(totalLabelWidth + measureText < maxWidth)) {
                            break;
                        }
                        if (!TextUtils.isEmpty(builder.toString())) {
                            builder.append(" ");
                        }
                        builder.append(detailTagBean.name);
                        paint.setTextSize(ViewUtils.dp2pxFloat(mContext, 12.0F));
                        CharSequence label = Html.fromHtml(builder.toString(), null, new HtmlTagHandler());
                        // The running width is re-measured from the whole joined string instead of
                        // being summed, so it matches what the label view will render.
                        totalLabelWidth = paint.measureText(label, 0, label.length());
                    }
                    // Stored on the item even when empty. The check below and later rebinds read
                    // it from there.
                    item.lables = builder.toString();
                }
            }
        }
        // An icon-backed label set through listConfig takes priority. The joined text label is
        // used only when no listConfig exists.
        if (item.listConfig != null) {
            labelTextView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.lables)) {
            ViewUtils.setHtmlText(labelTextView, item.lables);
            labelTextView.setVisibility(View.VISIBLE);
        } else {
            labelTextView.setVisibility(View.GONE);
        }
        TextView priceTextView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            priceTextView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(priceTextView, item.price);
            priceTextView.measure(0, 0);
            priceTextView.getMeasuredWidth();
        } else {
            priceTextView.setVisibility(View.GONE);
        }
        TextView tv_raw_price = (TextView) holder.getView(2131298450);
        TextView tv_discount = (TextView) holder.getView(2131298437);
        LinearLayout ll_ad_label = (LinearLayout) holder.getView(2131298439);
        String tipsLabel = "";
        String adLabel = "";
        // Only the first l4 and l5 tags are used, through their originName. If either list is
        // missing both stay empty strings for TagLabelBinder.
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tipsLabel = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                adLabel = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(ll_ad_label, tipsLabel, adLabel, tv_discount, tv_raw_price);
        RelativeLayout rl_cut_area = (RelativeLayout) holder.getView(2131297365);
        // The cut-progress area appears only for "goods_cut" cards with a positive progress. Every
        // other case hides it, so a recycled holder cannot keep a previous card's bar.
        if (TextUtils.equals("goods_cut", item.viewType)) {
            if (item.cutProgress > 0.0F) {
                holder.getView(2131297362);
                View progressBar = holder.getView(2131297363);
                View iv = holder.getView(2131297364);
                ImageView cut_icon = (ImageView) holder.getView(2131297361);
                rl_cut_area.setVisibility(View.VISIBLE);
                ImageLoader.loadOriginal(mContext, "https://static.shop.example/i/935e5661ccdc2e68b3318dca794ef5eb-0fyEIe-OewOehg1", cut_icon);
                // The first view passed provides the measured width and the second receives the
                // scaled width, 100ms later in animateCutProgress.
                startCutAnimation(progressBar, iv, cut_icon, item.cutProgress);
            } else {
                rl_cut_area.setVisibility(View.GONE);
            }
        } else {
            rl_cut_area.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a type 2 content card: image, referral badge, media badges, title, author and like
     * block, dislike button, and then either the suggest layout with prices or the normal layout.
     */
    public void bindImageCardItem(BaseViewHolder holder, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", tab + "_" + item.distinctId, item.saInfo);
        }
        ImageView article_image = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        // As in bindCardItem the height is cached on the item, but only the maximum is enforced
        // here. A very wide image keeps its small computed height.
        if (item.height == 0) {
            try {
                item.height = (int) (cellWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxCellHeight) {
                item.height = maxCellHeight;
            }
        }
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestCellHeight;
        }
        if (item.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) article_image.getLayoutParams();
            layoutParams.height = item.height;
        }
        ImageLoader.loadWithSize(mContext, item.imageUrl,
                article_image, cellWidth, item.height, item.baseColor);
        ImageView referIcon = (ImageView) holder.getView(2131298363);
        CardView referCardView = (CardView) holder.getView(2131296981);
        ConstraintLayout.LayoutParams referParams = (ConstraintLayout.LayoutParams) referCardView.getLayoutParams();
        // A referral icon pushes the card down by 4dp. Without one the top margin is reset to 0,
        // which clears a margin left by an earlier bind of this recycled holder.
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            referIcon.setVisibility(View.VISIBLE);
            referParams.topMargin = ViewUtils.dp2px(mContext, 4.0F);
            String iconUrl = TextUtils.isEmpty(item.referItemIcon) ? "http://alpha-2115.shop.example/i/742a06e8f1c42dd43d00898973484240-atjJwh-AMiwiChp1" : item.referItemIcon;
            ImageLoader.load(mContext, iconUrl, referIcon);
        } else {
            referParams.topMargin = ViewUtils.dp2px(mContext, 0.0F);
            referIcon.setVisibility(View.GONE);
        }
        referCardView.setLayoutParams(referParams);
        ImageView video = (ImageView) holder.getView(2131298426);
        ImageView gifImageView = (ImageView) holder.getView(2131298408);
        gifImageView.setVisibility(View.GONE);
        // Media type 1 shows the video badge. Any other type shows the second badge only when
        // placeNum is above 1. That badge is hidden first so recycled views start clean.
        if (item.mediaType == 1) {
            video.setVisibility(View.VISIBLE);
        } else {
            video.setVisibility(View.GONE);
            if (item.placeNum > 1) {
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
        TextView titleView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        // The title falls back to the comment text, and the view is hidden only when both are
        // empty.
        if (!TextUtils.isEmpty(item.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.comment);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView tvDesc = (TextView) holder.getView(2131300837);
        if (tvDesc != null) {
            // The subtitle is never shown for the "cutitem" union type. Its icon arrives through
            // an asynchronous bitmap load, and when no icon URL exists the drawables are cleared
            // so a recycled view drops the old icon.
            if (!TextUtils.isEmpty(item.subTitle) && !TextUtils.equals("cutitem", item.unionType)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(item.subTitle);
                if (!TextUtils.isEmpty(item.cutJoinedIcon)) {
                    ImageLoader.loadBitmap(mContext, item.cutJoinedIcon, bitmap -> applyTitleIcon(tvDesc, bitmap));
                } else {
                    tvDesc.setCompoundDrawables(null, null, null, null);
                }
            } else {
                tvDesc.setVisibility(View.GONE);
            }
        }
        TextView locationTextView = (TextView) holder.getView(2131298338);
        // distance takes precedence over location for the same text view.
        if (!TextUtils.isEmpty(item.distance)) {
            locationTextView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(locationTextView, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            locationTextView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(locationTextView, item.location);
        } else {
            locationTextView.setVisibility(View.GONE);
        }
        Drawable drawable = getResources().getDrawable(2131231953);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        locationTextView.setCompoundDrawables(drawable, null, null, null);
        locationTextView.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3.0F));

        // The avatar, author name and like controls appear only for items that have an author
        // name.
        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView iv_avatar = (CircleImageView) holder.getView(2131298302);
            // An honorLevel of 1 draws the badge on the avatar. Every other value turns it off,
            // which again resets recycled views.
            if (item.honorLevel == 1) {
                iv_avatar.setVTag(true, 7);
            } else {
                iv_avatar.setVTag(false, 7);
            }
            ImageLoader.load(mContext, item.authorIcon, iv_avatar);
            LinearLayout layout_like = (LinearLayout) holder.getView(2131298833);
            ImageView iv_like = (ImageView) holder.getView(2131298643);
            TextView tv_like_num = (TextView) holder.getView(2131301481);
            holder.setText(2131298411, item.authorName);
            // A count of 0 shows the word "赞" in the default typeface. Other counts are written as
            // digits in the font loaded in initAdapter. toggleLike repeats this rule.
            if (item.likeNum == 0) {
                tv_like_num.setText("赞");
                tv_like_num.setTypeface(null);
            } else {
                tv_like_num.setTypeface(font);
                tv_like_num.setText("" + item.likeNum);
            }
            if (item.like) {
                iv_like.setSelected(true);
            } else {
                iv_like.setSelected(false);
            }
            // The item is stored in the tag because clickView reads it from the tag to toggle the
            // like.
            layout_like.setOnClickListener(this);
            layout_like.setTag(item);
            iv_avatar.setVisibility(View.VISIBLE);
            layout_like.setVisibility(View.VISIBLE);
            holder.setGone(2131298411, true);
        } else {
            holder.setGone(2131298302, false);
            holder.setGone(2131298411, false);
            holder.setGone(2131298833, false);
        }
        ImageView iv_dislike = (ImageView) holder.getView(2131298462);
        RelativeLayout.LayoutParams dislikeParams = null;
        if (iv_dislike != null) {
            dislikeParams = (RelativeLayout.LayoutParams) iv_dislike.getLayoutParams();
            // The dislike button carries the item under one tag key and the adapter position under
            // another, and routes its click through this fragment.
            if (item.showDislikeButton) {
                iv_dislike.setVisibility(View.VISIBLE);
                iv_dislike.setTag(R.id.tag_first, item);
                iv_dislike.setTag(2131300899, Integer.valueOf(holder.getAdapterPosition()));
                iv_dislike.setOnClickListener(this);
            } else {
                iv_dislike.setVisibility(View.GONE);
            }
        }
        RelativeLayout ll_normal_layout = (RelativeLayout) holder.getView(2131301536);
        ConstraintLayout ll_suggest_layout = (ConstraintLayout) holder.getView(2131299888);

        TextView tvLocation = (TextView) holder.getView(2131298366);

        RelativeLayout double_location_layout = (RelativeLayout) holder.getView(2131298831);
        TextView tvFirstLocation = (TextView) holder.getView(2131301362);
        TextView tvSecondLocation = (TextView) holder.getView(2131301361);
        // Both location variants and the review text are hidden first. The branches below then
        // show only what the current item needs.
        tvLocation.setVisibility(View.GONE);
        double_location_layout.setVisibility(View.GONE);

        LinearLayout review_layout = (LinearLayout) holder.getView(2131298247);
        TextView tv_review = (TextView) holder.getView(2131299450);
        tv_review.setVisibility(View.GONE);

        // Suggest items use the suggest layout: the review block is moved by suggestTopMargin, the
        // dislike button gets a 10dp bottom margin, and the location view depends on unionType.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            locationTextView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) review_layout.getLayoutParams()).topMargin = suggestTopMargin;
            if (dislikeParams != null) {
                dislikeParams.bottomMargin = ViewUtils.dp2px(mContext, 10.0F);
            }
            if (!TextUtils.isEmpty(item.unionType)) {
                switch (item.unionType) {
                    case "prodHotel":
                    case "hotel":
                        // Hotel types with two or more locations show only the first two, in the
                        // double layout. A single location goes to tvLocation with a background,
                        // and an empty list shows nothing.
                        if (item.locations != null && item.locations.size() > 0) {
                            if (item.locations.size() > 1) {
                                tvLocation.setVisibility(View.GONE);
                                double_location_layout.setVisibility(View.VISIBLE);
                                ViewUtils.setHtmlText(tvFirstLocation, item.locations.get(0));
                                ViewUtils.setHtmlText(tvSecondLocation, item.locations.get(1));
                                break;
                            }
                            tvLocation.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(tvLocation, item.locations.get(0));
                            tvLocation.setBackground(mContext.getResources().getDrawable(2131231556));
                        }
                        break;
                    // Clubs show the plain location with their own background. Other union types
                    // use the hotel background, and items without a unionType show no location.
                    case "club":
                        if (!TextUtils.isEmpty(item.location)) {
                            tvLocation.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(tvLocation, item.location);
                            tvLocation.setBackground(mContext.getResources().getDrawable(2131231543));
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(item.location)) {
                            tvLocation.setVisibility(View.VISIBLE);
                            ViewUtils.setHtmlText(tvLocation, item.location);
                            tvLocation.setBackground(mContext.getResources().getDrawable(2131231556));
                        }
                        break;
                }
            }
            ll_suggest_layout.setVisibility(View.VISIBLE);
            ll_normal_layout.setVisibility(View.GONE);
            TextView tv_price = (TextView) holder.getView(2131299882);
            if (!TextUtils.isEmpty(item.price)) {
                tv_price.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(tv_price, item.price);
                // The price unit icon is loaded asynchronously and sized by applyPriceIcon.
                // Without an icon URL the drawables are cleared.
                if (!TextUtils.isEmpty(item.unitIcon)) {
                    ImageLoader.loadBitmap(mContext, item.unitIcon, bitmap -> applyPriceIcon(tv_price, bitmap));
                } else {
                    tv_price.setCompoundDrawables(null, null, null, null);
                }
            } else {
                tv_price.setVisibility(View.GONE);
            }

            TextView tv_discount = (TextView) holder.getView(2131297471);
            // The discount is hidden for the "distrib" union type even when a discount string is
            // present.
            if (!TextUtils.isEmpty(item.discount) && !TextUtils.equals("distrib", item.unionType)) {
                tv_discount.setText(item.discount);
                tv_discount.setVisibility(View.VISIBLE);
            } else {
                tv_discount.setVisibility(View.GONE);
            }
            TextView tv_raw_price = (TextView) holder.getView(2131299125);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setHtmlText(tv_raw_price, item.marketPrice);
                tv_raw_price.setVisibility(View.VISIBLE);
            } else {
                tv_raw_price.setVisibility(View.GONE);
            }
            LinearLayout ll_commission = (LinearLayout) holder.getView(2131298872);
            TextView tv_commission = (TextView) holder.getView(2131301411);
            if (!TextUtils.isEmpty(item.commission)) {
                ll_commission.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(tv_commission, item.commission);
            } else {
                ll_commission.setVisibility(View.GONE);
            }
        } else {
            ll_suggest_layout.setVisibility(View.GONE);
            tvLocation.setVisibility(View.GONE);
            ll_normal_layout.setVisibility(View.VISIBLE);
            // Travel cards move their location into the review text and hide the pin row. Other
            // normal cards reset both margins to 0 so values from an earlier suggest or travel
            // bind do not remain.
            if (TextUtils.equals("travel", item.viewType)) {
                ((RelativeLayout.LayoutParams) review_layout.getLayoutParams()).topMargin = suggestTopMargin;
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = ViewUtils.dp2px(mContext, 10.0F);
                }
                if (!TextUtils.isEmpty(item.location)) {
                    ViewUtils.setHtmlText(tv_review, item.location);
                    tv_review.setVisibility(View.VISIBLE);
                } else {
                    tv_review.setVisibility(View.GONE);
                }
                locationTextView.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) review_layout.getLayoutParams()).topMargin = 0;
                if (dislikeParams != null) {
                    dislikeParams.bottomMargin = 0;
                }
            }
        }
    }

    /**
     * Builds the drop-down for a booking's extra buttons, sized from the titles. The width is the
     * larger of 70dp and title length times 12sp plus 46dp. At density 3 a four-character title
     * gives 4*36 + 138 = 282px, which beats 210px. The height is 35dp per row, and one row's
     * height is used when buttons is null.
     */
    public final void showActionPopup(List buttons, PassAppointItemBean item) {
        int maxPopupWidth = ViewUtils.dp2px(mContext, 70.0F);
        int itemCount;
        if (buttons != null) {
            itemCount = buttons.size();
            for (int i = 0; i < itemCount; i++) {
                int buttonWidth = ((ButtonBean) buttons.get(i)).title.length() * ViewUtils.sp2px(mContext, 12.0F)
                        + ViewUtils.dp2px(mContext, 46.0F);
                if (buttonWidth > maxPopupWidth) {
                    maxPopupWidth = buttonWidth;
                }
            }
        } else {
            itemCount = 1;
        }
        // A new adapter is created on every call. It captures the booking item, so each row runs
        // its action for the booking whose button opened the popup.
        popupAdapter = new TelnetorAdapter(2131493520) {
            private void onButtonClick(ButtonBean buttonBean, PassAppointItemBean appointItem, View v) {
                handleButtonAction(buttonBean, appointItem);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            public void bindButton(BaseViewHolder holder, ButtonBean buttonBean) {
                ((TextView) holder.getView(2131300730)).setText(buttonBean.title);
                View view = holder.getView(2131300722);
                // The divider is shown under every row except the last. popupAdapter is the field
                // assigned just above, and it already holds this adapter when rows bind.
                if (holder.getAbsoluteAdapterPosition() < popupAdapter.getItemCount() - 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(v -> onButtonClick(buttonBean, item, v));
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindButton((BaseViewHolder) holder, (ButtonBean) o);
            }
        };
        popupAdapter.setItems(buttons);
        popupRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        popupRecyclerView.setAdapter(popupAdapter);
        // popupWindow and popupRecyclerView come from initPopupWindow, which initView calls, so
        // this method must not run before initView.
        popupWindow.setHeight(ViewUtils.dp2px(mContext, 35.0F) * itemCount);
        popupWindow.setWidth(maxPopupWidth);
    }

    /**
     * Chooses the dialog text from cancelType. cancelBean is read directly for its cancelType, so
     * it must not be null. Cancel types other than the two listed leave the args empty.
     */
    public void showAfterSaleCancelDialog(AfterSaleCancelBean cancelBean) {
        afterSalesCancelDialog = new AfterSalesCancelDialog();
        afterSalesCancelDialog.setCancelable(true);
        afterSalesCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v.getId() == R.id.button) {
                    if (cancelBean != null) {
                        // The dialog's main button submits the cancellation with the voucher and
                        // type from the server's confirmation data.
                        submitCancel(cancelBean.voucherNo, cancelBean.cancelType);
                    }
                    afterSalesCancelDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        if (TextUtils.equals("normal_cancel", cancelBean.cancelType)) {
            if (TextUtils.equals("shopCard", cancelBean.bizType)) {
                args.putString("leftText", "订单享受");
            } else {
                args.putString("leftText", "你当前享受");
            }
            args.putString("rightText", "免费取消");
            args.putString("messageTag", "如果你有新的出行计划，可以在取消后重新预约");
        } else if (TextUtils.equals("hotel_appoint_cancel", cancelBean.cancelType)) {
            args.putString("leftText", "你当前享受");
            args.putString("rightText", "免费取消预定");
            args.putString("messageTag", "因酒店已确认预约并留房，取消需酒店处理。请耐心等待如临近入住日期，建议主动联络酒店处理取消申请");
        }
        showDialog(args, afterSalesCancelDialog);
    }

    /**
     * Its main button fetches the order's timed-out vouchers and closes the dialog.
     * loadTimeoutVouchers then decides between the direct page and the voucher picker.
     */
    public void showTimeoutCancelDialog(String orderNo) {
        timeoutCancelDialog = new AfterSalesTimeOutCancelDialog();
        timeoutCancelDialog.setCancelable(true);
        timeoutCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v.getId() == R.id.button) {
                    loadTimeoutVouchers(orderNo);
                    timeoutCancelDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showDialog(new Bundle(), timeoutCancelDialog);
    }

    /**
     * Shows the timed-out vouchers as JSON for the user to pick. The main button joins the
     * selected voucher numbers with commas and opens the after-sale apply page for them.
     */
    public void showVouchersDialog(ArrayList voucherBeans) {
        vouchersDialog = new AfterSalesVouchersDialog();
        vouchersDialog.setCancelable(true);
        vouchersDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v.getId() == R.id.button) {
                    ArrayList selectedVouchers = vouchersDialog.getSelectedVouchers();
                    // With nothing selected it shows a toast, reports the click and returns,
                    // leaving the dialog open for another try.
                    if (selectedVouchers.isEmpty()) {
                        ToastUtils.show("请选择要取消的券");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String voucherNoLit = TextUtils.join(",", selectedVouchers);
                    // The configured host decides which of the two after-sale page bases receives
                    // the voucher list.
                    if (AppConfig.host.contains("shop.example")) {
                        goActionPage("https://m.shop.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit="
                                + voucherNoLit);
                    } else {
                        goActionPage("https://pre.shop-test.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit="
                                + voucherNoLit);
                    }
                    vouchersDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        args.putString("jsonData", JsonUtils.toJson(voucherBeans));
        showDialog(args, vouchersDialog);
    }

    /**
     * Runs one booking button by its action code. Any toast text is shown first. Codes 1 and 5
     * both need GPS and location, but differ: code 1 runs the appointment check and then asks for
     * location with an empty voucher, which leads to the QR scanner. Code 5 passes verifyNo, which
     * leads to the supplier check and its notice dialog. Codes not listed do nothing.
     */
    public final void handleButtonAction(ButtonBean buttonBean, PassAppointItemBean item) {
        if (!TextUtils.isEmpty(buttonBean.toast)) {
            ToastUtils.show(buttonBean.toast);
        }
        switch (buttonBean.action) {
            case 0:
                goActionPage(buttonBean.url);
                break;
            case 1:
                // When GPS is off, isGpsEnabled opens the location settings and the action stops
                // there. The user has to tap the button again after enabling it.
                if (isGpsEnabled()) {
                    showToastDialog("加载中");
                    checkAppointmentVerify(item.verifyNo, item);
                }
                break;
            case 2:
                requestCall(item.verifyNo, item.url);
                break;
            case 3:
                openAddTravel(item.shopId, item.shopName, item.tag, buttonBean.extInfo);
                break;
            case 4:
                showCancelConfirmDialog(buttonBean, item);
                break;
            case 5:
                if (isGpsEnabled()) {
                    showToastDialog("加载中");
                    requestLocationPermission(item, item.verifyNo);
                }
                break;
            case 8:
                showQrDialog(buttonBean.extInfo);
                break;
            case 9:
                showActionDialog(buttonBean);
                break;
            case 10:
                showConfirmDialog(buttonBean);
                break;
            case 12:
                showResultDialog(buttonBean);
                break;
            case 13:
                loadCancelConfirm(item.verifyNo);
                break;
            case 14:
                showTimeoutCancelDialog(item.orderNo);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a two-button confirmation whose OK posts the button's url and actionParam through
     * cancelTransfer. Missing extInfo texts fall back to default Chinese labels, but the OK colour
     * is set only when extInfo exists.
     */
    public void showResultDialog(ButtonBean buttonBean) {
        resultDialog = new HttpResultDialog();
        resultDialog.setCancelable(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        resultDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        cancelTransfer(buttonBean.url, buttonBean.actionParam);
                        resultDialog.dismiss();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        resultDialog.setCancelVisible(false);
        if (buttonBean.extInfo != null) {
            String title = buttonBean.extInfo.get("title");
            String leftText = buttonBean.extInfo.get("leftText");
            String rightText = buttonBean.extInfo.get("rightText");
            String content = buttonBean.extInfo.get("content");
            args.putString("titleTag", TextUtils.isEmpty(title) ? "提示" : title);
            args.putString("messageTag", TextUtils.isEmpty(content) ? "" : content);
            args.putString("okTag", TextUtils.isEmpty(rightText) ? "确定" : rightText);
            args.putString("cancelTag", TextUtils.isEmpty(leftText) ? "取消" : leftText);
            resultDialog.setOkColor(ContextCompat.getColor(mContext, 2131099851));
        }
        showDialog(args, resultDialog);
    }

    /**
     * Chooses how to reach the shop by the number of phone entries. An empty list shows a toast
     * and opens customer service 1.5s later. A single entry dials its phone, or opens the booking
     * url when the phone is empty. Two or more open the picker dialog.
     */
    public final void callShopPhone(ArrayList mobiles, String url) {
        if (mobiles.isEmpty()) {
            ToastUtils.show("门店暂无电话，请去咨询在线客服哦");
            recyclerView.postDelayed(this::loadKefu, 1500L);
        } else if (mobiles.size() == 1) {
            AppointMobileBean mobile = (AppointMobileBean) mobiles.get(0);
            if (!TextUtils.isEmpty(mobile.phone)) {
                PhoneUtils.call(mContext, mobile.phone);
            } else {
                goActionPage(url);
            }
        } else {
            showCallDialog(mobiles);
        }
    }

    /**
     * Builds the confirmation dialog with a countdown and an icon. Touches outside do not close
     * it. Texts missing from extInfo are not put into args.
     */
    public final void showConfirmDialog(ButtonBean buttonBean) {
        confirmDialog = new CommonDialog();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnClickListener(v -> onConfirmDialogClick(buttonBean, v));
        Bundle args = new Bundle();
        args.putBoolean("countDown", true);
        args.putInt("dialogIcon", 2131231275);
        if (buttonBean.extInfo != null) {
            String content = buttonBean.extInfo.get("content");
            if (!TextUtils.isEmpty(content)) {
                args.putString("messageTag", content);
            }
            String cancelTag = buttonBean.extInfo.get("leftText");
            if (!TextUtils.isEmpty(cancelTag)) {
                args.putString("cancelTag", cancelTag);
            }
            String okTag = buttonBean.extInfo.get("rightText");
            if (!TextUtils.isEmpty(okTag)) {
                args.putString("okTag", okTag);
            }
        }
        showDialog(args, confirmDialog);
    }

    /**
     * Cancels the booking with its verify number and token. On a non-null result the list shows
     * loading, reloads from the top and broadcasts a profile update. A null item sends an empty
     * parameter map.
     */
    public final void cancelAppointment(PassAppointItemBean item) {
        HashMap params = new HashMap<>();
        if (item != null) {
            params.put("verifyNo", "" + item.verifyNo);
            params.put("vToken", "" + item.token);
        }
        HttpUtil.request(this, passService.userAppointCancel(params), new HttpResponse() {
            public void onResult(VerifyBean verifyBean) {
                dismissToastDialog();
                if (verifyBean != null) {
                    showOnlyView(v_loading);
                    needsReload = false;
                    loadData(true);
                    mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((VerifyBean) o);
            }
        });
    }

    /**
     * Asks before cancelling. Any "cancelStr" key in extInfo replaces the default warning, even an
     * empty one, because the test is containsKey. OK dismisses the dialog first and then sends the
     * cancel request.
     */
    public final void showCancelConfirmDialog(ButtonBean buttonBean, PassAppointItemBean item) {
        cancelConfirmDialog = new HttpResultDialog();
        cancelConfirmDialog.setCanceledOnTouchOutside(true);
        cancelConfirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        cancelConfirmDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        cancelConfirmDialog.dismiss();
                        cancelAppointment(item);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        String content;
        if (buttonBean != null && buttonBean.extInfo != null && buttonBean.extInfo.containsKey("cancelStr")) {
            content = buttonBean.extInfo.get("cancelStr");
        } else {
            content = "名额有限，一旦取消有可能无法再预约上，确认要取消吗？";
        }
        args.putString("messageTag", content);
        args.putString("cancelTag", "取消");
        args.putString("okTag", "确定");
        showDialog(args, cancelConfirmDialog);
    }

    /**
     * Sends the verification cancel and shows the server message only when the response data is
     * true. The loading toast is dismissed on every outcome.
     */
    public final void cancelVerify(String voucherNo) {
        showToastDialog("取消中");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("verifyNo", voucherNo);
        }
        HttpUtil.request(this, passService.userVerifyCancel(params), new HttpResponse() {
            public void onResult(ResponseEntity responseEntity) {
                dismissToastDialog();
                if (responseEntity != null && (Boolean) responseEntity.data) {
                    ToastUtils.show(responseEntity.message);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((ResponseEntity) o);
            }
        });
    }

    /**
     * The phone entries are passed to the dialog as a parcelable list. Tapping a row dials through
     * onCopyTagClick.
     */
    public final void showCallDialog(ArrayList mobiles) {
        callDialog = new AppointCallDialog();
        callDialog.setOnClickListener(v -> onCopyTagClick(v));
        Bundle args = new Bundle();
        args.putParcelableArrayList("mobiles", mobiles);
        showDialog(args, callDialog);
    }

    /**
     * Same argument rules as showConfirmDialog, but without the countdown and icon.
     */
    public final void showActionDialog(ButtonBean buttonBean) {
        actionDialog = new CommonDialog();
        actionDialog.setCanceledOnTouchOutside(false);
        actionDialog.setOnClickListener(v -> onCancelDialogClick(buttonBean, v));
        Bundle args = new Bundle();
        if (buttonBean.extInfo != null) {
            String content = buttonBean.extInfo.get("content");
            if (!TextUtils.isEmpty(content)) {
                args.putString("messageTag", content);
            }
            String cancelTag = buttonBean.extInfo.get("leftText");
            if (!TextUtils.isEmpty(cancelTag)) {
                args.putString("cancelTag", cancelTag);
            }
            String okTag = buttonBean.extInfo.get("rightText");
            if (!TextUtils.isEmpty(okTag)) {
                args.putString("okTag", okTag);
            }
        }
        showDialog(args, actionDialog);
    }

    /**
     * Confirms the booking without a loading toast. Success reloads the list and closes the scan
     * result dialog, and a failure changes nothing on screen.
     */
    public final void confirmAppointment(String verifyNo) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(verifyNo)) {
            params.put("verifyNo", verifyNo);
        }
        HttpUtil.request(this, passService.userAppointmentConfirm(params), new HttpResponse() {
            public void onResult(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    needsReload = false;
                    loadData(true);
                    showOnlyView(v_loading);
                    if (scanDialog != null) {
                        scanDialog.dismiss();
                        scanDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(Object o) {
                onResult((ResponseEntity) o);
            }
        });
    }

    /**
     * Shows the supplier check result. When the first button's action is 1 the dialog cannot be
     * cancelled by back or outside touch and shows a close button, because its OK starts the
     * scanner. Other notices are freely cancellable. The first button also provides the count
     * value and the OK text.
     */
    public final void showNoticeDialog(ProtocolContentBean entity, PassAppointItemBean item) {
        Bundle args = new Bundle();
        noticeDialog = new NoticeDialog();
        noticeDialog.setOnClickListener(v -> onNoticeDialogClick(entity, item, v));
        args.putString("titleTag", entity.title);
        args.putString("messageTag", entity.comment);
        args.putString("tips", entity.tip);
        args.putBoolean("heightWrap", true);
        if (entity.btns != null && entity.btns.size() > 0) {
            if (entity.btns.get(0).action == 1) {
                args.putBoolean("showClose", true);
                noticeDialog.setCancelable(false);
                noticeDialog.setCanceledOnTouchOutside(false);
            } else {
                noticeDialog.setCancelable(true);
                noticeDialog.setCanceledOnTouchOutside(true);
            }
            args.putInt("count", entity.btns.get(0).second);
            args.putString("okTag", entity.btns.get(0).title);
        }
        showDialog(args, noticeDialog);
    }

    /**
     * Fetches the location service key with fixed map type and interface codes. An empty key or a
     * failed request skips location and goes straight to startScanOrVerify, so the verify flow
     * continues without stored coordinates.
     */
    public final void loadAmapKey(PassAppointItemBean item, String voucherNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapTypeCode", 1);
        params.put("mapInterfaceCode", 9);
        HttpUtil.request(this, homeService.amapKeyApi(params), new HttpResponse() {
            public void onResult(String apiKey) {
                if (!TextUtils.isEmpty(apiKey)) {
                    startLocation(item, voucherNo, apiKey);
                } else {
                    startScanOrVerify(item, voucherNo);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                startScanOrVerify(item, voucherNo);
            }

            @Override
            public void onSuccess(Object o) {
                onResult((String) o);
            }
        });
    }

    /**
     * Fetches the shop's phone list for the booking and hands it to callShopPhone together with
     * the fallback url. A null list or a failure shows nothing.
     */
    public final void requestCall(String voucherNo, String url) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("verifyNo", voucherNo);
        }
        HttpUtil.request(this, passService.userAppointCall(params), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((ArrayList) o);
            }

            public void onSuccess(ArrayList data) {
                if (data != null) {
                    callShopPhone(data, url);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * extInfo must not be null, since containsKey is called on it. Absent keys become empty
     * strings. The window alpha is set to 1 right after showing, and dismissal calls
     * onPopupDismiss, which passes -1.
     */
    public final void showQrDialog(HashMap extInfo) {
        AppointQrDialog dialog = new AppointQrDialog();
        Bundle args = new Bundle();
        dialog.setOnDismissListener(di -> onPopupDismiss(di));
        dialog.setOnClickListener(v -> onQrDialogClick(dialog, v));
        args.putString("titleTag", extInfo.containsKey("qrCodeTip") ? (String) extInfo.get("qrCodeTip") : "");
        args.putString("okTag", extInfo.containsKey("qrCode") ? (String) extInfo.get("qrCode") : "");
        args.putString("messageTag", extInfo.containsKey("qrCodeImage") ? (String) extInfo.get("qrCodeImage") : "");
        showDialog(args, dialog);
        WindowAlphaUtils.setAlpha(mContext, 1.0F);
    }

    /**
     * Switches the "all" tab to the folded history and loads the next page. When requestData calls
     * it, pageIndex was set to -10 first, so the next offset is 0. When clickView calls it, the
     * offset continues from the current page.
     */
    public final void showFolded() {
        hiddenType = "foldShow";
        loadData(false);
    }

    /**
     * The fragment is the dialog's click listener. Its confirm, close, action and detail buttons
     * are therefore handled in clickView, which also clears scanDialog.
     */
    public final void showScanDialog(VerifyBean entity) {
        scanDialog = new ScanDialog();
        scanDialog.setCancelable(true);
        scanDialog.setVerifyBean(entity);
        scanDialog.setOnClickListener(this);
        showDialog(new Bundle(), scanDialog);
    }

    /**
     * Opens the add-travel page for the booking's shop. The server's refNo is passed under the
     * extra name "refItemId".
     */
    public final void openAddTravel(String shopId, String shopName, String tag, HashMap extInfo) {
        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 0);
        intent.putExtra("tag", tag);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("isAll", true);
        if (extInfo != null) {
            if (extInfo.containsKey("refType")) {
                intent.putExtra("refType", (String) extInfo.get("refType"));
            }
            if (extInfo.containsKey("refNo")) {
                intent.putExtra("refItemId", (String) extInfo.get("refNo"));
            }
        }
        goActionPage("telnetor://addTravel", intent);
    }

    /**
     * In appointment mode the request is tagged with the fragment and tab. In recommendation mode
     * an empty abTestTag first fetches the tag, tag "a" requests nothing, and any other tag loads
     * recommendations.
     */
    @Override
    public void requestData(boolean isRefresh) {
        if (useStartLimitPaging) {
            HttpUtil.request(this + tab, passService.userMyAppointments(paramMap), new HttpResponse() {
                public void onResult(MyAppointmentBean o) {
                    if (o != null) {
                        // A refresh clears the old rows and footer before new ones arrive, and
                        // passes the follow hint to the host. mContext must be a MyBookActivity.
                        if (isRefresh) {
                            multiAdapter.getData().clear();
                            multiAdapter.notifyDataSetChanged();
                            multiAdapter.removeFooterView(footerView);
                            ((MyBookActivity) mContext).setTips(o.concernGzh, tab);
                        }
                        if (o.result != null) {
                            UserCollections result = (UserCollections) o.result;
                            // Rows are handled only when the inner result list exists. The mode
                            // checks below still run when it is null.
                            if (result.result != null) {
                                showOnlyView(v_content);
                                finishRefresh();
                                handleResult(result, isRefresh);
                            }
                            // When the wait tab is still empty but the server says more exists,
                            // the next page is requested at once and the mode checks are skipped.
                            if (TextUtils.equals("waitAppoint", tab) && multiAdapter.getData().isEmpty() && result.hasNext) {
                                loadData(false);
                                return;
                            }
                            // The "all" tab finishing its visible list moves to the folded
                            // history. Setting pageIndex to -10 makes interceptLoad's += pageSize
                            // produce offset 0.
                            if (TextUtils.equals("show", hiddenType) && TextUtils.equals("all", tab) && !result.hasNext) {
                                pageIndex = -10;
                                useStartLimitPaging = true;
                                showFolded();
                            } else if (!TextUtils.equals("waitAppoint", tab) && !TextUtils.equals("foldShow", hiddenType)
                                    || result.hasNext) {
                                useStartLimitPaging = true;
                            } else {
                                // appointments exhausted, continue with recommendations
                                useStartLimitPaging = false;
                                pageIndex = 0;
                                recommendPage = 1;
                                loadData(false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    // The failed view, the end of the loading state and, while attached, the error
                    // view are shown together.
                    showOnlyView(v_loadfailed);
                    finishLoading(isRefresh);
                    if (isAdded()) {
                        showErrorState();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onResult((MyAppointmentBean) o);
                }
            });
        } else if (TextUtils.isEmpty(abTestTag)) {
            loadAbTestRecommend();
        } else if (!TextUtils.equals("a", abTestTag)) {
            loadRecommend();
        }
    }

    /**
     * The key is set globally on the location client before the shared helper starts. The listener
     * is replaced on every call, so only the latest booking receives the fix.
     */
    public final void startLocation(PassAppointItemBean item, String voucherNo, String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
        locationHelper = LocationHelper.getInstance();
        locationHelper.init(mContext);
        locationHelper.setListener(location -> onLocationReceived(item, voucherNo, location));
        locationHelper.configure();
        locationHelper.prepare();
        locationHelper.start();
    }

    /**
     * Derives every card size from the screen width: 8dp padding on each side and four 3dp gaps,
     * halved into two columns. On a 1080px screen at density 3: 1080 - 48 - 36 = 996, so cellWidth
     * is 498, suggest is 540, minimum 369 and maximum 664.
     */
    @Override
    public void initAdapter() {
        int contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 8.0F) * 2 - ViewUtils.dp2px(mContext, 3.0F) * 4;
        cellWidth = contentWidth / 2;
        suggestCellHeight = (int) (cellWidth * 1.0857143F);
        minCellHeight = (int) (cellWidth * 0.74285716F);
        maxCellHeight = (int) (cellWidth * 1.3333334F);
        iconHeight = ViewUtils.dp2px(mContext, 8.0F);
        iconWidth = (int) (iconHeight * 20 / 24.0F);
        titleIconWidth = ViewUtils.dp2px(mContext, 7.0F);
        titleIconHeight = ViewUtils.dp2px(mContext, 8.0F);
        priceIconWidth = ViewUtils.dp2px(mContext, 9.0F);
        priceIconHeight = iconHeight;

        font = ViewUtils.getTypeface(mContext, "woff.ttf");
        // The label width limit is the screen width less 152dp.
        maxLabelWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 132.0F) - ViewUtils.dp2px(mContext, 20.0F);
        labelSpacing = ViewUtils.dp2px(mContext, 3.0F);
        multiAdapter = new TelnetorMultiAdapter(null) {
            {
                // Maps item types to layouts. Types 2, 5 and 11 are recommendation cards, 6 is a
                // booking, and 7 and 8 share the empty-card binding. Type 8 is the hint row that
                // loadRecommend inserts.
                addItemType(2, 2131493353);
                addItemType(5, 2131493291);
                addItemType(6, 2131493527);
                addItemType(7, 2131493306);
                addItemType(8, 2131493031);
                addItemType(11, 2131493292);
            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity entity) {
                bindItem(holder, (IndexRecommendItemBean) entity);
            }

            public void bindItem(BaseViewHolder holder, IndexRecommendItemBean item) {
                new StringBuilder().append("==item.getItemType=").append(item.getItemType());
                // Every row uses the fragment as its click listener and carries its item in the
                // tag, which clickView casts back.
                holder.itemView.setOnClickListener(MyAppointBookFragment.this);
                holder.itemView.setTag(item);
                switch (item.getItemType()) {
                    case 2:
                        bindImageCardItem(holder, item);
                        break;
                    case 11:
                        bindShopCard(holder, item);
                        break;
                    case 5:
                        bindCardItem(holder, item);
                        break;
                    case 6:
                        bindAppointmentEntity((MyAppointmentEntity) item, holder);
                        break;
                    case 7:
                    case 8:
                        bindEmptyCard(holder, item);
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.setAdapter(multiAdapter);
        // Spaces the grid items by 4dp, matching the padding included in the cellWidth
        // calculation.
        itemDecoration = new SpaceItemDecorationNew(ViewUtils.dp2px(mContext, 4.0F), ViewUtils.dp2px(mContext, 4.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Posts paramMap wrapped under a "from" key, or an empty body when paramMap is empty. Only
     * code 200 counts as success. Any other code shows the error view while attached and reports
     * the code and message.
     */
    public final void loadRecommend() {
        String param;
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap map = new HashMap<>();
            map.put("from", paramMap);
            param = JsonUtils.toJson(map);
        } else {
            param = "";
        }
        RequestBody body = RequestBodyFactory.create(param);
        HttpUtil.request(this, passService.homeV6GoodsRecommend(body), new HttpResponse() {
            public void onResult(HomeRecemmendBean recemmendBean) {
                if (recemmendBean != null) {
                    if (recemmendBean.code == 200) {
                        showOnlyView(v_content);
                        finishRefresh();
                        // recommendPage is 2 only while handling the first recommendation page,
                        // because interceptLoad has already incremented it. The hint row, divider
                        // and empty view are therefore added once per switch to recommendations.
                        if (recommendPage == 2) {
                            if (recemmendBean.data != null && !recemmendBean.data.isEmpty()) {
                                new StringBuilder().append("===multiAdapter.getItemCount()===")
                                        .append(multiAdapter.getItemCount());
                                new StringBuilder().append("===multiAdapter.getItemCount().size===")
                                        .append(multiAdapter.getData().size());
                                // The hint row is added only when no booking rows exist, and the
                                // list scrolls to the top 200ms later so the hint can be seen.
                                if (multiAdapter.getData().isEmpty()) {
                                    RecommendFullItemBean hintItemBean = new RecommendFullItemBean();
                                    hintItemBean.setType(8);
                                    multiAdapter.getData().add(hintItemBean);
                                    recyclerView.postDelayed(() -> scrollToTop(), 200L);
                                }
                                // A divider bean with no type set follows the bookings or the
                                // hint, once per switch to recommendations.
                                RecommendFullItemBean dividerItemBean = new RecommendFullItemBean();
                                multiAdapter.getData().add(dividerItemBean);
                                new StringBuilder().append("===multiAdapter.getItemCount()===")
                                        .append(multiAdapter.getItemCount());
                            } else if (multiAdapter.getData().isEmpty()) {
                                multiAdapter.setEmptyView(emptyView);
                            }
                        }
                        // Every row is marked as a recommendation. Under tag "c" its viewType gets
                        // the "c_" prefix, which bindShopCard checks as "c_goods_cut".
                        if (recemmendBean.data != null && !recemmendBean.data.isEmpty()) {
                            setFooterText("到底了，没有更多了～");
                            for (IndexRecommendItemBean itemBean : recemmendBean.data) {
                                itemBean.isRecommend = true;
                                if (TextUtils.equals(abTestTag, "c")) {
                                    itemBean.viewType = abTestTag + "_" + itemBean.viewType;
                                }
                            }
                        }
                        // Rows are always appended, never replaced, so they follow the booking
                        // rows already in the adapter.
                        showRecommendResult(recemmendBean, false);
                    } else {
                        if (isAdded()) {
                            showErrorState();
                        }
                        NetCommonUtils.netWorkError(recemmendBean.code, recemmendBean.message);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }

            private void scrollToTop() {
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onSuccess(Object o) {
                onResult((HomeRecemmendBean) o);
            }
        });
    }

    /**
     * Sets the chat user, or clears it when no userId is given, then opens the chat with the shown
     * image. kfGroupId and kfId must be numeric strings when present, because Long.parseLong
     * throws on anything else.
     */
    public final void openKefuChat(PassKefuBean kefuInfo) {
        if (!TextUtils.isEmpty(kefuInfo.userId)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = kefuInfo.userId;
            userInfo.data = kefuInfo.userInfo;
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }
        ConsultSource source = new ConsultSource("", "乐途客服", "");
        if (!TextUtils.isEmpty(kefuInfo.kfGroupId)) {
            source.groupId = Long.parseLong(kefuInfo.kfGroupId);
        }
        if (!TextUtils.isEmpty(kefuInfo.kfId)) {
            source.staffId = Long.parseLong(kefuInfo.kfId);
        }
        KefuLauncher.open(mContext, kefuInfo.showImage, "乐途客服", source);
    }

    /**
     * Requests the recommendation tag for this scene and tab. Tag "a" ends paging at once with an
     * empty, no-more result and shows the empty view if nothing else is listed.
     */
    public final void loadAbTestRecommend() {
        HashMap params = new HashMap<>();
        params.put("recommendScene", "my_appoint");
        params.put("tab", tab);
        HashMap from = new HashMap<>();
        from.put("from", params);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(from));
        HttpUtil.request(this, passService.homeV6GoodsRecommendAbTestTag(body), new HttpResponse() {
            public void onResult(RecommendAbTestTagBean recommendAbTestTagBean) {
                if (recommendAbTestTagBean != null) {
                    abTestTag = recommendAbTestTagBean.abTestTag;
                    if (TextUtils.equals("a", recommendAbTestTagBean.abTestTag)) {
                        finishRefresh();
                        finishLoading(false);
                        HomeRecemmendBean homeRecemmendBean = new HomeRecemmendBean();
                        homeRecemmendBean.hasNext = false;
                        showRecommendResult(homeRecemmendBean, false);
                        showOnlyView(v_content);
                        if (multiAdapter.getData().isEmpty()) {
                            multiAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        // Any other tag restarts recommendation paging at page 1. Because
                        // abTestTag is now set, the next requestData goes straight to
                        // loadRecommend.
                        recommendPage = 1;
                        loadData(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((RecommendAbTestTagBean) o);
            }
        });
    }

    /**
     * The helper is destroyed and set to null, so a second call from onDestroy after
     * onLocationReceived does nothing.
     */
    public void stopLocation() {
        if (locationHelper != null) {
            locationHelper.destroy();
            locationHelper = null;
        }
    }

    /**
     * Builds paramMap for the next requestData. Appointment offsets move by pageSize 10: a refresh
     * gives 0, then 10, 20, and so on, and the -10 set before showFolded gives 0. The fold flag is
     * sent only in the "all" tab. false is returned in both modes.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        onBeforeRequest();
        if (useStartLimitPaging) {
            if (isRefresh) {
                pageIndex = 0;
            } else {
                pageIndex += pageSize;
            }
            // A fresh map is created on every call, so keys from the other paging mode are never
            // sent.
            paramMap = new HashMap<>();
            paramMap.put("start", "" + pageIndex);
            paramMap.put("limit", "" + pageSize);
            if (!TextUtils.isEmpty(tab)) {
                paramMap.put("tab", tab);
            }
            if (TextUtils.equals("all", tab) && !TextUtils.isEmpty(hiddenType)) {
                paramMap.put("hiddenType", hiddenType);
            }
        } else {
            paramMap = new HashMap<>();
            paramMap.put("page", recommendPage);
            paramMap.put("pageSize", recommendPageSize);
            paramMap.put("recommendScene", "my_appoint");
            paramMap.put("tab", tab);
            if (!TextUtils.isEmpty(abTestTag)) {
                paramMap.put("abTestTag", abTestTag);
            }
            // The page number is sent before it is incremented. After the first recommendation
            // request recommendPage holds 2, which is what loadRecommend checks to detect its first
            // page.
            recommendPage++;
        }
        return false;
    }

    /**
     * A non-empty voucher number (button action 5) goes to the supplier check. An empty one
     * (action 1) goes straight to the scanner. A null item stops the flow in both cases.
     */
    public final void startScanOrVerify(PassAppointItemBean item, String voucherNo) {
        if (!TextUtils.isEmpty(voucherNo)) {
            if (item != null) {
                checkSupplyVerify(voucherNo, item);
            }
        } else if (item != null) {
            startScanQr(item);
        }
    }

    /**
     * Asks whether the supplier allows verification and shows the answer in the notice dialog. The
     * loading toast from handleButtonAction is dismissed on every outcome.
     */
    public final void checkSupplyVerify(String voucherNo, PassAppointItemBean item) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("voucherNo", voucherNo);
        }
        HttpUtil.request(this, passService.userSupplyVerifyCheck(params), new HttpResponse() {
            public void onResult(ProtocolContentBean protocolContentBean) {
                dismissToastDialog();
                if (protocolContentBean != null) {
                    showNoticeDialog(protocolContentBean, item);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((ProtocolContentBean) o);
            }
        });
    }

    /**
     * Uses the adapter's empty view to show the error layout. It does nothing if the adapter has
     * not been created yet.
     */
    @Override
    public void showErrorState() {
        if (multiAdapter != null) {
            multiAdapter.setEmptyView(errorView);
        }
    }

    /**
     * Creates the popup once, with wrap-content size and focus off. Touches outside it are
     * allowed. showActionPopup later sets its exact size and fills its list.
     */
    public final void initPopupWindow() {
        View view = inflater.inflate(2131493521, null);
        popupWindow = new MypopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(2131886936);
        popupRecyclerView = (RecyclerView) ViewUtils.findView(view, 2131300728);
    }

    /**
     * Removes from the incoming list any item equal to one already shown, then appends the rest.
     * The caller's list is changed in place.
     */
    @Override
    public void appendItems(List result) {
        if (multiAdapter != null) {
            result.removeAll(multiAdapter.getData());
            multiAdapter.addItems(result);
            new StringBuilder().append("===multiAdapter.getItemCount()===").append(multiAdapter.getItemCount());
        }
    }

    /**
     * Shows the end footer only when no more pages exist and the adapter holds at least two items.
     * With a single row, or with more pages to load, the footer is removed.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        super.setLoadMoreEnabled(enabled);
        try {
            if (!enabled) {
                if (multiAdapter.getItemCount() >= 2) {
                    multiAdapter.addFooterView(footerView);
                } else {
                    multiAdapter.removeFooterView(footerView);
                }
            } else {
                multiAdapter.removeFooterView(footerView);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * A LinkedHashSet drops duplicate items while keeping server order. A null or empty page
     * clears the list and shows the empty view.
     */
    @Override
    public void replaceItems(List result) {
        if (multiAdapter != null) {
            multiAdapter.setHeaderAndEmpty(true);
            if (result != null && !result.isEmpty()) {
                new StringBuilder().append("===result.size()===").append(result.size());
                multiAdapter.setItems(new ArrayList<>(new LinkedHashSet(result)));
                new StringBuilder().append("===multiAdapter.getItemCount()===").append(multiAdapter.getItemCount());
            } else {
                multiAdapter.setItems(new ArrayList<>());
                multiAdapter.setEmptyView(emptyView);
            }
        }
    }

    /**
     * A refresh replaces the rows and any other page appends them. hasNext then decides load-more
     * and the footer.
     */
    @Override
    public void handleResult(UserCollections result, boolean isRefresh) {
        finishLoading(isRefresh);
        if (result != null) {
            if (isRefresh) {
                replaceItems(result.result);
            } else {
                appendItems(result.result);
            }
            setLoadMoreEnabled(result.hasNext);
        }
    }

    /**
     * Routes clicks from cards, booking rows, dialogs and footers by view id. Most cases read the
     * data they need from the clicked view's tags.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case 2131296821: {
                // The booking card's tag is a MyAppointmentEntity set in bindAppointmentEntity,
                // and its url opens the order page.
                IndexRecommendItemBean entity = (MyAppointmentEntity) v.getTag();
                if (entity != null) {
                    goActionPage(entity.url);
                }
                break;
            }
            case 2131296829:
                goActionPage((String) v.getTag());
                break;
            case R.id.view_detail_text: {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                cancelVerify((String) v.getTag());
                break;
            }
            case R.id.confirm_btn: {
                String scheme = (String) v.getTag();
                // The verify number is read from a second tag key. When it is present the booking
                // is confirmed and the case ends early, because confirmAppointment closes
                // scanDialog itself on success. Otherwise the scheme is opened, or the host
                // refreshes fragment 3.
                String verifyNo = (String) v.getTag(2131297023);
                mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                if (!TextUtils.isEmpty(verifyNo)) {
                    confirmAppointment(verifyNo);
                    break;
                }
                if (!TextUtils.isEmpty(scheme)) {
                    goActionPage(scheme);
                } else if (mContext != null) {
                    ((MyBookActivity) mContext).refreshFragment(3);
                }
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            }
            case R.id.close_button:
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                break;
            case 2131297369:
                showFolded();
                break;
            case 2131297399: {
                showToastDialog("加载中");
                String verifyNo = (String) v.getTag();
                if (!TextUtils.isEmpty(verifyNo)) {
                    claimWelfare(verifyNo);
                }
                break;
            }
            case R.id.action_btn: {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                    scanDialog = null;
                }
                String url = (String) v.getTag();
                // The action type tag must be an Integer, since it is unboxed. An empty url with
                // type 3 opens customer service. An empty url with any other type does nothing.
                int status = (Integer) v.getTag(com.telnetor.android.R.id.action_type);
                if (TextUtils.isEmpty(url)) {
                    if (status == 3) {
                        loadKefu();
                    }
                    break;
                }
                goActionPage(url);
                break;
            }
            case 2131298511: {
                IndexRecommendItemBean bean = (IndexRecommendItemBean) v.getTag();
                if (bean != null) {
                    if (bean.saInfo != null) {
                        AnalyticsTracker.getInstance().track("home_algorithm_recommend_cell_click", bean.saInfo);
                    }
                    goActionPage(bean.url);
                }
                break;
            }
            case 2131298833: {
                // A user who is not signed in is sent to the login page and the like is not
                // toggled.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                IndexRecommendItemBean likeItem = (IndexRecommendItemBean) v.getTag();
                if (likeItem != null) {
                    toggleLike(likeItem, v);
                }
                break;
            }
            // Opens the group page and finishes the host activity.
            case 2131299598:
                goActionPage("telnetor://spellgroup");
                mContext.finish();
                break;
            case com.tencent.qcloud.tuikit.tuichat.R.id.order_buy: {
                // These tags are set only by styleActionButton for styles 0 to 5. A button with
                // another style carries neither tag and its click does nothing.
                PassAppointItemBean item = (PassAppointItemBean) v.getTag(2131300892);
                ButtonBean buttonBean = (ButtonBean) v.getTag(2131300891);
                if (item != null && buttonBean != null) {
                    handleButtonAction(buttonBean, item);
                }
                break;
            }
            case com.telnetor.android.R.id.retry_load:
            case R.id.retryLoad:
                // Retrying from the error view marks the next load as a first load, shows loading
                // and refreshes.
                isfirstload = true;
                showOnlyView(v_loading);
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * A refresh resets the whole paging state: appointment mode, hiddenType "show" in every tab,
     * no A/B tag, and the default footer text. isfirstload is cleared after the base load has
     * started.
     */
    @Override
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            useStartLimitPaging = true;
            hiddenType = "show";
            abTestTag = "";
            setFooterText("到底了，没有更多了～");
        }
        super.loadData(isRefresh);
        isfirstload = false;
    }

    @Override
    public void onBeforeRequest() {
        // Every request through the base class uses the appointments query key, even in
        // recommendation mode.
        queryKey = "user/myappointments.html";
    }

    /**
     * Updates the like locally first, never letting the count fall below 0. The request then sends
     * type "0" for a new like and "1" for an unlike. A failed request leaves the local change in
     * place. Points earned are shown in a toast.
     */
    public final void toggleLike(IndexRecommendItemBean item, View v) {
        if (item.like) {
            item.like = false;
            item.likeNum--;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.like = true;
            ++item.likeNum;
        }
        // The count and icon are updated only when the clicked view is the like layout, because
        // both children are looked up inside it.
        if (v instanceof LinearLayout) {
            TextView likeNum = (TextView) v.findViewById(2131301481);
            ImageView like = (ImageView) v.findViewById(2131298643);

            if (item.likeNum == 0) {
                likeNum.setText("赞");
                likeNum.setTypeface(null);
            } else {
                likeNum.setText("" + item.likeNum);
                likeNum.setTypeface(font);
            }

            like.setSelected(item.like);
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(item.contentId)) {
            params.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            params.put("contentType", item.contentType);
        }

        params.put("type", item.like ? "0" : "1");

        HttpUtil.request(this, passService.socialLike(params), new HttpResponse() {
            public void onResult(JifenBean jifenBean) {
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(Object o) {
                onResult((JifenBean) o);
            }
        });
    }

    /**
     * Same flow as handleResult for recommendation pages: replace or append the rows, then let
     * hasNext decide load-more and the footer.
     */
    public void showRecommendResult(HomeRecemmendBean recommendResultBean, boolean isRefresh) {
        finishLoading(isRefresh);
        if (recommendResultBean != null) {
            if (isRefresh) {
                replaceItems(recommendResultBean.data);
            } else {
                appendItems(recommendResultBean.data);
            }
            setLoadMoreEnabled(recommendResultBean.hasNext);
        }
    }

    /**
     * pageSize 10 is the value the -10 offset in requestData depends on. Only the "all" tab starts
     * with hiddenType "show". The receiver registered here is the one removed in onDestroy.
     */
    @Override
    public void initView(View rootView) {
        // The base views must exist before the footer and empty views are inflated into
        // recyclerView.
        super.initView(rootView);
        pageSize = 10;
        tab = getArguments().getString("tab");
        if (TextUtils.equals(tab, "all")) {
            hiddenType = "show";
        }
        footerView = inflater.inflate(2131493303, recyclerView, false);
        historyFooterView = inflater.inflate(2131493568, recyclerView, false);
        emptyView = inflater.inflate(2131493085, recyclerView, false);
        if (historyFooterView != null) {
            historyFooterView.setOnClickListener(this);
            ViewUtils.setHtmlText((TextView) ViewUtils.findView(historyFooterView, 2131297368), "查看更多历史预约");
        }
        if (footerView != null) {
            footerTextView = (TextView) ViewUtils.findView(footerView, 2131297562);
        }
        if (emptyView != null) {
            // The empty view's action has the id that clickView handles by opening the group page
            // and finishing the host.
            headerActionView = (TextView) ViewUtils.findView(emptyView, 2131299598);
            headerActionView.setOnClickListener(this);
        }
        showOnlyView(v_loading);
        // The shared button params are created here, before any booking row can bind, because
        // styleActionButton relies on them.
        tagLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(mContext, 24.0F));
        tagLayoutParams.setMargins(ViewUtils.dp2px(mContext, 8.0F), 0, 0, 0);
        registerReceiver();
        initPopupWindow();
    }

    /**
     * Saves the booking first so onPermissionsGranted can continue. With permission already
     * granted, the map key request starts at once. Otherwise fine location is requested under code
     * 48.
     */
    public final void requestLocationPermission(PassAppointItemBean item, String voucherNo) {
        pendingItem = item;
        pendingVoucherNo = voucherNo;
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            startAmapLocate(item, pendingVoucherNo);
        } else {
            EasyPermissions.requestPermissions(this, "", 48, perms);
        }
    }

    /**
     * The check result is not read. Any successful response goes to the location request with an
     * empty voucher, which leads to the QR scanner, while a failure only removes the loading
     * toast.
     */
    public final void checkAppointmentVerify(String voucherNo, PassAppointItemBean item) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(voucherNo)) {
            params.put("voucherNo", voucherNo);
        }
        HttpUtil.request(this, passService.userAppointmentVerifyCheck(params), new HttpResponse() {
            public void onResult(VerifyCheckBean verifyCheckBean) {
                requestLocationPermission(item, "");
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((VerifyCheckBean) o);
            }
        });
    }

    /**
     * Only the GPS provider counts. When it is off, a toast appears and the location settings
     * open, and false is returned. If the settings screen cannot be started, true is returned and
     * the action continues.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        try {
            ToastUtils.show("请开启GPS定位");
            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Stores the booking for onActivityResult and opens the scanner with request code 38.
     */
    public final void startScanQr(PassAppointItemBean item) {
        dismissToastDialog();
        Intent intent = new Intent();
        selectedItem = item;
        intent.putExtra("tips", "将取景框对准二维码,即可自动扫描");
        intent.putExtra("audioType", item.audioType);
        goActionPage("telnetor://scanQr", intent, 38);
    }

    /**
     * Claims the booking's welfare. Success reloads the list and failure removes only the loading
     * toast that clickView showed.
     */
    public final void claimWelfare(String verifyNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voucherNo", verifyNo);
        HttpUtil.request(this, passService.itemHotelGetwelfare(params), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                dismissToastDialog();
                needsReload = false;
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Request code 38 is the QR scanner started from startScanQr or the
     * notice dialog, and the scanned text in the "zxing" extra is verified against selectedItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan with request code 38 is handled. Other results are left to the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 38) {
            String zxing = data.getStringExtra("zxing");
            verifyPass(selectedItem, zxing);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running location before the receiver registered in initView is removed.
        stopLocation();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a visible call dialog when the fragment pauses.
        if (callDialog != null && callDialog.isVisible()) {
            callDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // For the location request, the loading toast is removed and, when the permission is
        // permanently denied, the settings prompt is shown.
        if (requestCode == 48) {
            dismissToastDialog();
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                    "需要使用位置信息，请在设置-应用-乐途-权限开启定位权限",
                    2131822147, 2131822146, new DialogInterface.OnClickListener() {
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
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Fetches the cancellation terms for the voucher and shows the after-sale dialog when any
     * arrive. A failure shows nothing.
     */
    public final void loadCancelConfirm(String voucherNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voucherNo", voucherNo);
        HttpUtil.request(this, passService.platformCancelConfirm(params), new HttpResponse() {
            public void onResult(AfterSaleCancelBean afterSaleCancelBean) {
                if (afterSaleCancelBean != null) {
                    showAfterSaleCancelDialog(afterSaleCancelBean);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(Object o) {
                onResult((AfterSaleCancelBean) o);
            }
        });
    }

    /**
     * Submits the cancellation, opens the returned link if one is given, and always shows the
     * success toast and reloads. A failure reloads too, so the list shows the server's current
     * state.
     */
    public final void submitCancel(String voucherNo, String cancelType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voucherNo", voucherNo);
        params.put("cancelType", cancelType);
        HttpUtil.request(this, passService.platformCancelSubmit(params), new HttpResponse() {
            public void onResult(AfterSaleSubmitBean afterSaleSubmitBean) {
                if (afterSaleSubmitBean != null && !TextUtils.isEmpty(afterSaleSubmitBean.linkUrl)) {
                    goActionPage(afterSaleSubmitBean.linkUrl);
                }
                ToastUtils.show("取消成功");
                needsReload = false;
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                needsReload = false;
                loadData(true);
            }

            @Override
            public void onSuccess(Object o) {
                onResult((AfterSaleSubmitBean) o);
            }
        });
    }

    /**
     * A single timed-out voucher opens the apply page directly. Any other count, including zero,
     * opens the picker dialog. A null list or a failure does nothing.
     */
    public final void loadTimeoutVouchers(String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        HttpUtil.request(this, passService.platformCancelTimeOutVouchers(params), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((ArrayList) o);
            }

            public void onSuccess(ArrayList voucherBeans) {
                if (voucherBeans != null) {
                    if (voucherBeans.size() == 1) {
                        String voucherNo = ((AfterSaleVoucherBean) voucherBeans.get(0)).voucherNo;
                        if (AppConfig.host.contains("shop.example")) {
                            goActionPage("https://m.shop.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit="
                                    + voucherNo);
                        } else {
                            goActionPage("https://pre.shop-test.example/h5/orderaftersale/apply?workType=TIMEOUT_CANCEL_RESERVATION&voucherNoLit="
                                    + voucherNo);
                        }
                    } else {
                        showVouchersDialog(voucherBeans);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Shows the loading view and refreshes from the first page.
     */
    public void retryLoad() {
        needsReload = false;
        showOnlyView(v_loading);
        loadData(true);
    }

    /**
     * Listens only for the appointment broadcast action. onDestroy removes the same receiver.
     */
    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.myappoint");
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Verifies the scanned code for the booking. Redirect 1 opens the redirect page and reloads.
     * Otherwise the list reloads only on a pass, and the result dialog is shown in both cases with
     * the booking's verify number copied into it.
     */
    public final void verifyPass(PassAppointItemBean item, String qrCode) {
        showToastDialog("打卡中");
        HashMap params = new HashMap<>();
        if (item != null) {
            params.put("verifyNo", "" + item.verifyNo);
            params.put("vToken", "" + item.token);
        }
        if (!TextUtils.isEmpty(qrCode)) {
            params.put("qrCode", "" + qrCode);
        }
        HttpUtil.request(this, passService.userVerifyPass(params), new HttpResponse() {
            public void onResult(VerifyBean verifyBean) {
                dismissToastDialog();
                if (verifyBean != null) {
                    if (verifyBean.redirect == 1) {
                        goActionPage(verifyBean.redirectUrl);
                        showOnlyView(v_loading);
                        needsReload = false;
                        loadData(true);
                    } else {
                        if (verifyBean.pass) {
                            showOnlyView(v_loading);
                            needsReload = false;
                            loadData(true);
                        }
                        if (item != null) {
                            verifyBean.verifyNo = "" + item.verifyNo;
                        }
                        showScanDialog(verifyBean);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((VerifyBean) o);
            }
        });
    }

    /**
     * Binds a booking card across both columns. Each detail row inflates a fresh view on every
     * bind, after the old rows are removed, and shows only the fields the server filled.
     */
    public final void bindAppointmentEntity(MyAppointmentEntity item, BaseViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
        // Full span with -8dp side margins widens the card across both columns.
        layoutParams.rightMargin = layoutParams.leftMargin = ViewUtils.dp2px(mContext, -8.0F);
        holder.getView(2131296831);
        ImageView iv_img = (ImageView) holder.getView(2131296824);
        TextView tv_title = (TextView) holder.getView(2131296830);
        TextView tv_price = (TextView) holder.getView(2131296825);
        TextView tv_num = (TextView) holder.getView(2131296822);
        LinearLayout layout = (LinearLayout) holder.getView(2131299523);
        RelativeLayout rl_card = (RelativeLayout) holder.getView(2131296821);
        ImageLoader.loadCover(mContext, item.imageUrl, iv_img);
        if (!TextUtils.isEmpty(item.itemTitle)) {
            tv_title.setText(item.itemTitle);
        } else {
            tv_title.setText("");
        }
        if (!TextUtils.isEmpty(item.price)) {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText(item.price);
        } else {
            tv_price.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.num)) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("× " + item.num);
        } else {
            tv_num.setVisibility(View.GONE);
        }
        rl_card.setTag(item);
        rl_card.setOnClickListener(this);

        if (item.details != null && !item.details.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            int size = item.details.size();
            for (int i = 0; i < size; i++) {
                PassAppointItemBean passAppointItemBean = item.details.get(i);
                // The order number and the fallback url are copied onto each detail row. Later
                // button actions use them, such as the timeout cancel and the shop call fallback.
                passAppointItemBean.orderNo = item.orderNo;
                if (TextUtils.isEmpty(passAppointItemBean.url)) {
                    passAppointItemBean.url = item.url;
                }
                View detailView = inflater.inflate(2131493528, null);
                LinearLayout ll_btn_pool = (LinearLayout) ViewUtils.findView(detailView, 2131296816);
                View divide_button_line = ViewUtils.findView(detailView, 2131296819);
                TextView time = (TextView) ViewUtils.findView(detailView, 2131296828);
                TextView tv_shop = (TextView) ViewUtils.findView(detailView, 2131296827);
                TextView tv_status = (TextView) ViewUtils.findView(detailView, 2131296817);
                TextView tv_product = (TextView) ViewUtils.findView(detailView, 2131296826);
                TextView tvVerifyTime = (TextView) ViewUtils.findView(detailView, 2131296832);
                View divide_time_line = ViewUtils.findView(detailView, 2131296818);
                View openingTimeLayout = ViewUtils.findView(detailView, 2131299667);
                TextView openingTime = (TextView) ViewUtils.findView(detailView, 2131299668);
                TextView openingTimeList = (TextView) ViewUtils.findView(detailView, 2131299669);
                TextView appointDiyLabel = (TextView) ViewUtils.findView(detailView, 2131296829);
                View welfareLayout = ViewUtils.findView(detailView, 2131297398);
                TextView welfareDesc = (TextView) ViewUtils.findView(detailView, 2131297400);
                TextView welfareAffirm = (TextView) ViewUtils.findView(detailView, 2131297399);
                ExpandableTextView useTime = (ExpandableTextView) ViewUtils.findView(detailView, 2131301486);
                ExpandableTextView promoTitle = (ExpandableTextView) ViewUtils.findView(detailView, 2131299010);
                LinearLayout noticeContainer = (LinearLayout) ViewUtils.findView(detailView, 2131299624);
                RelativeLayout noticeLayout = (RelativeLayout) ViewUtils.findView(detailView,
                        com.tencent.qcloud.tuikit.tuiconversation.R.id.notice_layout);
                ImageView arrowView = (ImageView) ViewUtils.findView(detailView, 2131299622);
                LinearLayout presentLayout = (LinearLayout) ViewUtils.findView(detailView, 2131299879);
                CircleImageView ivPresentProfile = (CircleImageView) ViewUtils.findView(detailView, 2131299877);
                TextView presentDesc = (TextView) ViewUtils.findView(detailView, 2131299878);
                TextView moreButton = (TextView) ViewUtils.findView(detailView, com.tencent.qcloud.tuikit.tuiconversation.R.id.more_button);
                View bottomLayout = ViewUtils.findView(detailView, com.tencent.qcloud.tuikit.tuiconversation.R.id.bottom_layout);
                bottomLayout.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                if (passAppointItemBean.presentUserInfo != null) {
                    presentLayout.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, passAppointItemBean.presentUserInfo.userHead, ivPresentProfile);
                    ViewUtils.setHtmlText(presentDesc, passAppointItemBean.presentUserInfo.presentDesc);
                } else {
                    presentLayout.setVisibility(View.GONE);
                }
                if (passAppointItemBean.openingTimes != null) {
                    openingTimeLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(openingTime, passAppointItemBean.openingTimePrefix);
                    // Opening times are joined with HTML line breaks and rendered as HTML.
                    ViewUtils.setHtmlText(openingTimeList, TextUtils.join("<br>", passAppointItemBean.openingTimes));
                } else {
                    openingTimeLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(passAppointItemBean.useTime)) {
                    time.setVisibility(View.VISIBLE);
                    time.setText(passAppointItemBean.useTime);
                } else {
                    time.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(passAppointItemBean.detailStatus)) {
                    tv_status.setText(passAppointItemBean.detailStatus);
                } else {
                    tv_status.setText("");
                }
                if (!TextUtils.isEmpty(passAppointItemBean.storeName)) {
                    tv_shop.setVisibility(View.VISIBLE);
                    tv_shop.setText(passAppointItemBean.storeName);
                } else {
                    tv_shop.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(passAppointItemBean.scheduleTitle)) {
                    tv_product.setVisibility(View.VISIBLE);
                    tv_product.setText(passAppointItemBean.scheduleTitle);
                } else {
                    tv_product.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.verifyTime)) {
                    tvVerifyTime.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(tvVerifyTime, passAppointItemBean.verifyTime);
                } else {
                    tvVerifyTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.appointDIY)) {
                    appointDiyLabel.setVisibility(View.VISIBLE);
                    // The label carries its url in the tag for the clickView case that opens it.
                    appointDiyLabel.setTag(passAppointItemBean.appointDIYUrl);
                    appointDiyLabel.setOnClickListener(this);
                    ViewUtils.setHtmlText(appointDiyLabel, passAppointItemBean.appointDIY);
                } else {
                    appointDiyLabel.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.unusableTime)) {
                    useTime.setVisibility(View.VISIBLE);
                    useTime.setText(passAppointItemBean.unusableTime, true);
                } else {
                    useTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.promoTitle)) {
                    promoTitle.setVisibility(View.VISIBLE);
                    promoTitle.setText(passAppointItemBean.promoTitle, true);
                } else {
                    promoTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.welfareDesc)) {
                    ViewUtils.setHtmlText(welfareDesc, passAppointItemBean.welfareDesc);
                    welfareLayout.setVisibility(View.VISIBLE);
                } else {
                    welfareLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(passAppointItemBean.welfareAffirm)) {
                    welfareAffirm.setVisibility(View.VISIBLE);
                    // The claim button carries the booking's verify number, which clickView passes
                    // to claimWelfare.
                    welfareAffirm.setTag(passAppointItemBean.verifyNo);
                    welfareAffirm.setOnClickListener(this);
                    welfareAffirm.setText(passAppointItemBean.welfareAffirm);
                } else {
                    welfareAffirm.setVisibility(View.GONE);
                }
                if (passAppointItemBean.notices != null && !passAppointItemBean.notices.isEmpty()) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeContainer.removeAllViews();
                    // Notices collapse to 48dp. Each notice is inflated into the container before
                    // the whole block is measured.
                    int closeHeight = ViewUtils.dp2px(mContext, 48.0F);
                    int noticeSize = passAppointItemBean.notices.size();
                    for (int j = 0; j < noticeSize; j++) {
                        View noticeItem = inflater.inflate(2131493524, noticeContainer, false);
                        noticeContainer.addView(noticeItem);
                        TextView noticeText = (TextView) ViewUtils.findView(noticeItem, com.view.text.R.id.text);
                        noticeText.setText(passAppointItemBean.notices.get(j));
                        noticeText.measure(0, 0);
                    }
                    noticeLayout.measure(0, 0);
                    int realHeight = noticeLayout.getMeasuredHeight();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noticeLayout.getLayoutParams();
                    // noticeHeight 0 means the first bind. Despite its name, isExpand true marks
                    // the collapsed 48dp state and false the full height, both in this code and in
                    // the arrow's click handler. A block measured at 0 keeps noticeHeight 0 and is
                    // measured again on the next bind.
                    if (passAppointItemBean.noticeHeight == 0) {
                        // first bind: measure after layout, then collapse
                        noticeLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                int measuredHeight = noticeLayout.getMeasuredHeight();
                                passAppointItemBean.noticeHeight = measuredHeight;
                                if (measuredHeight > closeHeight) {
                                    arrowView.setVisibility(View.VISIBLE);
                                } else {
                                    arrowView.setVisibility(View.GONE);
                                }
                                passAppointItemBean.isExpand = true;
                                params.height = closeHeight;
                                noticeLayout.setLayoutParams(params);
                            }
                        });
                    } else {
                        // On later binds the arrow and the height are restored from the item's own
                        // isExpand, so the state survives recycling.
                        if (realHeight > closeHeight) {
                            arrowView.setVisibility(View.VISIBLE);
                        } else {
                            arrowView.setVisibility(View.GONE);
                        }
                        if (!passAppointItemBean.isExpand) {
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            arrowView.setImageResource(2131230997);
                        } else {
                            params.height = closeHeight;
                            arrowView.setImageResource(2131231004);
                        }
                        noticeLayout.setLayoutParams(params);
                    }
                    arrowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (passAppointItemBean.isExpand) {
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                passAppointItemBean.isExpand = false;
                                arrowView.setImageResource(2131230997);
                            } else {
                                passAppointItemBean.isExpand = true;
                                params.height = closeHeight;
                                arrowView.setImageResource(2131231004);
                            }
                            noticeLayout.setLayoutParams(params);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                // The divider above a detail row appears from the second row on.
                if (i >= 1) {
                    divide_time_line.setVisibility(View.VISIBLE);
                } else {
                    divide_time_line.setVisibility(View.GONE);
                }
                // Buttons are added from last to first, each inserted at index 0, so they keep
                // server order. For example, five buttons add indices 4, 3 and 2, and the loop
                // then stops. A button is enabled only when its state is 1.
                if (item.details.get(i).btns != null && !item.details.get(i).btns.isEmpty()) {
                    int btnSize = item.details.get(i).btns.size();
                    ll_btn_pool.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    ArrayList<ButtonBean> btnList = item.details.get(i).btns;
                    ll_btn_pool.removeAllViews();
                    // show at most the last three buttons
                    for (int j = btnSize - 1; j >= 0; j--) {
                        ButtonBean buttonBean = btnList.get(j);
                        View btnView = inflater.inflate(2131493564, null);
                        TextView btn = (TextView) ViewUtils.findView(btnView, com.tencent.qcloud.tuikit.tuichat.R.id.order_buy);
                        if (buttonBean != null) {
                            btn.setText(buttonBean.title);
                            if (buttonBean.state == 1) {
                                btn.setEnabled(true);
                            } else {
                                btn.setEnabled(false);
                            }
                            btn.setTag(buttonBean);
                            styleActionButton(btn, buttonBean, passAppointItemBean);
                            btn.setOnClickListener(this);
                            ll_btn_pool.addView(btnView, 0);
                        }
                        if (btnSize > 3 && j <= btnSize - 3) {
                            break;
                        }
                    }
                } else {
                    ll_btn_pool.setVisibility(View.GONE);
                    // The button divider is hidden only when the row has no buttons.
                    divide_button_line.setVisibility(View.GONE);
                }
                // Extra buttons open the drop-down below the "more" button, built for this detail
                // row's booking.
                if (item.details.get(i).moreButtons != null && !item.details.get(i).moreButtons.isEmpty()) {
                    moreButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            showActionPopup(passAppointItemBean.moreButtons, passAppointItemBean);
                            showPopupBelow(popupWindow, moreButton);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                layout.addView(detailView);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles 0 to 4 set a background and text colour, with style 4 adding a tinted left icon and
     * padding, and use the shared 24dp params. Style 5 gets its own 29dp params without the left
     * margin. Every style also stores the button and booking under the keys that clickView reads.
     */
    public final void styleActionButton(TextView btn, ButtonBean buttonBean, PassAppointItemBean passAppointItemBean) {
        switch (buttonBean.style) {
            case 0:
                btn.setBackgroundResource(2131231125);
                btn.setTextColor(mContext.getResources().getColor(2131099899));
                btn.setTag(2131300891, buttonBean);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setLayoutParams(tagLayoutParams);
                break;
            case 1:
                btn.setBackgroundResource(2131231123);
                btn.setTag(2131300891, buttonBean);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setTextColor(mContext.getResources().getColor(2131099909));
                btn.setLayoutParams(tagLayoutParams);
                break;
            case 2:
                btn.setBackgroundResource(2131232082);
                btn.setTag(2131300891, buttonBean);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setTextColor(mContext.getResources().getColor(2131099851));
                btn.setLayoutParams(tagLayoutParams);
                break;
            case 3:
                btn.setBackgroundResource(2131232174);
                btn.setTag(2131300891, buttonBean);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setTextColor(mContext.getResources().getColor(com.trs.app.aim_tip.R.color.white));
                btn.setLayoutParams(tagLayoutParams);
                break;
            case 4:
                Drawable drawable = ViewUtils.getTintedDrawable(2131231974, 2131099851);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btn.setCompoundDrawables(drawable, null, null, null);
                btn.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3.0F));
                btn.setBackgroundResource(2131232082);
                btn.setTag(2131300891, buttonBean);
                btn.setPadding(ViewUtils.dp2px(mContext, 10.0F), 0, ViewUtils.dp2px(mContext, 5.0F), 0);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setTextColor(mContext.getResources().getColor(2131099851));
                btn.setLayoutParams(tagLayoutParams);
                break;
            case 5:
                btn.setBackgroundResource(2131100022);
                btn.setTag(2131300891, buttonBean);
                btn.setTag(2131300892, passAppointItemBean);
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(mContext, 29.0F)));
                btn.setTextColor(mContext.getResources().getColor(2131099851));
                break;
        }
    }

    /**
     * Does nothing before initView has found the footer text view.
     */
    public final void setFooterText(String footerText) {
        if (footerTextView != null) {
            footerTextView.setText(footerText);
        }
    }

    /**
     * Binds a type 11 shop card. It works like bindCardItem but shows up to four l2 labels in
     * separate views, plus a live icon.
     */
    public void bindShopCard(BaseViewHolder holder, IndexRecommendItemBean item) {
        if (item.saInfo != null) {
            item.saInfo.put("cellIndex", holder.getAbsoluteAdapterPosition());
            AnalyticsTracker.getInstance().trackExposure(holder.itemView, "home_algorithm_recommend_cell_pv", tab + "_" + item.distinctId, item.saInfo);
        }
        View statusView = holder.getView(2131297326);
        ImageView iv_user_level = (ImageView) holder.getView(2131300647);
        FrameLayout status_icon = (FrameLayout) holder.getView(2131297327);
        if (!TextUtils.isEmpty(item.statusIcon)) {
            statusView.setVisibility(View.VISIBLE);
            status_icon.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.statusIcon, iv_user_level);
        } else {
            statusView.setVisibility(View.GONE);
            status_icon.setVisibility(View.GONE);
        }
        ImageView article_image = (ImageView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        if (item.height == 0) {
            try {
                item.height = (int) (cellWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception e) {
            }
            if (item.height > maxCellHeight) {
                item.height = maxCellHeight;
            } else if (item.height <= minCellHeight) {
                item.height = minCellHeight;
            }
        }
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestCellHeight;
        }

        if (item.height > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) article_image.getLayoutParams();
            layoutParams.height = item.height;
        }
        View ll_cut = holder.getView(2131298334);
        ImageLoader.loadWithSize(mContext, item.imageUrl,
                article_image, cellWidth, item.height, item.baseColor);

        // The cut row appears only for "c_goods_cut" cards, a viewType that arises when
        // loadRecommend prefixes items under tag "c".
        if (!TextUtils.equals("c_goods_cut", item.viewType)) {
            ll_cut.setVisibility(View.GONE);
        } else {
            ll_cut.setVisibility(View.VISIBLE);
        }
        holder.getView(2131298338);
        TextView titleView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView labelTextView = (TextView) holder.getView(2131298385);
        if (!TextUtils.isEmpty(item.title)) {
            titleView.setText(item.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        int maxWidth = cellWidth - ViewUtils.dp2px(mContext, 16.0F);
        View labelContainer = holder.getView(2131298715);
        TextView label1 = (TextView) holder.getView(2131298706);
        TextView label2 = (TextView) holder.getView(2131298707);
        TextView label3 = (TextView) holder.getView(2131298708);
        TextView label4 = (TextView) holder.getView(2131298709);
        // All four labels and their container are hidden first, so only labels that fit are shown
        // again.
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);
        labelContainer.setVisibility(View.GONE);
        if (item.tv1Config == null) {
            new ArrayList<>();
            if (item.tagModel != null) {
                if (item.tagModel.l1Tags != null && !item.tagModel.l1Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l1List = item.tagModel.l1Tags;
                    int size = l1List.size();
                    for (int i = 0; i < size; i++) {
                        TagModeBean.DetailTagBean detailTagBean = l1List.get(i);
                        if (!TextUtils.isEmpty(detailTagBean.icon)) {
                            TagConfig tagConfig = new TagConfig(Type.URL);
                            tagConfig.setImageUrl(detailTagBean.icon);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setImageHeight((int) titleView.getTextSize());
                            TextViewExKt.addTag(titleView, tagConfig);
                        } else if (!TextUtils.isEmpty(detailTagBean.name)) {
                            TagConfig tagConfig = new TagConfig(Type.TEXT);
                            tagConfig.setText(detailTagBean.name);
                            tagConfig.setHeight((int) titleView.getTextSize());
                            tagConfig.setRadius((float) ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setTextSize(ViewUtils.sp2px(mContext, 9.0F));
                            tagConfig.setTopPadding(2);
                            tagConfig.setBottomPadding(4);
                            tagConfig.setMarginRight(ViewUtils.dp2px(mContext, 3.0F));
                            tagConfig.setStartGradientBackgroundColor(Color.parseColor("#FF7A66"));
                            tagConfig.setEndGradientBackgroundColor(Color.parseColor("#FF3341"));
                            TextViewExKt.addTag(titleView, tagConfig);
                        }
                    }
                }
                if (item.tagModel.l2Tags != null && !item.tagModel.l2Tags.isEmpty()) {
                    List<TagModeBean.DetailTagBean> l2List = item.tagModel.l2Tags;
                    labelContainer.setVisibility(View.VISIBLE);
                    int size = l2List.size();
                    int totalLabelWidth = 0;
                    for (int i = 0; i < size; i++) {
                        TagModeBean.DetailTagBean detailTagBean = l2List.get(i);
                        // The first label is always shown. Each later one adds its width plus
                        // labelSpacing, and the loop stops at the first label whose total exceeds
                        // maxWidth. For example, with maxWidth 450, spacing 9 and widths 150, 160
                        // and 130: the totals are 150, then 319 (shown), then 458, so the third
                        // stays hidden. Entries past the fourth are ignored.
                        if (i == 0) {
                            ViewUtils.setHtmlText(label1, detailTagBean.name);
                            label1.measure(0, 0);
                            totalLabelWidth += label1.getMeasuredWidth();
                            new StringBuilder().append("==label1=").append(label1.getMeasuredWidth());
                            label1.setVisibility(View.VISIBLE);
                        }
                        if (i == 1) {
                            ViewUtils.setHtmlText(label2, detailTagBean.name);
                            label2.measure(0, 0);
                            new StringBuilder().append("==label2=").append(label2.getMeasuredWidth());
                            totalLabelWidth = totalLabelWidth + label2.getMeasuredWidth() + labelSpacing;
                            if (totalLabelWidth > maxWidth) {
                                break;
                            }
                            label2.setVisibility(View.VISIBLE);
                        }
                        if (i == 2) {
                            ViewUtils.setHtmlText(label3, detailTagBean.name);
                            label3.measure(0, 0);
                            new StringBuilder().append("==label3=").append(label3.getMeasuredWidth());
                            totalLabelWidth = totalLabelWidth + label3.getMeasuredWidth() + labelSpacing;
                            if (totalLabelWidth > maxWidth) {
                                break;
                            }
                            label3.setVisibility(View.VISIBLE);
                        }
                        if (i == 3) {
                            ViewUtils.setHtmlText(label4, detailTagBean.name);
                            label4.measure(0, 0);
                            new StringBuilder().append("==label4=").append(label4.getMeasuredWidth());
                            totalLabelWidth = totalLabelWidth + label4.getMeasuredWidth() + labelSpacing;
                            if (totalLabelWidth > maxWidth) {
                                break;
                            }
                            label4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        if (item.listConfig != null) {
            labelTextView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.lables)) {
            ViewUtils.setHtmlText(labelTextView, item.lables);
            labelTextView.setVisibility(View.VISIBLE);
        } else {
            labelTextView.setVisibility(View.GONE);
        }
        TextView priceTextView = (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_price);
        if (!TextUtils.isEmpty(item.price)) {
            priceTextView.setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText(priceTextView, item.price);
            priceTextView.measure(0, 0);
            priceTextView.getMeasuredWidth();
        } else {
            priceTextView.setVisibility(View.GONE);
        }
        TextView tv_raw_price = (TextView) holder.getView(2131298450);
        TextView tv_discount = (TextView) holder.getView(2131298437);
        LinearLayout ll_ad_label = (LinearLayout) holder.getView(2131298439);
        String tipsLabel = "";
        String adLabel = "";
        if (item.tagModel != null) {
            if (item.tagModel.l4Tags != null && !item.tagModel.l4Tags.isEmpty()) {
                tipsLabel = item.tagModel.l4Tags.get(0).originName;
            }
            if (item.tagModel.l5Tags != null && !item.tagModel.l5Tags.isEmpty()) {
                adLabel = item.tagModel.l5Tags.get(0).originName;
            }
        }
        TagLabelBinder.bind(ll_ad_label, tipsLabel, adLabel, tv_discount, tv_raw_price);
        ImageView liveImageView = (ImageView) holder.getView(2131297613);
        // The live badge is shown only when the item has an icon URL. Otherwise it is hidden so
        // recycled cards drop it.
        if (!TextUtils.isEmpty(item.liveIcon)) {
            liveImageView.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.liveIcon, liveImageView);
        } else {
            liveImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Filler rows for types 7 and 8 span both columns with the same -8dp margins as booking cards
     * and show a fixed "no data" text.
     */
    public final void bindEmptyCard(BaseViewHolder holder, IndexRecommendItemBean item) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
        layoutParams.rightMargin = layoutParams.leftMargin = ViewUtils.dp2px(mContext, -8.0F);
        TextView tv_empty = (TextView) holder.getView(R.id.empty_text);
        if (tv_empty != null) {
            tv_empty.setText("暂无数据");
        }
    }

    public final void startCutAnimation(View cutAreaView, View progressBar, ImageView cutIcon, float cutProgress) {
        // The delay of 100ms lets the cut area finish layout, so its width is measured before
        // animateCutProgress scales it.
        cutAreaView.postDelayed(() -> animateCutProgress(cutAreaView, cutProgress, progressBar, cutIcon), 100L);
    }

    /**
     * Posts the transfer cancellation to the url the server supplied. Any "toast" string in the
     * reply is shown, and the list reloads either way. A failed request does nothing.
     */
    public final void cancelTransfer(String url, HashMap map) {
        HttpUtil.request(this, passService.cannelTransfer(url, map), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((HashMap) o);
            }

            public void onSuccess(HashMap result) {
                try {
                    if (result != null && result.containsKey("toast")) {
                        String toast = (String) result.get("toast");
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtils.show(toast);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needsReload = false;
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Anchors the popup under the clicked view. A null popup is ignored.
     */
    public final void showPopupBelow(MypopupWindow popupWindow, View anchorView) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    private void onPopupDismiss(DialogInterface dialog) {
        // Passes -1 to the window alpha helper when the QR dialog closes, the counterpart of the
        // 1.0 set when it opened.
        WindowAlphaUtils.setAlpha(mContext, -1.0F);
    }

    @Override
    public java.lang.reflect.Type getDataType() {
        return null;
    }

    /**
     * Fetches the customer-service settings with an empty parameter map and opens the chat only
     * when kefuInfo is present.
     */
    public final void loadKefu() {
        HttpUtil.request(this, passService.msgKefu(new HashMap<>()), new HttpResponse() {
            public void onResult(KefuBean kefuBean) {
                if (kefuBean != null) {
                    PassKefuBean kefuInfo = kefuBean.kefuInfo;
                    if (kefuInfo != null) {
                        openKefuChat(kefuInfo);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object o) {
                onResult((KefuBean) o);
            }
        });
    }

    @Override
    public void preInitView() {
        // The grid has two vertical columns, which matches the half-width cells computed in
        // initAdapter.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void finishLoading(boolean isRefresh) {
        super.finishLoading(isRefresh);
    }

    @Override
    public int getLayout() {
        return 2131493034;
    }

    /**
     * The location flow always starts by fetching the map key.
     */
    public final void startAmapLocate(PassAppointItemBean item, String voucherNo) {
        loadAmapKey(item, voucherNo);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Resumes with the booking and voucher saved in requestLocationPermission.
        if (requestCode == 48) {
            startAmapLocate(pendingItem, pendingVoucherNo);
        }
    }
}
