/*
 * Shows the user's lottery numbers after a free-experience sign-up and lets them share the
 * activity to WeChat. initView finds the views and calls getData. The response is stored in
 * detailBean and, when it carries myUserLottery, drawn by bindLotteryState, which also attaches
 * the share and KOL click listeners. Tapping share opens a FreeJoinDialog and starts loading the
 * share images in the background. The dialog's buttons come back through clickView to
 * shareToWeChat, which builds the message from detailBean.shareModel and whichever bitmaps have
 * arrived, so detailBean, shareThumb and miniProgramHdThumb are the state these steps share.
 */
package com.telnetor.android.ui.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.FreeJoinDialog;
import com.telnetor.android.ui.bean.ShareInfo;
import com.telnetor.android.ui.free.bean.FreeDetailBean;
import com.telnetor.android.ui.free.bean.MyUserLotteryEntity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.wxapi.PassTrackHelper;

/**
 * 免费报名成功页面
 */

public class FreeSuccessActivity extends BaseActivity {

    public TextView shareButton;
    public RelativeLayout contentLayout;
    public LinearLayout numbersContainer;
    public TextView hasGotNumTipsView;//已获得抽奖号码文案
    public RelativeLayout kolLayout;
    public String lotteryId;
    public TextView underNumTipsView;// 抽奖号码下方文案
    public FreeJoinDialog joinDialog;
    public IWXAPI wxApi;// 微信分享的API
    /**
     * Included as-is in every transaction string built by buildTransaction.
     */
    public long timestamp;// 分享回调的标识
    /**
     * Set asynchronously by loadShareImages to a 150x150 scaled copy of shareModel.image, and null
     * until that load completes.
     */
    public Bitmap shareThumb = null;// 微信分享小图标
    /**
     * Holds the unscaled miniProHdImage bitmap once it is loaded; friend shares prefer it over
     * shareThumb.
     */
    public Bitmap miniProgramHdThumb = null;// 小程序分享高清图
    /**
     * Null until getData succeeds; bindLotteryState, clickView and shareToWeChat all read it.
     */
    public FreeDetailBean detailBean;
    /**
     * Annotated for the network library and used by getData for the lotteryDetail request.
     */
    @APIService
    HomeService homeService;
    public TextView subTipsView;
    public TextView numbersTitleView;
    public LinearLayout emptyLayout;

    /**
     * 将bitmap压缩成国际标准jpeg图片的byte[]
     */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean recycleFlag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes at JPEG quality 90 into an in-memory stream, so the byte count grows with the
        // bitmap's dimensions.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so any exception here is ignored.
        try {
            out.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 生成分享时请求的唯一标识
     *
     * @param type 分享场景
     */
    public final String buildTransaction(int type) {
        ShareInfo info = new ShareInfo();
        // Only type 0 maps to "1"; every other value, including 1 for Moments, maps to "2". gson
        // then turns the ShareInfo into the string sent as the request's transaction.
        info.type = type == 0 ? "1" : "2";
        info.timestamp = timestamp;
        return gson.toJson(info);
    }

    /**
     * 加载分享图片
     */
    public final void loadShareImages() {
        // Without a share model there is nothing to load.
        if (detailBean.shareModel == null) { return; }
        if (!TextUtils.isEmpty(detailBean.shareModel.image)) {
            // Both loads complete asynchronously; if a share target is picked before a callback
            // fires, shareToWeChat falls back to the next available image.
            ImageLoader.loadBitmap(mContext, detailBean.shareModel.image, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap image) {
                    if (image != null) {
                        // Scaled to 150x150 with filtering to give a small thumbnail.
                        shareThumb = Bitmap.createScaledBitmap(image, 150, 150, true);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(detailBean.shareModel.miniProHdImage)) {
            ImageLoader.loadBitmap(mContext, detailBean.shareModel.miniProHdImage, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap image) {
                    if (image != null) {
                        miniProgramHdThumb = image;
                    }
                }
            });
        }
    }

    /**
     * 绑定报名成功的抽奖号码
     */
    public final void bindLotteryState(final MyUserLotteryEntity myUserLotteryEntity) {
        // Reached only after a successful getData, so the content replaces the empty state here.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // userTitle 1 hides the KOL row; any other value shows it and makes it clickable, which
        // leads to clickView's rl_kol case.
        if (myUserLotteryEntity.userTitle == 1) {
            kolLayout.setVisibility(View.GONE);
        } else {
            kolLayout.setVisibility(View.VISIBLE);
            kolLayout.setOnClickListener(this);
        }
        // The share listener is attached only once data is bound, so a share click always finds
        // detailBean set.
        shareButton.setOnClickListener(this);
        // The tag carries shareMatteTips, or null, to clickView, which passes it to the dialog as
        // its text.
        shareButton.setTag(myUserLotteryEntity.userLotteryState != null
                ? myUserLotteryEntity.userLotteryState.shareMatteTips : null);
        ArrayList<String> numbers = null;
        // With no userLotteryState, the tips, numbers and bottom text keep whatever they showed
        // before.
        if (myUserLotteryEntity.userLotteryState != null) {
            if (!TextUtils.isEmpty(myUserLotteryEntity.userLotteryState.hasGotLotteryNumTips)) {
                hasGotNumTipsView.setVisibility(View.VISIBLE);
                ViewUtils.setText(hasGotNumTipsView, myUserLotteryEntity.userLotteryState.hasGotLotteryNumTips);
            } else {
                hasGotNumTipsView.setVisibility(View.GONE);
                hasGotNumTipsView.setText("");
            }

            subTipsView.setVisibility(View.GONE);
            subTipsView.setText("");
            numbers = myUserLotteryEntity.userLotteryState.userLotteryNum;
            int actualNumberCount = numbers == null ? 0 : numbers.size();
            // A null or empty list hides the title and makes the container INVISIBLE, which,
            // unlike GONE, keeps its space in the layout.
            if (myUserLotteryEntity.userLotteryState.userLotteryNum == null || actualNumberCount <= 0) {
                numbersTitleView.setVisibility(View.GONE);
                numbersContainer.setVisibility(View.INVISIBLE);
            } else {// 清除以前的数字
                // Clearing first stops repeated binds from stacking old rows.
                numbersContainer.removeAllViews();
                numbersTitleView.setVisibility(View.VISIBLE);
                numbersContainer.setVisibility(View.VISIBLE);
                // Each row holds up to four numbers. Because i is one-based, a row covers indices
                // i-1 to i+2. With 6 numbers, i=1 fills indices 0 to 3. Then i=5 fills indices 4
                // and 5 and hides the third and fourth cells, since 6 and 7 are not below the
                // count.
                for (int i = 1; i <= actualNumberCount; i += 4) {
                    // Inflated without a parent, so the root's XML layout params are not applied
                    // when the row is added.
                    View rowView = inflater.inflate(R.layout.layout_join_number_item, null);// 一行
                    TextView firstView = (TextView) ViewUtils.findChildView(rowView, R.id.tv_first);
                    TextView secondView = (TextView) ViewUtils.findChildView(rowView, R.id.tv_second);
                    TextView thirdView = (TextView) ViewUtils.findChildView(rowView, R.id.tv_third);
                    TextView fourthView = (TextView) ViewUtils.findChildView(rowView, R.id.tv_fourth);
                    firstView.setText(numbers.get(i - 1));
                    if (i < actualNumberCount) {
                        secondView.setText(numbers.get(i));
                    } else {
                        secondView.setVisibility(View.GONE);
                    }
                    if (i + 1 < actualNumberCount) {
                        thirdView.setText(numbers.get(i + 1));
                    } else {
                        thirdView.setVisibility(View.GONE);
                    }
                    if (i + 2 < actualNumberCount) {
                        fourthView.setText(numbers.get(i + 2));
                    } else {
                        fourthView.setVisibility(View.GONE);
                    }
                    numbersContainer.addView(rowView);
                }
            }
            // Empty bottom text clears the view but leaves its visibility unchanged.
            if (!TextUtils.isEmpty(myUserLotteryEntity.userLotteryState.underLotteryNumTips)) {
                ViewUtils.setText(underNumTipsView, myUserLotteryEntity.userLotteryState.underLotteryNumTips);
            } else {
                underNumTipsView.setText("");
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param type 分享类型：（0为好友，1为朋友圈）
     */
    public final void shareToWeChat(int type) {
        // Any exception while building or sending the request is caught and ignored.
        try {
            if (detailBean.shareModel == null) { return; }
            WXMediaMessage wechatMessage = null;
            // Type 0, a friend chat, sends a mini program card when miniProName is set and a web
            // page otherwise. Any other type, such as Moments, always sends a web page.
            if (type == 0) {
                WXMiniProgramObject miniProgramObject = null;
                WXWebpageObject webPageObject = null;
                if (!TextUtils.isEmpty(detailBean.shareModel.miniProName)) {
                    miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = detailBean.shareModel.url;
                    // webpageUrl is also set on the mini program object; WeChat uses it as the
                    // fallback link where the mini program cannot open.
                    miniProgramObject.withShareTicket = true;
                    miniProgramObject.userName = detailBean.shareModel.miniProName;
                    miniProgramObject.path = detailBean.shareModel.miniProPath;
                } else {
                    webPageObject = new WXWebpageObject();
                    webPageObject.webpageUrl = detailBean.shareModel.url;
                }
                if (miniProgramObject != null) {
                    wechatMessage = new WXMediaMessage(miniProgramObject);
                } else {
                    wechatMessage = new WXMediaMessage(webPageObject);
                }
                // Thumbnail order for friend shares: the HD mini program image first, then the
                // scaled share image, then the bundled ic_car drawable.
                if (miniProgramHdThumb != null) {
                    wechatMessage.thumbData = compressToJpeg(miniProgramHdThumb, true);
                } else if (shareThumb != null) {
                    wechatMessage.thumbData = compressToJpeg(shareThumb, true);
                } else {
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_car);
                    wechatMessage.thumbData = ImageUrlUtils.bitmapToByteArray(logo, true);
                }
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = detailBean.shareModel.url;// 设置URL
                wechatMessage = new WXMediaMessage(webpageObject);
                // Moments shares never use the HD image, only the scaled share image or the
                // bundled drawable.
                if (shareThumb != null) {
                    wechatMessage.thumbData = compressToJpeg(shareThumb, true);
                } else {
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_car);
                    wechatMessage.thumbData = ImageUrlUtils.bitmapToByteArray(logo, true);
                }
            }
            wechatMessage.title = detailBean.shareModel.title;
            wechatMessage.description = detailBean.shareModel.comment;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(type);
            req.message = wechatMessage;
            // The share type doubles as the WeChat scene, where 0 is a chat session and 1 is
            // Moments.
            req.scene = type;
            wxApi.sendReq(req);
        } catch (Exception e) {
        }
    }

    /**
     * 显示免费体验分享弹窗
     */
    public final void showJoinDialog(String title) {
        Bundle data = new Bundle();
        data.putString("shareMatteTips", title);
        // A new dialog is created on each call; the field keeps only the latest one, which the
        // share and close clicks dismiss.
        joinDialog = new FreeJoinDialog();
        // The dialog's buttons report back to this activity's clickView.
        joinDialog.setOnClickListener(this);
        showDialog(data, joinDialog);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_share:// 分享
                // Images start loading only when the dialog opens, so a share picked before they
                // arrive uses the fallback image.
                showJoinDialog((String) v.getTag());
                loadShareImages();
                break;
            case R.id.rl_kol:
                // The KOL row gets its listener only after myUserLottery has been bound, and this
                // check repeats that condition.
                if (detailBean.myUserLottery != null) {// 跳去kol介绍页面
                    goActionPage(detailBean.myUserLottery.kolIntroUrl);
                }
                break;
            // tv_wechat_friend, tv_wechat_group and iv_dummy are dialog views; the first two send
            // a share, and all three then close the dialog.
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
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    public final void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lotteryId", lotteryId);
        // isSucceed is always sent as true from this success screen.
        params.put("isSucceed", "true");
        HttpUtil.request(this, homeService.lotteryDetail(params), new HttpResponse<FreeDetailBean>() {
            @Override
            public void onSuccess(FreeDetailBean detailBean) {
                // Stored even when null, replacing any earlier response.
                FreeSuccessActivity.this.detailBean = detailBean;
                // Without myUserLottery the page keeps its layout defaults.
                if (FreeSuccessActivity.this.detailBean != null && FreeSuccessActivity.this.detailBean.myUserLottery != null) {
                    bindLotteryState(FreeSuccessActivity.this.detailBean.myUserLottery);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }


    @Override
    public void initView() {
        // Obtained before any share click can reach shareToWeChat.
        wxApi = PassTrackHelper.getWxApi(mContext);
        setPageTitle("免费体验报名");
        lotteryId = getStringParameter("lotteryId");
        hasGotNumTipsView = (TextView) ViewUtils.findView(this, R.id.tv_good_luck);
        contentLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_content);
        numbersContainer = (LinearLayout) ViewUtils.findView(this, R.id.ll_numbers);
        shareButton = (TextView) ViewUtils.findView(this, R.id.tv_share);
        kolLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_kol);
        underNumTipsView = (TextView) ViewUtils.findView(this, R.id.tv_under_lottery_number);
        subTipsView = (TextView) ViewUtils.findView(this, R.id.tv_sub_title);
        numbersTitleView = (TextView) ViewUtils.findView(this, R.id.tv_phone_numbers_title);
        emptyLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_empty);
        // Called last, after every view field is assigned, because the response callback writes to
        // those views.
        getData();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives RESULT_OK
        // on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_success_layout;
    }

}
