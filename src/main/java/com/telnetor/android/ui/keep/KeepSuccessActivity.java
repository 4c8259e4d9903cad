/*
 * Result screen shown after a keep note is published. On start it requests the publish-success
 * data for keepUserNoteId and binds tips, reward text, share buttons and a two-column gift grid.
 * Each share button loads the share image as a bitmap and passes it to a PassTrackHelper share
 * method. A receiver registered in initView and unregistered in onDestroy listens for the
 * share-success broadcast, reports the share to the server and switches the layout to the success
 * state. Views are looked up in initView, so the other methods rely on it having run first.
 */
package com.telnetor.android.ui.keep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.keep.bean.KeepSuccessBean;
import com.telnetor.android.ui.travels.bean.GiftsEntity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.wxapi.PassTrackHelper;

public class KeepSuccessActivity extends BaseActivity {

    /**
     * Note id from the launch parameters. It is sent with both the success request and the share
     * report, and is left out of each when empty.
     */
    public String keepUserNoteId;
    public View loadingView;
    public View successBadge;
    public View rewardBadge;
    public View contentView;
    public View     shareBar;
    public TextView rewardText;
    public TextView closeButton;
    @APIService
    KeepsService keepsService;

    @Override
    public void initView() {
        keepUserNoteId = getStringParameter("keepUserNoteId");
        loadingView = ViewUtils.findView(this, R.id.loading_view);
        successBadge = ViewUtils.findView(this, R.id.success_badge);
        rewardBadge = ViewUtils.findView(this, R.id.reward_badge);
        contentView = ViewUtils.findView(this, R.id.content_view);
        rewardText = ViewUtils.findView(this, R.id.reward_text);
        shareBar = ViewUtils.findView(this, R.id.share_layout);
        closeButton = ViewUtils.findView(this, R.id.close);
        closeButton.setText(R.string.close);
        // Taps on the close button go through clickView, whose close case finishes the activity.
        closeButton.setOnClickListener(this);
        loadPublishSuccess(keepUserNoteId);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // unregister call in onDestroy will throw.
        registerShareReceiver();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.calendar:
                // The tag holds the calendar URL set in bindSuccessData.
                goActionPage((String) v.getTag());
                break;
            case R.id.img_share_wx_pyq:
            case R.id.tv_share_wx_pyq:
                ShareModel shareModel = (ShareModel) v.getTag();
                if (shareModel != null) {
                    // The bitmap loads asynchronously, so the share starts only when the callback
                    // fires, using the title, comment and url of the same ShareModel.
                    ImageLoader.loadBitmap(mContext, shareModel.image, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            PassTrackHelper.shareToMoments(mContext, shareModel.title, shareModel.comment, bitmap, shareModel
                                    .url);
                        }

                    });
                }
                break;
            case R.id.img_share_wx:
                // Only the image button reaches this friend-share case. The text label next to the
                // moments image goes to the moments case above.
                ShareModel shareModel2 = (ShareModel) v.getTag();
                if (shareModel2 != null) {
                    ImageLoader.loadBitmap(mContext, shareModel2.image, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            PassTrackHelper.shareWebToFriend(mContext, shareModel2.title, shareModel2.comment, bitmap, shareModel2
                                    .url);
                        }

                    });
                }
                break;
            case R.id.gift:
                // The tag is read as a URL string, the same way as in the calendar case.
                goActionPage((String) v.getTag());
                break;
            case R.id.close:
                finish();
                break;
        }

    }

    public final void bindSuccessData(KeepSuccessBean mModel) {
        // Binding starts in the pre-share state: loading and content views are shown, while the
        // badges, share bar and reward text stay hidden until the share broadcast arrives.
        showSuccessState(false);
        ((TextView) ViewUtils.findView(this, com.tencent.qcloud.tuikit.tuigroup.R.id.tips)).setText(mModel.shareTips);
        ((TextView) ViewUtils.findView(this, R.id.reward_tips)).setText(mModel.rewardTips);
        TextView induceTips = ViewUtils.findView(this, R.id.induce_share_tips);
        // Wrapped as "- tip -" only when the tip is present; an empty tip leaves the view's layout
        // text in place.
        if (!TextUtils.isEmpty(mModel.induceShareTips)) {
            induceTips.setText("- " + mModel.induceShareTips + " -");
        }
        ((TextView) ViewUtils.findView(this, R.id.share_tips)).setText(mModel.shareSuccessTips);
        ViewUtils.setHtmlText(((TextView) ViewUtils.findView(this, R.id.share_reward_tips)), mModel.shareSuccessRewardTips);
        TextView calendar = ViewUtils.findView(this, R.id.calendar);
        calendar.setTag(mModel.keepCalendarUrl);
        calendar.setOnClickListener(this);
        ((TextView) ViewUtils.findView(this, R.id.induce_share)).setText(mModel.induceShareTips);
        ViewUtils.setHtmlText(((TextView) ViewUtils.findView(this, R.id.support_tips)), mModel.supportTips);
        // The reward count is put inside an HTML string, so it renders bold in the given orange
        // colour after the fixed prefix.
        ViewUtils.setHtmlText(rewardText, "我赚了<font color='#ff9d29'> <b>" + mModel.hasGainRewardCount + "积分</b></font>");
        if (mModel.shareModel != null) {
            //绑定分享微信组件
            final ImageView img_share_wx = ViewUtils.findView(this, R.id.img_share_wx);
            // Channel 1 enables the friend-share button; without it the button is INVISIBLE, which
            // keeps its space in the layout.
            if (mModel.shareModel.channels.contains(1)) {
                img_share_wx.setVisibility(View.VISIBLE);
                img_share_wx.setTag(mModel.shareModel);
                img_share_wx.setOnClickListener(this);
            } else {
                img_share_wx.setVisibility(View.INVISIBLE);
            }
            //绑定分享朋友圈组件
            final TextView share_img_pyq = ViewUtils.findView(this, R.id.tv_share_wx_pyq);
            final ImageView img_share_wx_pyq = ViewUtils.findView(this, R.id.img_share_wx_pyq);
            // The moments image and its text label get the same ShareModel tag and listener, so
            // tapping either one starts the moments share. When channel 1 is absent, only the
            // image is hidden.
            if (mModel.shareModel.channels.contains(1)) {
                img_share_wx_pyq.setVisibility(View.VISIBLE);
                img_share_wx_pyq.setTag(mModel.shareModel);
                img_share_wx_pyq.setOnClickListener(this);
                share_img_pyq.setTag(mModel.shareModel);
                share_img_pyq.setOnClickListener(this);
            } else {
                img_share_wx_pyq.setVisibility(View.INVISIBLE);
            }
        }
        showGifts(mModel.gifts);
    }

    public final void showGifts(List<GiftsEntity> gifts) {
        RecyclerView recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        final int space = ViewUtils.dip2px(mContext, 10);
        // Two columns with three 10dp gaps. On a 1080px screen at 3x density, space is 30px, so
        // (1080-90)/2 = 495, and 495 × 0.8466667 truncates to 419px.
        final int imageHeight = (int) (((ViewUtils.getScreenWidth(mContext) - space * 3) / 2) * 0.8466667f);
        TelnetorAdapter adapter = new TelnetorAdapter<GiftsEntity>(R.layout.item_keep_success_gift, gifts) {
            @Override
            public void convert(BaseViewHolder helper, GiftsEntity item) {
                // Each cell carries its gift URL as its tag, and cell clicks go to the activity's
                // clickView.
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(KeepSuccessActivity.this);
                ImageView imageView = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                ImageLoader.loadImage(mContext, item.imageUrl, imageView);
                // Changes the existing layout params in place, so every gift image gets the height
                // computed once above.
                imageView.getLayoutParams().height = imageHeight;
                helper.setText(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title, item.giftTitle);
                helper.setText(R.id.item_price, item.point);
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(ViewUtils.dip2px(mContext, 5), 0, ViewUtils.dip2px(mContext, 7), 0);
    }

    public final void showSuccessState(boolean showSuccessState) {
        // true is the post-share state. The false branch hides the badges but does not touch
        // closeButton, so only this branch sets its visibility.
        if (showSuccessState) {
            closeButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            successBadge.setVisibility(View.VISIBLE);
            rewardBadge.setVisibility(View.VISIBLE);
            shareBar.setVisibility(View.VISIBLE);
            rewardText.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            successBadge.setVisibility(View.GONE);
            rewardBadge.setVisibility(View.GONE);
            shareBar.setVisibility(View.GONE);
            rewardText.setVisibility(View.GONE);
        }
    }

    public void loadPublishSuccess(String keepUserNoteId) {
        HashMap<String, String> map = new HashMap<>();
        // keepUserNoteId is added only when non-empty, while start 0 and limit 10 are sent with
        // every request.
        if (!TextUtils.isEmpty(keepUserNoteId)) {
            map.put("keepUserNoteId", keepUserNoteId);
        }
        map.put("start", "0");
        map.put("limit", "10");
        HttpUtil.request(this, keepsService.keepPublishSuccess(map),
                new HttpResponse<KeepSuccessBean>() {
                    @Override
                    public void onSuccess(KeepSuccessBean mModel) {
                        // A null body, or the empty onFailure, leaves the views untouched, so the
                        // screen stays as the layout declares it.
                        if (mModel != null) {
                            bindSuccessData(mModel);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

    public final void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.share.success.action");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
        // receiver.
        mContext.registerReceiver(shareSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    // 分享成功广播
    public BroadcastReceiver shareSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics auto-track helper before any other handling.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Each matching broadcast reports the share and shows the success state, so a repeated
            // broadcast repeats both.
            if (TextUtils.equals("weixin.share.success.action", intent.getAction())) {
                reportShare();
                showSuccessState(true);
            }
        }
    };

    /**
     * Sends a report that a share succeeded and ignores both the result and any failure.
     */
    public void reportShare() {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(keepUserNoteId)) {
            map.put("keepUserNoteId", keepUserNoteId);
        }
        HttpUtil.request(this, keepsService.keepPublishShare(map),
                new HttpResponse<Object>() {
                    @Override
                    public void onSuccess(Object mModel) {

                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_keep_success;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only at destroy time, so the receiver registered in initView stays active
        // for the activity's whole life.
        mContext.unregisterReceiver(shareSuccessReceiver);
    }
}
