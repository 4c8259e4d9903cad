/*
 * Shows one free-experience lottery as a list screen. initView reads the lottery id and source
 * from the arguments and adds one of two list headers, isRequestBlocked builds the query
 * parameters, and onLoadSuccess parses the JSON reply, binds the header and rebuilds the shared
 * items list that DetailAdapter draws by view type. Which rows appear depends on the lottery's
 * status and on whether the user has a lottery entry and has applied. Taps from headers, rows and
 * dialogs go to clickView, which routes by view id and reads the URL, phone number or bean stored
 * earlier as a view tag. Joining passes through tryJoinLottery's eligibility, permission and rule
 * checks before applyForLottery, and WeChat sharing uses thumbnails that loadShareImages fetches
 * in the background.
 */
package com.telnetor.android.ui.free.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.FreeJoinDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.free.bean.CustomTips;
import com.telnetor.android.ui.free.bean.DetailsEntity;
import com.telnetor.android.ui.free.bean.ExperienceApplySuccessBean;
import com.telnetor.android.ui.free.bean.FreeDetailBean;
import com.telnetor.android.ui.free.bean.MoreLotteriesEntity;
import com.telnetor.android.ui.free.bean.MyUserLotteryEntity;
import com.telnetor.android.ui.free.bean.RuleBean;
import com.telnetor.android.ui.free.bean.WaitBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CountDownView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.PermissionUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.PhoneUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.wxapi.PassTrackHelper;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class FreeDetailFragment extends BaseListFragment {
    /**
     * Read from the "lotteryId" argument in initView and sent both in the detail query and in the
     * apply request.
     */
    public String lotteryId;
    /**
     * Opening source from the arguments. The value "myLottery" picks the compact header in
     * initView and onLoadSuccess, and any non-null value is also sent to the server as the
     * "source" parameter.
     */
    public String source;
    /**
     * Read from the "isSucceed" argument and sent back in the query as the string "true" or
     * "false".
     */
    public boolean succeeded;
    /**
     * Latest parsed lottery detail, replaced on each successful load. Click handlers, the join
     * check, sharing and the adapter all read it, and it stays null until the first load succeeds.
     */
    public FreeDetailBean detail;
    public int screenWidth;
    public int sidePadding;
    /**
     * Width that every detail image row is scaled to, set in initView as screenWidth minus
     * sidePadding on both sides; for example 1080 minus 2 × 30 gives 1020.
     */
    public int imageWidth;
    /**
     * Rows given to the adapter. It mixes detail entries, a rule row, a wait row, the user's
     * lottery entry and more-lottery entries, and it is cleared and rebuilt on each successful
     * load.
     */
    public ArrayList items = new ArrayList();
    /**
     * Rule row bean read from the apply button's keyed tag when the button is tapped.
     * tryJoinLottery blocks on it only when it is non-null and its checkFlag is false.
     */
    public RuleBean rule;
    /**
     * Header inflated unless source is "myLottery". Only one of detailHeader and myLotteryHeader
     * is ever inflated, so the other stays null, and only the matching bind method may be called.
     */
    public View detailHeader;
    public ProtocolDialog protocolDialog;
    /**
     * First entry of the response's customTips. The first protocol prompt shows it.
     */
    public CustomTips primaryTips;
    /**
     * Second entry of customTips, when there is one. Protocol prompts after the first show it.
     */
    public CustomTips secondaryTips;
    public HttpResultDialog resultDialog;
    public FreeJoinDialog joinDialog;
    public View myLotteryHeader;
    public ImageView shareButton;
    /**
     * Floating apply button. Its plain tag holds the page to open when the user is not logged in,
     * and the keyed tag set in bindRuleItem holds the current RuleBean.
     */
    public TextView applyButton;
    public IWXAPI wxApi;
    /**
     * 150×150 copy of the share image, filled asynchronously by loadShareImages. It may still be
     * null when the user shares, and shareToWeChat then falls back to another image.
     */
    public Bitmap shareThumb = null;
    /**
     * Full-size mini program image, filled asynchronously. Scene 0 shares prefer it over
     * shareThumb.
     */
    public Bitmap miniProThumb = null;
    /**
     * True until the first protocol prompt is attempted. This makes the first prompt use
     * primaryTips and every later one use secondaryTips.
     */
    public boolean firstPromptPending = true;

    /**
     * Service whose lotteryApply call builds the request sent by applyForLottery.
     */
    @APIService
    HomeService homeService;

    /**
     * Compresses the bitmap as a JPEG at quality 90 into a byte array, which shareToWeChat uses as
     * the message thumbnail. Any error while closing the in-memory stream is ignored because the
     * bytes have already been copied out.
     */
    public static byte[] bitmapToJpegBytes(Bitmap src, boolean canBeScaled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 90, output);
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Click handler for both protocol dialog buttons. The first id only dismisses the dialog. tvOk
     * asks for the permission first and then dismisses; onActivityResult checks for the
     * REQUEST_NOTIFICATION result. Every click, matched or not, is reported to the analytics
     * tracker.
     */
    private void onProtocolDialogClick(View view) {
        int id = view.getId();
        if (id == 2131297606) {
            protocolDialog.dismiss();
        } else if (id == R.id.tvOk) {
            PermissionUtils.requestPermission(this);
            protocolDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a blocking "signing up" toast dialog and posts the lottery id to lotteryApply. The
     * dialog is hidden on success and on failure. A non-null result sends the
     * "com.telnetor.updateExperience" broadcast and opens successUrl when it is not empty; a null
     * result only closes the dialog.
     */
    public final void applyForLottery() {
        showToastDialog("报名中");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lotteryId", lotteryId);

        HttpUtil.request(this, homeService.lotteryApply(hashMap), new HttpResponse<ExperienceApplySuccessBean>() {
            @Override
            public void onSuccess(ExperienceApplySuccessBean result) {
                if (result != null) {
                    mContext.sendBroadcast(new Intent("com.telnetor.updateExperience"));
                    if (!TextUtils.isEmpty(result.successUrl)) {
                        goActionPage(result.successUrl);
                    }
                }
                dismissToastDialog();
            }

            @Override
            public void onFailure(HttpCode code) {
                dismissToastDialog();
            }
        });
    }

    /**
     * Builds the JSON transaction string for a WeChat request. Its type is "1" for scene 0 and "2"
     * for any other scene, and it carries the inherited timestamp.
     */
    public final String createShareTransaction(int scene) {
        ShareInfo info = new ShareInfo();
        info.type = scene == 0 ? "1" : "2";
        info.timestamp = timestamp;
        return gson.toJson(info);
    }

    /**
     * Checks run in this order and the first match wins. A lottery not open to "all", with a user
     * entry whose userTitle is 0, gets the join-confirm dialog. A missing permission gets the
     * protocol prompt. An unchecked rule gets a toast. Otherwise the request is sent if the
     * lottery is open to all or the title is non-zero. Example: joinerType "club", userTitle 2,
     * permission granted and rule checked leads to applyForLottery. A non-"all" lottery with no
     * user entry does nothing.
     */
    public final void tryJoinLottery() {
        if (detail != null && !TextUtils.equals(detail.joinerType, "all") && detail.myUserLottery != null && detail.myUserLottery.userTitle == 0) {
            showJoinConfirmDialog();
        } else if (!PermissionUtils.hasPermission(mContext.getApplicationContext())) {
            // firstPromptPending becomes false even when the chosen tips are null and
            // showProtocolDialog shows nothing.
            showProtocolDialog(firstPromptPending ? primaryTips : secondaryTips);
            firstPromptPending = false;
        } else if (rule != null && !rule.checkFlag) {
            ToastUtils.show("请先同意免费体验活动规则");
        } else if (detail != null) {
            if (TextUtils.equals(detail.joinerType, "all")) {
                applyForLottery();
            } else if (detail.myUserLottery != null && detail.myUserLottery.userTitle != 0) {
                applyForLottery();
            }
        }
    }

    public final void updateApplyButton(FreeDetailBean e) {
        if (e.myUserLottery != null) {
            if (!e.myUserLottery.hasApplied) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ViewUtils.findView(fragmentView, 2131297816).getLayoutParams();
                params.bottomMargin = ViewUtils.dp2px(mContext, 60.0f);
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setTag(e.myUserLottery.kolIntroUrl);
                applyButton.setOnClickListener(this);
            } else {
                applyButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ViewUtils.findView(fragmentView, 2131297816).getLayoutParams();
                params.bottomMargin = ViewUtils.dp2px(mContext, 0.0f);
            }
        } else {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setTag("telnetor://login");
            applyButton.setOnClickListener(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ViewUtils.findView(fragmentView, 2131297816).getLayoutParams();
            params.bottomMargin = ViewUtils.dp2px(mContext, 60.0f);
        }
    }

    /**
     * With no user entry, or an entry that has applied, the page becomes the sign-up page and gets
     * at most the entry row. Only an entry that has not applied gets the detail rows and the
     * optional rule row.
     */
    public final void fillApplyStateItems(FreeDetailBean e) {
        if (e.myUserLottery == null || e.myUserLottery.hasApplied) {
            setPageTitle("免费体验报名");
            MyUserLotteryEntity lottery = e.myUserLottery;
            if (lottery != null) {
                items.add(lottery);
            }
        } else {
            setPageTitle("免费体验详情");
            ArrayList<DetailsEntity> details = e.details;
            if (details != null && details.size() > 0) {
                // Only the final detail entry gets lastFlag set. The flag is set on the response's
                // own bean before the entries are copied into items.
                DetailsEntity last = e.details.get(e.details.size() - 1);
                last.lastFlag = true;
                items.addAll(e.details);
                if (!TextUtils.isEmpty(e.ruleUrl)) {
                    // A rule row with type 5, which is ruleType in the adapter, is added only when
                    // there are detail entries and ruleUrl is not empty. bindRuleItem later stores
                    // this bean on the apply button.
                    RuleBean rt = new RuleBean();
                    rt.type = 5;
                    items.add(rt);
                }
            }
        }
    }

    /**
     * Fills the full header from the detail. status decides the countdown area and the status
     * label, and each optional text view is hidden when its field is empty. The cover image, shop
     * list and phone icon get tags that clickView reads back. Statuses other than 1 to 4 leave the
     * countdown area and label as inflated.
     */
    public final void bindHeaderView(FreeDetailBean e, int status) {
        RelativeLayout layout = (RelativeLayout) ViewUtils.findView(detailHeader, 2131297817);
        CountDownView countDown = (CountDownView) ViewUtils.findView(detailHeader, 2131297819);
        ImageView imageView = (ImageView) ViewUtils.findView(detailHeader, 2131297823);
        ImageView vipLabel = (ImageView) ViewUtils.findView(detailHeader, 2131297825);
        ImageView statusLabel = (ImageView) ViewUtils.findView(detailHeader, 2131297824);
        TextView content = (TextView) ViewUtils.findView(detailHeader, 2131297832);
        TextView title = (TextView) ViewUtils.findView(detailHeader, 2131297826);
        TextView priceTips = (TextView) ViewUtils.findView(detailHeader, 2131297835);
        LinearLayout dateLayout = (LinearLayout) ViewUtils.findView(detailHeader, 2131297839);
        TextView applyDate = (TextView) ViewUtils.findView(detailHeader, 2131297841);
        TextView expDate = (TextView) ViewUtils.findView(detailHeader, 2131297840);
        TextView detailButton = (TextView) ViewUtils.findView(detailHeader, 2131297829);
        imageView.setOnClickListener(this);
        // The detail URL is stored under a keyed tag that uses the image's own id, and clickView
        // reads it with the same key.
        imageView.setTag(2131297823, e.onlyDetailUrl);
        ImageLoader.load(mContext, e.defaultImage, imageView);

        if (status == 1) {
            layout.setVisibility(View.GONE);
        } else if (status == 2) {
            // The countdown runs only for a positive joinCountdown. Zero or less hides the whole
            // countdown area, even though the countdown view itself was made visible.
            countDown.setVisibility(View.VISIBLE);
            if (e.joinCountdown > 0) {
                countDown.setTimeView(e.joinCountdown);
                countDown.startCountDown();
            } else {
                layout.setVisibility(View.GONE);
            }
            if (e.details != null && e.details.size() > 0) {
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(e.underImageRightTips)) {
                content.setVisibility(View.VISIBLE);
                ViewUtils.setText(content, e.underImageRightTips);
            } else {
                content.setVisibility(View.GONE);
            }
        } else if (status == 3) {
            layout.setVisibility(View.GONE);
            statusLabel.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            layout.setVisibility(View.GONE);
            statusLabel.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(e.title)) {
            title.setText(e.title);
        } else {
            title.setText("");
        }

        // The label shows for any joinerType other than "all", null included. This is the same
        // test tryJoinLottery uses to require club membership.
        if (!TextUtils.equals(e.joinerType, "all")) {
            vipLabel.setVisibility(View.VISIBLE);
        } else {
            vipLabel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.joinDate)) {
            applyDate.setVisibility(View.VISIBLE);
            ViewUtils.setText(applyDate, e.joinDate);
        } else {
            applyDate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.experienceDate)) {
            expDate.setVisibility(View.VISIBLE);
            ViewUtils.setText(expDate, e.experienceDate);
        } else {
            expDate.setVisibility(View.GONE);
        }

        // The date row stays visible only when both dates are present. With one date the single
        // text view is set up, but its parent row is hidden.
        if (!TextUtils.isEmpty(e.joinDate) && !TextUtils.isEmpty(e.experienceDate)) {
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.underImageLeftTips)) {
            priceTips.setVisibility(View.VISIBLE);
            ViewUtils.setText(priceTips, e.underImageLeftTips);
        } else {
            priceTips.setVisibility(View.GONE);
        }

        View addrLayout = ViewUtils.findView(detailHeader, 2131297813);
        TextView shopName = (TextView) ViewUtils.findView(detailHeader, 2131297814);
        TextView shopAddress = (TextView) ViewUtils.findView(detailHeader, 2131297811);
        TextView shopList = (TextView) ViewUtils.findView(detailHeader, 2131297812);
        ImageView phoneIcon = (ImageView) ViewUtils.findView(detailHeader, 2131297833);
        View phoneDivider = ViewUtils.findView(detailHeader, 2131297834);

        if (!TextUtils.isEmpty(e.shopListTitle)) {
            shopList.setText(e.shopListTitle);
        }

        // The whole bean goes on the shop-list view's tag, so clickView can choose between the
        // shop list and the single shop page.
        shopList.setOnClickListener(this);
        shopList.setTag(e);

        if (!TextUtils.isEmpty(e.shopPhone)) {
            phoneIcon.setVisibility(View.VISIBLE);
            phoneDivider.setVisibility(View.VISIBLE);
            phoneIcon.setOnClickListener(this);
            phoneIcon.setTag(e.shopPhone);
        } else {
            phoneIcon.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.shopName)) {
            shopName.setVisibility(View.VISIBLE);
            shopName.setText(e.shopName);
        } else {
            shopName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.shopAddress)) {
            shopAddress.setVisibility(View.VISIBLE);
            shopAddress.setText(e.shopAddress);
        } else {
            shopAddress.setVisibility(View.GONE);
        }

        // The address row shows only when both the shop name and the address are present.
        if (!TextUtils.isEmpty(e.shopName) && !TextUtils.isEmpty(e.shopAddress)) {
            addrLayout.setVisibility(View.VISIBLE);
        } else {
            addrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status to rows. Status 1 adds the detail rows and hides the apply button. Status 2
     * picks rows by application state and updates the button. Status 3 adds a single wait row.
     * Status 4 adds the application-state rows. Any other status adds nothing, so only
     * more-lottery rows appear.
     */
    public final void fillItemsByStatus(FreeDetailBean e) {
        int status = e.status;
        if (status != 1) {
            if (status != 2) {
                if (status != 3) {
                    if (status == 4) {
                        fillApplyStateItems(e);
                    }
                } else {
                    fillWaitItems(e);
                }
            } else {
                fillNotAppliedItems(e);
                updateApplyButton(e);
            }
        } else {
            fillDetailItems(e);
            applyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the compact header used when source is "myLottery". Tapping its layout opens
     * onlyDetailUrl through clickView. The club badge here appears only for joinerType "club",
     * unlike the full header's test of not "all".
     */
    public final void bindMyLotteryHeader(FreeDetailBean e) {
        RelativeLayout layout = (RelativeLayout) ViewUtils.findView(myLotteryHeader, 2131299530);
        ImageView coverImage = (ImageView) ViewUtils.findView(myLotteryHeader, R.id.item_image);
        TextView titleText = (TextView) ViewUtils.findView(myLotteryHeader, R.id.item_title);
        TextView clubBadge = (TextView) ViewUtils.findView(myLotteryHeader, 2131298470);
        TextView dateText = (TextView) ViewUtils.findView(myLotteryHeader, 2131298480);
        TextView priceText = (TextView) ViewUtils.findView(myLotteryHeader, R.id.item_price);
        TextView divider = (TextView) ViewUtils.findView(myLotteryHeader, 2131298465);
        ImageView arrowIcon = (ImageView) ViewUtils.findView(myLotteryHeader, 2131298448);

        // Uses Resources.getColor(int), which is deprecated, to colour the divider.
        divider.setBackgroundColor(mContext.getResources().getColor(2131100022));
        arrowIcon.setVisibility(View.VISIBLE);
        layout.setOnClickListener(this);
        layout.setTag(e.onlyDetailUrl);

        ImageView labelView = (ImageView) ViewUtils.findView(myLotteryHeader, 2131298383);
        labelView.setVisibility(View.GONE);

        ImageLoader.load(mContext, e.defaultImage, coverImage);

        if (!TextUtils.isEmpty(e.title)) {
            titleText.setText(e.title);
        } else {
            titleText.setText("");
        }

        if (TextUtils.equals("club", e.joinerType)) {
            clubBadge.setVisibility(View.VISIBLE);
        } else {
            clubBadge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.underImageLeftTips)) {
            priceText.setVisibility(View.VISIBLE);
            ViewUtils.setText(priceText, e.underImageLeftTips);
        } else {
            priceText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(e.experienceDate)) {
            dateText.setVisibility(View.VISIBLE);
            ViewUtils.setText(dateText, e.experienceDate);
        } else {
            dateText.setVisibility(View.GONE);
        }
    }

    /**
     * Status 2 rows. With no user entry it adds the detail rows and the optional rule row, the
     * same as fillDetailItems. With a user entry it defers to fillApplyStateItems, which checks
     * hasApplied.
     */
    public final void fillNotAppliedItems(FreeDetailBean e) {
        if (e.myUserLottery == null) {
            setPageTitle("免费体验详情");
            ArrayList<DetailsEntity> details = e.details;
            if (details != null && details.size() > 0) {
                DetailsEntity last = e.details.get(e.details.size() - 1);
                last.lastFlag = true;
                items.addAll(e.details);
                if (!TextUtils.isEmpty(e.ruleUrl)) {
                    RuleBean rt = new RuleBean();
                    rt.type = 5;
                    items.add(rt);
                }
            }
        } else {
            fillApplyStateItems(e);
        }
    }

    /**
     * Status 3 shows one fixed-height wait row with type 7, which is waitType, and no detail
     * entries. The detail argument is not read.
     */
    public final void fillWaitItems(FreeDetailBean e) {
        setPageTitle("免费体验报名");
        WaitBean wait = new WaitBean();
        wait.type = 7;
        items.add(wait);
    }

    /**
     * Status 1 rows: every detail entry, the last one flagged, then a rule row when ruleUrl is
     * set. An empty or null detail list adds no rows at all, not even the rule row.
     */
    public final void fillDetailItems(FreeDetailBean e) {
        setPageTitle("免费体验详情");
        ArrayList<DetailsEntity> details = e.details;
        if (details != null && details.size() > 0) {
            DetailsEntity last = e.details.get(e.details.size() - 1);
            last.lastFlag = true;
            items.addAll(e.details);
            if (!TextUtils.isEmpty(e.ruleUrl)) {
                RuleBean rt = new RuleBean();
                rt.type = 5;
                items.add(rt);
            }
        }
    }

    /**
     * Starts up to two background bitmap loads for the share thumbnails. Each callback only stores
     * a non-null bitmap, so a failed load leaves the field unchanged. The method returns at once,
     * and a share tapped before the loads finish uses the fallbacks in shareToWeChat.
     */
    public final void loadShareImages() {
        ShareModel share = detail.shareModel;
        if (share == null) {
            return;
        }

        if (!TextUtils.isEmpty(share.image)) {
            ImageLoader.loadBitmap(mContext, detail.shareModel.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Scaled to a fixed 150×150 with filtering, whatever the source aspect
                        // ratio.
                        shareThumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(detail.shareModel.miniProHdImage)) {
            ImageLoader.loadBitmap(mContext, detail.shareModel.miniProHdImage, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        miniProThumb = bitmap;
                    }
                }
            });
        }
    }

    /**
     * Sends the share to WeChat. In the SDK, scene 0 is the chat session and 1 is the timeline.
     * Scene 0 sends a mini program card when miniProName is set and a web page otherwise, with the
     * thumbnail taken from miniProThumb, then shareThumb, then a bundled drawable. Other scenes
     * always send a web page, with the thumbnail taken from shareThumb or the bundled drawable.
     * Any exception, such as a null shareModel, ends the method without sending.
     */
    public final void shareToWeChat(int scene) {
        try {
            WXMediaMessage message;
            if (scene == 0) {
                WXMiniProgramObject miniObj = null;
                WXWebpageObject webObj = null;

                if (!TextUtils.isEmpty(detail.shareModel.miniProName)) {
                    miniObj = new WXMiniProgramObject();
                    miniObj.webpageUrl = detail.shareModel.url;
                    miniObj.withShareTicket = true;
                    miniObj.userName = detail.shareModel.miniProName;
                    miniObj.path = detail.shareModel.miniProPath;
                } else {
                    webObj = new WXWebpageObject();
                    webObj.webpageUrl = detail.shareModel.url;
                }

                if (miniObj != null) {
                    message = new WXMediaMessage(miniObj);
                } else {
                    message = new WXMediaMessage(webObj);
                }

                if (miniProThumb != null) {
                    message.thumbData = bitmapToJpegBytes(miniProThumb, true);
                } else if (shareThumb != null) {
                    message.thumbData = bitmapToJpegBytes(shareThumb, true);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), 2131232861);
                    message.thumbData = ImageUrlUtils.bmpToByteArray(bmp, true);
                }
            } else {
                WXWebpageObject webObj = new WXWebpageObject();
                webObj.webpageUrl = detail.shareModel.url;
                message = new WXMediaMessage(webObj);

                if (shareThumb != null) {
                    message.thumbData = bitmapToJpegBytes(shareThumb, true);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), 2131232861);
                    message.thumbData = ImageUrlUtils.bmpToByteArray(bmp, true);
                }
            }

            message.title = detail.shareModel.title;
            message.description = detail.shareModel.comment;
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.transaction = createShareTransaction(scene);
            request.message = message;
            request.scene = scene;
            // The transaction string from createShareTransaction goes out with the request. The
            // request's scene is the same value that chose the message shape above.
            wxApi.sendReq(request);
        } catch (Exception e) {
        }
    }

    /**
     * Asks a user who is not eligible to join the club first. OK opens kolIntroUrl and Cancel only
     * dismisses. tryJoinLottery calls this only after checking that myUserLottery is non-null, and
     * the OK handler reads it again when tapped. A tap outside the dialog cancels it.
     */
    public final void showJoinConfirmDialog() {
        resultDialog = new HttpResultDialog();
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.http_result_cancel) {
                    resultDialog.dismiss();
                } else if (id == R.id.http_result_ok) {
                    goActionPage(detail.myUserLottery.kolIntroUrl);
                    resultDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle args = new Bundle();
        args.putString("titleTag", "提示");
        args.putString("messageTag", "加入体验师Club,即可报名免费体验");
        args.putString("cancelTag", "取消");
        args.putString("okTag", "确定");
        showDialog(args, resultDialog);
    }

    /**
     * Shows the share sheet with the given tip text. The fragment is the click listener, and
     * clickView handles the sheet's two WeChat ids and its dismiss id, each of which closes
     * joinDialog.
     */
    public final void showShareJoinDialog(String tips) {
        Bundle args = new Bundle();
        args.putString("shareMatteTips", tips);
        joinDialog = new FreeJoinDialog();
        joinDialog.setOnClickListener(this);
        showDialog(args, joinDialog);
    }

    /**
     * Builds a new protocol dialog each time, using the tip text and the button labels from the
     * server's custom tips. A null tips argument shows nothing. Its clicks go to
     * onProtocolDialogClick.
     */
    public final void showProtocolDialog(CustomTips tips) {
        if (tips == null) {
            return;
        }
        Bundle args = new Bundle();
        protocolDialog = new ProtocolDialog();
        protocolDialog.setOnClickListener(view -> onProtocolDialogClick(view));
        args.putString("messageTag", tips.tips);
        args.putString("okTag", tips.rightButton);
        args.putString("cancelTag", tips.leftButton);
        showDialog(args, protocolDialog);
    }

    /**
     * Parses the reply into a ResponseEntity and always ends the refresh state first. A null reply
     * or a code other than 200 shows the failure view. A success with null data shows the content
     * view but leaves items and the adapter as they were. Otherwise it binds the header chosen by
     * source, rebuilds items by status, appends more-lottery rows, hands items to the adapter, and
     * then sets up sharing and the custom tips.
     */
    @Override
    public void onLoadSuccess(String content) {
        super.onLoadSuccess(content);
        ResponseEntity<FreeDetailBean> resp = gson.fromJson(content, new TypeToken<ResponseEntity<FreeDetailBean>>() {
        }.getType());

        refreshView.onRefreshComplete();
        if (resp == null || resp.code != 200) {
            showOnlyView(v_loadfailed);
        } else {
            showOnlyView(v_content);

            detail = resp.data;
            if (detail != null) {
                // Clearing first makes a reload replace the rows instead of adding to them.
                items.clear();

                if (TextUtils.equals(source, "myLottery")) {
                    bindMyLotteryHeader(detail);
                } else {
                    bindHeaderView(detail, detail.status);
                }

                fillItemsByStatus(detail);

                ArrayList<MoreLotteriesEntity> morePlays = detail.moreLotteries;
                if (morePlays != null && morePlays.size() > 0) {
                    // Only the first more-lottery entry is flagged, so bindMoreLotteryItem shows
                    // the section label once, above that row.
                    detail.moreLotteries.get(0).flag = true;
                    items.addAll(detail.moreLotteries);
                }

                adapter.setData(items);
                if (detail.shareModel != null) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setTag(detail.shareModel);
                    loadShareImages();
                } else {
                    shareButton.setVisibility(View.GONE);
                }

                // The tips are overwritten only when the list is non-empty. A reply with one tip
                // updates primaryTips and keeps any earlier secondaryTips.
                List<CustomTips> confirmTips = detail.customTips;
                if (confirmTips != null && !confirmTips.isEmpty()) {
                    primaryTips = detail.customTips.get(0);
                    if (detail.customTips.size() > 1) {
                        secondaryTips = detail.customTips.get(1);
                    }
                }
            }
        }
    }

    /**
     * Sets the request path through onBeforeRequest and builds paramMap afresh with lotteryId,
     * source when it is not null, and isSucceed as text. It always returns false.
     */
    @Override
    public boolean isRequestBlocked() {
        onBeforeRequest();
        paramMap = new HashMap<>();
        paramMap.put("lotteryId", lotteryId);
        if (source != null) {
            paramMap.put("source", source);
        }
        paramMap.put("isSucceed", "" + succeeded);
        return false;
    }

    @Override
    public void onBeforeRequest() {
        // Relative path of the detail request. isRequestBlocked sets it before each request.
        queryText = "lottery/detail.html";
    }

    /**
     * Routes clicks by view id, and most cases read back the tag set when the view was bound.
     * Several ids match views found elsewhere in this class: the header cover, the compact header
     * layout, the shop list and phone icon, the invite and rule-link views, the share button, the
     * action layout, the apply button, the entry's share button, and the more-lottery row layout.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            // Header cover image: opens the URL stored under the keyed tag in bindHeaderView.
            case 2131297823:
                goActionPage((String) view.getTag(2131297823));
                break;
            // Compact header layout: opens onlyDetailUrl, set as the plain tag in
            // bindMyLotteryHeader.
            case 2131299530:
                goActionPage((String) view.getTag());
                break;
            // Shop list: a non-empty shops list opens the shop list page, with the shops passed as
            // a parcelable extra. Otherwise it opens shopDetailUrl.
            case 2131297812:
                FreeDetailBean shop = (FreeDetailBean) view.getTag();
                if (shop != null) {
                    ArrayList<AppointItemShopBean> shopList = shop.shops;
                    if (shopList != null && !shopList.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("shopList", shop.shops);
                        goActionPage("telnetor://shoplist", intent);
                    } else {
                        goActionPage(shop.shopDetailUrl);
                    }
                }
                break;
            // Phone icon: dials the number stored in bindHeaderView, but only when it is not
            // empty.
            case 2131297833:
                String phone = (String) view.getTag();
                if (!TextUtils.isEmpty(phone)) {
                    PhoneUtils.call(mContext, phone);
                }
                break;
            // Invite button from the winning-result row: opens invitationShareUrl.
            case 2131299087:
                goActionPage((String) view.getTag());
                break;
            // Rule link in the rule row: opens detail.ruleUrl.
            case 2131300312:
                goActionPage((String) view.getTag());
                break;
            // Top share button: passes the ShareModel tag, set in onLoadSuccess, to the inherited
            // share method.
            case 2131300248:
                share((ShareModel) view.getTag());
                break;
            // Action layout in the user's entry row: opens kolIntroUrl when there is an entry. It
            // reads detail directly, not a tag.
            case 2131299093:
                MyUserLotteryEntity entity = detail.myUserLottery;
                if (entity != null) {
                    goActionPage(entity.kolIntroUrl);
                }
                break;
            // Apply button. A user who is not logged in goes to the tagged page with request code
            // 90, and onActivityResult reloads when that returns OK. A logged-in user first has
            // rule refreshed from the keyed tag set by bindRuleItem, then goes through
            // tryJoinLottery.
            case 2131297828:
                String introUrl = (String) view.getTag();
                AccountService service = (AccountService) mContext.getService("account");
                if (!service.isLogin()) {
                    goActionPage(introUrl, 90);
                } else {
                    rule = (RuleBean) view.getTag(2131300311);
                    tryJoinLottery();
                }
                break;
            // Share button in the user's entry row: its tag is shareMatteTips, possibly null,
            // shown in the share sheet.
            case 2131299080:
                showShareJoinDialog((String) view.getTag());
                break;
            // Share sheet buttons: friend sends scene 0 and group sends scene 1. The sheet closes
            // after the send is attempted.
            case R.id.tv_wechat_friend:
                shareToWeChat(0);
                if (joinDialog != null) {
                    joinDialog.dismiss();
                }
                break;
            case R.id.tv_wechat_group:
                shareToWeChat(1);
                if (joinDialog != null) {
                    joinDialog.dismiss();
                }
                break;
            case R.id.iv_dummy:
                if (joinDialog != null) {
                    joinDialog.dismiss();
                }
                break;
            // More-lottery row: opens that entry's url.
            case 2131298527:
                goActionPage((String) view.getTag());
                break;
            // Retry after a failed load: shows the loading view and asks the base class to reload.
            case R.id.retry_load:
                showOnlyView(v_loading);
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return 2131493261;
    }

    /**
     * Reads the arguments and works out the image width. It sets up the share and apply buttons,
     * with the apply button hidden until updateApplyButton decides, and turns off pull-to-refresh.
     * It then adds one header to the list, chosen by source. getArguments must be non-null here.
     * The header is added as not selectable, so list item clicks ignore it.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        wxApi = PassTrackHelper.getWxApi(mContext);

        Bundle args = getArguments();
        lotteryId = args.getString("lotteryId");
        source = args.getString("source");
        succeeded = args.getBoolean("isSucceed");
        screenWidth = ViewUtils.getScreenWidth(mContext);
        sidePadding = (int) mContext.getResources().getDimension(2131165712);
        imageWidth = screenWidth - sidePadding * 2;

        shareButton = (ImageView) ViewUtils.findView(view, 2131300248);
        shareButton.setOnClickListener(this);

        applyButton = (TextView) ViewUtils.findView(view, 2131297828);
        applyButton.setVisibility(View.GONE);

        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        if (TextUtils.equals(source, "myLottery")) {
            myLotteryHeader = inflater.inflate(2131493532, null);
            ((ListView) refreshView.getRefreshableView()).addHeaderView(myLotteryHeader, null, false);
        } else {
            detailHeader = inflater.inflate(2131493260, null);
            ((ListView) refreshView.getRefreshableView()).addHeaderView(detailHeader, null, false);
        }
    }

    @Override
    public void setupViews() {
        // Creates the adapter that draws items. onLoadSuccess later gives it data through setData.
        adapter = new DetailAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Handles two kinds of result. A REQUEST_NOTIFICATION result closes the protocol dialog and,
     * if the permission is now granted, runs tryJoinLottery again. A RESULT_OK for request 90 or
     * 91 shows loading, clears the apply button's tags, hides the button and reloads. Request 90
     * also clears the keyed RuleBean tag, so a stale rule is not reused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PermissionUtils.REQUEST_NOTIFICATION) {
            if (PermissionUtils.hasPermission(mContext.getApplicationContext())) {
                if (protocolDialog != null) {
                    protocolDialog.dismiss();
                }
                tryJoinLottery();
            } else if (protocolDialog != null) {
                protocolDialog.dismiss();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 90) {
                showOnlyView(v_loading);
                applyButton.setTag(null);
                applyButton.setTag(2131300311, null);
                applyButton.setVisibility(View.GONE);
                reload();
            }

            if (requestCode == 91) {
                showOnlyView(v_loading);
                applyButton.setTag(null);
                applyButton.setVisibility(View.GONE);
                reload();
            }
        }
    }

    /**
     * List adapter for items. Detail entries map to types 1 to 3 by their type string. Other beans
     * use their own view type from 4 to 7. getView inflates and binds a holder for each type.
     */
    public class DetailAdapter extends BaseItemAdapter {
        public final int contentType;
        public final int imageType;
        public final int titleType;
        public final int moreLotteryType;
        public final int ruleType;
        public final int myLotteryType;
        public final int waitType;

        public DetailAdapter(Context context) {
            super(context);
            contentType = 1;
            imageType = 2;
            titleType = 3;
            moreLotteryType = 4;
            ruleType = 5;
            myLotteryType = 6;
            waitType = 7;
        }

        /**
         * Row height keeps the image's aspect ratio at imageWidth, plus 30dp for the bottom
         * padding. Example: a 500×250 entry with imageWidth 1000 gives scale 0.5 and an image
         * height of 500px, so the row is 500px plus 30dp.
         */
        public final void bindImageItem(ImageHolder holder, DetailsEntity entity) {
            float scale = (float) entity.height / (float) entity.width;
            int height = (int) (scale * (float) imageWidth);
            holder.imageView.setPadding(ViewUtils.dp2px(mContext, 10.0f), 0,
                    ViewUtils.dp2px(mContext, 10.0f), ViewUtils.dp2px(mContext, 30.0f));
            ImageLoader.loadResized(mContext, entity.imageUrl, holder.imageView, imageWidth, height);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + ViewUtils.dp2px(mContext, 30.0f));
            holder.imageView.setLayoutParams(params);
        }

        /**
         * Beans with view type 2 are detail entries, and their type string picks the row: "text"
         * gives 1, "image" gives 2, "h2" gives 3, and anything else gives 0. getView's switches
         * have no case for 0. Every other bean returns its own view type.
         */
        @Override
        public int getItemViewType(int position) {
            int type = ((BaseBean) getItem(position)).getViewType();
            if (type == 2) {
                String entityType = ((DetailsEntity) getItem(position)).type;

                switch (entityType) {
                    case "text":
                        return contentType;
                    case "image":
                        return imageType;
                    case "h2":
                        return titleType;
                }

                return 0;
            } else {
                return ((BaseBean) getItem(position)).getViewType();
            }
        }

        /**
         * Inflates and binds a new row when there is no view to reuse, and otherwise rebinds the
         * holder found on the reused view. Image rows keep their holder under the tag_first key
         * instead of the plain tag. Any exception during binding is caught, and the view is
         * returned as it is.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                if (view == null) {
                    switch (getItemViewType(position)) {
                        case 1:
                            view = layoutInflater.inflate(2131493269, null);
                            ContentHolder holder1 = new ContentHolder(view);
                            view.setTag(holder1);
                            bindContentItem(holder1, (DetailsEntity) getItem(position));
                            break;
                        case 2:
                            view = layoutInflater.inflate(2131493264, null);
                            ImageHolder holder2 = new ImageHolder(view);
                            view.setTag(R.id.tag_first, holder2);
                            bindImageItem(holder2, (DetailsEntity) getItem(position));
                            break;
                        case 3:
                            view = layoutInflater.inflate(2131493270, null);
                            TitleHolder holder3 = new TitleHolder(view);
                            view.setTag(holder3);
                            bindTitleItem(holder3, (DetailsEntity) getItem(position));
                            break;
                        case 4:
                            view = layoutInflater.inflate(2131493262, null);
                            MoreLotteryHolder holder4 = new MoreLotteryHolder(view);
                            view.setTag(holder4);
                            bindMoreLotteryItem(holder4, (MoreLotteriesEntity) getItem(position));
                            break;
                        case 5:
                            view = layoutInflater.inflate(2131493267, null);
                            RuleHolder holder5 = new RuleHolder(view);
                            view.setTag(holder5);
                            bindRuleItem(holder5, (RuleBean) getItem(position));
                            break;
                        case 6:
                            view = layoutInflater.inflate(2131493265, null);
                            MyLotteryHolder holder6 = new MyLotteryHolder(view);
                            view.setTag(holder6);
                            bindMyLotteryItem(holder6, (MyUserLotteryEntity) getItem(position));
                            break;
                        case 7:
                            view = layoutInflater.inflate(2131493271, null);
                            WaitHolder holder7 = new WaitHolder(view);
                            view.setTag(holder7);
                            bindWaitItem(holder7, (WaitBean) getItem(position));
                            break;
                    }
                } else {
                    switch (getItemViewType(position)) {
                        case 1:
                            bindContentItem((ContentHolder) view.getTag(), (DetailsEntity) getItem(position));
                            break;
                        case 2:
                            bindImageItem((ImageHolder) view.getTag(R.id.tag_first), (DetailsEntity) getItem(position));
                            break;
                        case 3:
                            bindTitleItem((TitleHolder) view.getTag(), (DetailsEntity) getItem(position));
                            break;
                        case 4:
                            bindMoreLotteryItem((MoreLotteryHolder) view.getTag(), (MoreLotteriesEntity) getItem(position));
                            break;
                        case 5:
                            bindRuleItem((RuleHolder) view.getTag(), (RuleBean) getItem(position));
                            break;
                        case 6:
                            bindMyLotteryItem((MyLotteryHolder) view.getTag(), (MyUserLotteryEntity) getItem(position));
                            break;
                        case 7:
                            bindWaitItem((WaitHolder) view.getTag(), (WaitBean) getItem(position));
                            break;
                    }
                }
            } catch (Exception e) {
            }

            return view;
        }

        /**
         * Binds the user's entry row. Status 4 shows the result: the win or loss text, an invite
         * button for winners, and rows of winner avatars. Any other status shows the normal layout
         * with the action area, the share button, the tip texts and the user's lottery numbers in
         * rows of four.
         */
        public final void bindMyLotteryItem(MyLotteryHolder holder, MyUserLotteryEntity entity) {
            if (detail.status == 4) {
                holder.normalLayout.setVisibility(View.GONE);
                holder.winnerLayout.setVisibility(View.VISIBLE);
                holder.gotNumTips.setVisibility(View.GONE);

                // The result text comes from detail.myUserLottery, not from the entity argument,
                // although onLoadSuccess fills both from the same response.
                if (detail.myUserLottery != null && detail.myUserLottery.isWin) {
                    holder.resultText.setText("恭喜你中奖啦！");
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    holder.inviteButton.setTag(entity.invitationShareUrl);
                    holder.inviteButton.setOnClickListener(FreeDetailFragment.this);
                } else {
                    holder.resultText.setText("很遗憾你未中奖");
                    holder.inviteButton.setVisibility(View.GONE);
                    // setCompoundDrawables needs explicit bounds, so the icon's minimum width and
                    // height are used for them.
                    Drawable resultIcon = mContext.getResources().getDrawable(2131231391);
                    resultIcon.setBounds(0, 0, resultIcon.getMinimumWidth(), resultIcon.getMinimumHeight());
                    holder.resultText.setCompoundDrawables(resultIcon, null, null, null);
                }

                int winnerCount = detail.winners.size();
                if (winnerCount > 0) {
                    holder.winnerLayout.setVisibility(View.VISIBLE);
                    holder.winnerContainer.removeAllViews();
                    // Each pass fills one seven-slot avatar row from winners[index] onwards, then
                    // steps index by 7. In the first row of a winning user, slot one uses the
                    // separate "mine" layout. On the third row, where index is 14 and next is 21,
                    // the seventh slot becomes a count label showing winnerCount followed by "+".
                    // The method returns after that row, so at most 21 slots are drawn.
                    int next;

                    // 每行七个头像，最多三行，第三行最后一个位置显示总人数
                    for (int index = 0; index < winnerCount; index = next) {
                        View winnerView = layoutInflater.inflate(2131493258, null);
                        RelativeLayout mineLayout = (RelativeLayout) ViewUtils.findView(winnerView, 2131298165);
                        CircleImageView mineLogo = (CircleImageView) ViewUtils.findView(winnerView, 2131298164);
                        CircleImageView l1 = (CircleImageView) ViewUtils.findView(winnerView, 2131298166);
                        CircleImageView l2 = (CircleImageView) ViewUtils.findView(winnerView, 2131298168);
                        CircleImageView l3 = (CircleImageView) ViewUtils.findView(winnerView, 2131298170);
                        CircleImageView l4 = (CircleImageView) ViewUtils.findView(winnerView, 2131298171);
                        CircleImageView l5 = (CircleImageView) ViewUtils.findView(winnerView, 2131298172);
                        CircleImageView l6 = (CircleImageView) ViewUtils.findView(winnerView, 2131298173);
                        CircleImageView l7 = (CircleImageView) ViewUtils.findView(winnerView, 2131298174);
                        RelativeLayout moreLayout = (RelativeLayout) ViewUtils.findView(winnerView, 2131298175);
                        TextView moreText = (TextView) ViewUtils.findView(winnerView, 2131298202);
                        holder.winnerContainer.addView(winnerView);

                        if (index == 0 && detail.myUserLottery != null && detail.myUserLottery.isWin) {
                            mineLayout.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index).userLogo, mineLogo);
                        } else {
                            mineLayout.setVisibility(View.GONE);
                            l1.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index).userLogo, l1);
                        }

                        if (index + 1 < winnerCount) {
                            l2.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index + 1).userLogo, l2);
                        } else {
                            l2.setVisibility(View.GONE);
                        }

                        if (index + 2 < winnerCount) {
                            l3.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index + 2).userLogo, l3);
                        } else {
                            l3.setVisibility(View.GONE);
                        }

                        if (index + 3 < winnerCount) {
                            l4.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index + 3).userLogo, l4);
                        } else {
                            l4.setVisibility(View.GONE);
                        }

                        if (index + 4 < winnerCount) {
                            l5.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index + 4).userLogo, l5);
                        } else {
                            l5.setVisibility(View.GONE);
                        }

                        if (index + 5 < winnerCount) {
                            l6.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, detail.winners.get(index + 5).userLogo, l6);
                        } else {
                            l6.setVisibility(View.GONE);
                        }

                        next = index + 7;
                        if (next == 21) {
                            l7.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.VISIBLE);
                            moreText.setText(winnerCount + "+");
                        } else {
                            // For rows before the third, slot seven holds winners[index + 6] when
                            // it exists.
                            int last = index + 6;
                            if (last < winnerCount) {
                                l7.setVisibility(View.VISIBLE);
                                ImageLoader.load(mContext, detail.winners.get(last).userLogo, l7);
                            } else {
                                l7.setVisibility(View.GONE);
                            }
                        }

                        if (next >= 21) {
                            return;
                        }
                    }
                }
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.winnerLayout.setVisibility(View.GONE);
                int type = entity.userTitle;
                // userTitle 1 hides the action area. Any other value shows it and routes its taps
                // to clickView's action-layout case.
                if (type == 1) {
                    holder.actionLayout.setVisibility(View.GONE);
                } else {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.actionLayout.setOnClickListener(FreeDetailFragment.this);
                }

                holder.shareButton.setOnClickListener(FreeDetailFragment.this);
                holder.shareButton.setTag(entity.userLotteryState != null ? entity.userLotteryState.shareMatteTips : null);

                if (entity.userLotteryState != null) {
                    if (!TextUtils.isEmpty(entity.userLotteryState.hasGotLotteryNumTips)) {
                        holder.gotNumTips.setVisibility(View.VISIBLE);
                        ViewUtils.setText(holder.gotNumTips, entity.userLotteryState.hasGotLotteryNumTips);
                    } else {
                        holder.gotNumTips.setVisibility(View.GONE);
                        holder.gotNumTips.setText("");
                    }

                    if (!TextUtils.isEmpty(entity.userLotteryState.surplus)) {
                        holder.surplusText.setVisibility(View.VISIBLE);
                        ViewUtils.setText(holder.surplusText, entity.userLotteryState.surplus);
                    } else {
                        holder.surplusText.setVisibility(View.GONE);
                        holder.surplusText.setText("");
                    }

                    final ArrayList<String> numbers = entity.userLotteryState.userLotteryNum;
                    final int userSize = numbers != null ? numbers.size() : 0;

                    if (entity.userLotteryState.userLotteryNum != null && userSize > 0) {
                        holder.numberContainer.removeAllViews();
                        holder.numberTitle.setVisibility(View.VISIBLE);
                        holder.numberContainer.setVisibility(View.VISIBLE);

                        // 每行最多显示四个抽奖号码
                        for (int iCount = 1; iCount <= userSize; iCount++) {
                            View userItemView = layoutInflater.inflate(2131493266, null);
                            TextView number1 = (TextView) ViewUtils.findView(userItemView, 2131299633);
                            TextView number2 = (TextView) ViewUtils.findView(userItemView, 2131299634);
                            TextView number3 = (TextView) ViewUtils.findView(userItemView, 2131299635);
                            TextView number4 = (TextView) ViewUtils.findView(userItemView, 2131299636);
                            number1.setText(numbers.get(iCount - 1));

                            if (iCount < userSize) {
                                number2.setText(numbers.get(iCount));
                            } else {
                                number2.setVisibility(View.GONE);
                            }

                            int indexj1 = iCount + 1;
                            if (indexj1 < userSize) {
                                number3.setText(numbers.get(indexj1));
                            } else {
                                number3.setVisibility(View.GONE);
                            }

                            int indexj2 = iCount + 2;
                            if (indexj2 < userSize) {
                                number4.setText(numbers.get(indexj2));
                            } else {
                                number4.setVisibility(View.GONE);
                            }

                            holder.numberContainer.addView(userItemView);
                            // Together with the loop's own increment this moves iCount by 4,
                            // giving one row of four per pass. Trace for 5 numbers: the first row
                            // shows 0 to 3, iCount becomes 4 and then 5, the second row shows
                            // number 4 only, and iCount becomes 8, which is past 5, so the loop
                            // stops.
                            iCount += 3;
                            if (iCount > userSize) {
                                break;
                            }
                        }
                    } else {
                        holder.numberTitle.setVisibility(View.GONE);
                        // INVISIBLE keeps the container's space in the layout, while the title
                        // uses GONE and takes no space.
                        holder.numberContainer.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtils.isEmpty(entity.userLotteryState.underLotteryNumTips)) {
                        ViewUtils.setText(holder.underNumTips, entity.userLotteryState.underLotteryNumTips);
                    } else {
                        holder.underNumTips.setText("");
                    }
                }
            }
        }

        /**
         * Binds a more-lottery row. Only the entry flagged in onLoadSuccess shows the section
         * label. Empty texts are cleared so reused rows show no old values. The club badge appears
         * only for joinerType "club", and the row's tag is the url that clickView opens.
         */
        public final void bindMoreLotteryItem(MoreLotteryHolder holder, MoreLotteriesEntity entity) {
            if (entity.flag) {
                holder.flagLabel.setVisibility(View.VISIBLE);
            } else {
                holder.flagLabel.setVisibility(View.GONE);
            }

            ImageLoader.load(mContext, entity.imageUrl, holder.coverImage);
            if (!TextUtils.isEmpty(entity.title)) {
                ViewUtils.setText(holder.titleText, entity.title);
            } else {
                holder.titleText.setText("");
            }

            if (!TextUtils.isEmpty(entity.subTitle)) {
                ViewUtils.setText(holder.subTitleText, entity.subTitle);
            } else {
                holder.subTitleText.setText("");
            }

            if (!TextUtils.isEmpty(entity.content)) {
                ViewUtils.setText(holder.contentText, entity.content);
            } else {
                holder.contentText.setText("");
            }

            if (TextUtils.equals(entity.joinerType, "club")) {
                holder.clubBadge.setVisibility(View.VISIBLE);
            } else {
                holder.clubBadge.setVisibility(View.GONE);
            }

            holder.itemLayout.setTag(entity.url);
            holder.itemLayout.setOnClickListener(FreeDetailFragment.this);
        }

        /**
         * Stores this rule bean on the apply button's keyed tag, which clickView reads into rule
         * before tryJoinLottery. Each bind shows the box checked. The listener is attached after
         * setChecked, so it sees only later changes; it copies them into checkFlag and stores the
         * bean again. The row is fixed at 45dp tall.
         */
        public final void bindRuleItem(RuleHolder holder, RuleBean ruleBean) {
            applyButton.setTag(2131300311, ruleBean);
            holder.agreeCheckBox.setChecked(true);
            holder.agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        ruleBean.checkFlag = isChecked;
                        applyButton.setTag(2131300311, ruleBean);
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
            );
            holder.ruleLinkText.setOnClickListener(FreeDetailFragment.this);
            holder.ruleLinkText.setTag(detail.ruleUrl);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 45.0f));
            holder.rootLayout.setLayoutParams(params);
        }

        public final void bindContentItem(ContentHolder holder, DetailsEntity entity) {
            if (!TextUtils.isEmpty(entity.content)) {
                holder.contentText.setText(entity.content);
            } else {
                holder.contentText.setText("");
            }
        }

        public final void bindTitleItem(TitleHolder holder, DetailsEntity entity) {
            if (!TextUtils.isEmpty(entity.title)) {
                holder.titleText.setText(entity.title);
            } else {
                holder.titleText.setText("");
            }
        }

        /**
         * Only sets a fixed height of 92dp for the wait row. The bean carries no data that is
         * shown.
         */
        public final void bindWaitItem(WaitHolder holder, WaitBean entity) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 92.0f));
            holder.waitLayout.setLayoutParams(params);
        }

        /**
         * Eight types cover every value getItemViewType can return, 0 through 7.
         */
        @Override
        public int getViewTypeCount() {
            return 8;
        }

        /**
         * The content layout's root view must itself be a TextView, because the constructor casts
         * the row view directly.
         */
        public class ContentHolder {
            public TextView contentText;

            public ContentHolder(View view) {
                this.contentText = (TextView) view;
            }
        }

        /**
         * The image row's root view is the ImageView itself.
         */
        public class ImageHolder {
            public ImageView imageView;

            public ImageHolder(View view) {
                this.imageView = (ImageView) view;
            }
        }

        public class MoreLotteryHolder {
            public TextView flagLabel;
            public ImageView coverImage;
            public TextView titleText;
            public TextView contentText;
            public TextView subTitleText;
            public ImageView clubBadge;
            public RelativeLayout itemLayout;

            public MoreLotteryHolder(View view) {
                this.itemLayout = (RelativeLayout) ViewUtils.findView(view, 2131298527);
                this.flagLabel = (TextView) ViewUtils.findView(view, 2131297831);
                this.coverImage = (ImageView) ViewUtils.findView(view, com.yalantis.ucrop.R.id.imageView);
                this.clubBadge = (ImageView) ViewUtils.findView(view, 2131298205);
                this.titleText = (TextView) ViewUtils.findView(view, com.yalantis.ucrop.R.id.textView);
                this.contentText = (TextView) ViewUtils.findView(view, 2131296416);
                this.subTitleText = (TextView) ViewUtils.findView(view, 2131300834);
            }
        }

        public class MyLotteryHolder {
            public TextView shareButton;
            public LinearLayout winnerContainer;
            public LinearLayout winnerLayout;
            public RelativeLayout normalLayout;
            public TextView resultText;
            public LinearLayout numberContainer;
            public TextView gotNumTips;
            public TextView inviteButton;
            public TextView underNumTips;
            public RelativeLayout actionLayout;
            public TextView numberTitle;
            public TextView surplusText;

            public MyLotteryHolder(View view) {
                this.resultText = (TextView) ViewUtils.findView(view, 2131299091);
                this.gotNumTips = (TextView) ViewUtils.findView(view, 2131299089);
                this.normalLayout = (RelativeLayout) ViewUtils.findView(view, 2131299081);
                this.numberContainer = (LinearLayout) ViewUtils.findView(view, 2131299085);
                this.shareButton = (TextView) ViewUtils.findView(view, 2131299080);
                this.actionLayout = (RelativeLayout) ViewUtils.findView(view, 2131299093);
                this.underNumTips = (TextView) ViewUtils.findView(view, 2131299090);
                this.surplusText = (TextView) ViewUtils.findView(view, 2131299083);
                this.numberTitle = (TextView) ViewUtils.findView(view, 2131299072);
                this.inviteButton = (TextView) ViewUtils.findView(view, 2131299087);
                this.winnerLayout = (LinearLayout) ViewUtils.findView(view, 2131299075);
                this.winnerContainer = (LinearLayout) ViewUtils.findView(view, 2131299074);
            }
        }

        /**
         * The rule layout's root view must be a RelativeLayout, because bindRuleItem replaces its
         * layout params with a fixed height.
         */
        public class RuleHolder {
            public TextView ruleLinkText;
            public RelativeLayout rootLayout;
            public CheckBox agreeCheckBox;

            public RuleHolder(View view) {
                this.rootLayout = (RelativeLayout) view;
                this.agreeCheckBox = (CheckBox) ViewUtils.findView(view, 2131297837);
                this.ruleLinkText = (TextView) ViewUtils.findView(view, 2131300312);
            }
        }

        /**
         * The title layout's root view must itself be a TextView.
         */
        public class TitleHolder {
            public TextView titleText;

            public TitleHolder(View view) {
                this.titleText = (TextView) view;
            }
        }

        /**
         * The wait layout's root view must be a LinearLayout, whose height bindWaitItem sets.
         */
        public class WaitHolder {
            public LinearLayout waitLayout;

            public WaitHolder(View view) {
                this.waitLayout = (LinearLayout) view;
            }
        }
    }
}
