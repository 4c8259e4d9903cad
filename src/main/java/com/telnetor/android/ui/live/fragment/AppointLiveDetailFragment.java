/*
 * Shows one live-stream appointment, fetched by the appointNo argument, and lets the user act on
 * it. initView binds and styles the views, shows the loading view, requests the detail and
 * restyles the failure view. renderDetail then fills the page by status and stores the detail bean
 * and share model as view tags, which clickView reads back. For status 2 the start button depends
 * on how far the server's current time is from the start time; status 3 shows the failure view
 * with a button leading to an appoint-add address. The cancel dialog leads to a cancel request
 * that closes the activity on success, and a video frame for the thumbnail is read on a background
 * thread and posted back to the view.
 */
package com.telnetor.android.ui.live.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.LiveApppointDetailBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ScreenUtil2;
import com.telnetor.android.util.DateUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * Views and colors are assigned in initView, and every other method relies on them being set
 * there.
 */
public class AppointLiveDetailFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in initView, sent in both the detail and cancel requests,
     * and passed on by each navigation from the action and retry buttons.
     */
    private String appointNo;
    private CommonDialog cancelDialog;

    private TextView shareButton, cancelButton, actionLabel, startHint, failRemarkText;
    private TextView coverLabel, videoIntroLabel, titleLabel, startTimeLabel, introLabel, itemCountText;
    private View itemContainer, itemCountView;
    private ImageView coverImage, videoThumbnail, playIcon;
    private TextView titleText, introText, timeText;
    private View actionButton, addButton, playButton;
    private int labelColor, whiteColor;
    /**
     * Stays null until a detail with a non-empty video URL arrives; the play button, which starts
     * the fullscreen player with it, is made visible at the same moment.
     */
    private String videoUrl;
    /**
     * Wraps a label in HTML followed by a red asterisk, used by setLabelText when star is true.
     */
    private String requiredLabelFormat = "%s<font color='#ff2244'><size fontsize='30'>*</size></font>";
    /**
     * addedCountFormat takes the item count, so 3 gives 已添加3个商品; dateFormat prints the month
     * unpadded, a two-digit day and 24-hour time.
     */
    private String addedCountFormat = "已添加%s个商品", dateFormat = "M月dd日HH:mm";

    /**
     * One minute in milliseconds, used to turn aheadOfTimeInMinutes into a window comparable with
     * the millisecond start and now times.
     */
    private static long minuteMillis = 60000;

    @APIService
    LiveService liveService;

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.tv_live_text_button:
                // The tag is the ShareModel that renderDetail sets only when the detail has one,
                // at the same time as it shows this button.
                share((ShareModel) view.getTag());
                break;
            case R.id.rl_add_good:
                Intent add_intent = new Intent();
                add_intent.putExtra("crop", true);
                add_intent.putExtra("height", 720.0F);
                add_intent.putExtra("isAll", true);
                add_intent.putExtra("mediaType", 1);
                // Opens the add page with request code 34; onActivityResult only passes results on
                // to the superclass.
                goActionPage("telnetor://addTravel", add_intent, 34);
                break;
            // The action and retry buttons share one path: each is tagged with the loaded detail
            // bean, so a click before a successful load finds no tag and does nothing.
            case R.id.RLactButton:
            case R.id.retry_load:
                final LiveApppointDetailBean itemBean = (LiveApppointDetailBean) view.getTag();
                if (itemBean != null) {
                    // For a failed appointment renderDetail has already replaced openUrl, so this
                    // goes to the add page; the whole bean is first saved as JSON in preferences,
                    // and type 4 is passed with the number.
                    if (itemBean.status == 3) {
                        if (itemBean.forbidAppoint) {
                            // When appointing is forbidden only the server's tip is shown, and the
                            // break skips the finish below, so the page stays open.
                            ToastUtils.show(itemBean.forbidTips);
                            break;
                        } else {
                            String json = JsonUtils.toJson(itemBean);
                            PrefsUtils.putString(mContext, "live_appoint_json_data", json, null);
                            Intent appointIntent = new Intent();
                            appointIntent.putExtra("appointNo", appointNo);
                            appointIntent.putExtra("type", 4);
                            goActionPage(itemBean.openUrl, appointIntent);
                        }
                    } else {
                        // Other statuses pass the number, title and cover to the page at the
                        // bean's own openUrl.
                        Intent intent = new Intent();
                        intent.putExtra("appointNo", appointNo);
                        intent.putExtra("title", itemBean.title);
                        intent.putExtra("cover", itemBean.cover);
                        goActionPage(itemBean.openUrl, intent);
                    }
                    // Closes the host activity after either navigation.
                    mContext.finish();
                }
                break;
            case R.id.rl_icon_play:
                Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class, videoUrl, "");
                break;
            case R.id.tv_appoint_text_button:
                showCancelDialog();
                break;
        }
    }


    private void showCancelDialog() {
        // A new dialog is built on each click, and the field keeps the latest one so
        // onDialogButtonClick can dismiss it.
        cancelDialog = new CommonDialog();
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setOnClickListener(v -> {
            onDialogButtonClick(v);
        });
        Bundle args = new Bundle();
        args.putString("titleTag", "你要取消预约的直播吗");
        args.putString("messageTag", "一周最多取消3次直播，多次取消\n一周内将不可预约直播");
        args.putString("okTag", "确定");
        args.putString("cancelTag", "暂不取消");
        showDialog(args, cancelDialog);
    }

    private void onDialogButtonClick(View v) {
        // Both buttons dismiss the dialog; only the OK button goes on to send the cancel request.
        switch (v.getId()) {
            case R.id.tvCancel: //关闭
                cancelDialog.dismiss();
                break;
            case R.id.tvOk: //确定
                cancelDialog.dismiss();
                cancelAppoint();
                break;
        }
    }

    @Override
    public int getLayout() {
        return 2131493420;
    }

    @Override
    public void initView(View contentView) {
        // The arguments Bundle must be set before the view is built, since this call is not
        // null-checked.
        appointNo = getArguments().getString("appointNo");
        addButton = ScreenUtil2.findView(contentView, R.id.rl_add_good);
        // mutate() below gives each view its own copy of its background, so recoloring it does not
        // change other views sharing that drawable; the casts require these backgrounds to be
        // GradientDrawables.
        playButton = ScreenUtil2.findView(contentView, R.id.rl_icon_play);
        ((GradientDrawable) addButton.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, 2131100323));
        ((GradientDrawable) playButton.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, 2131100323));
        labelColor = ContextCompat.getColor(mContext, 2131099792);
        whiteColor = ContextCompat.getColor(mContext, R.color.white);
        coverLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_cover_label);
        videoIntroLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_intro_label);
        titleLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_title_label);
        startTimeLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_start_time_label);
        introLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_intro);
        itemContainer = ScreenUtil2.findView(contentView, R.id.fl_video_preview);
        itemCountText = (TextView) ScreenUtil2.findView(contentView, R.id.tv_add_count);
        itemCountView = ScreenUtil2.findView(contentView, R.id.rl_add_count);
        ((GradientDrawable) coverLabel.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, 2131099793));
        ((GradientDrawable) videoIntroLabel.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, 2131100040));
        coverImage = (ImageView) ScreenUtil2.findView(contentView, R.id.iv_live_preview);
        videoThumbnail = (ImageView) ScreenUtil2.findView(contentView, R.id.iv_live_video_preview);
        playIcon = (ImageView) ScreenUtil2.findView(contentView, R.id.iv_live_key);
        playButton.setOnClickListener(this);
        titleText = (TextView) ScreenUtil2.findView(contentView, R.id.tv_live_title);
        introText = (TextView) ScreenUtil2.findView(contentView, R.id.tv_live_description);
        timeText = (TextView) ScreenUtil2.findView(contentView, com.view.text.R.id.time);
        actionButton = ScreenUtil2.findView(contentView, R.id.RLactButton);
        actionButton.setOnClickListener(this);
        actionLabel = (TextView) ScreenUtil2.findView(contentView, R.id.tv_next_button);
        startHint = (TextView) ScreenUtil2.findView(contentView, R.id.tv_live_start_hint);
        shareButton = (TextView) ScreenUtil2.findView(contentView, R.id.tv_live_text_button);
        cancelButton = (TextView) ScreenUtil2.findView(contentView, R.id.tv_appoint_text_button);
        cancelButton.setText("取消");
        shareButton.setText("分享");
        // The casts assume both buttons sit in a LinearLayout; the params are edited in place
        // before the first layout pass.
        LinearLayout.LayoutParams shareLayoutParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        LinearLayout.LayoutParams cancelLayoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        shareButton.setTextColor(ContextCompat.getColor(mContext, 2131099919));
        shareButton.setBackgroundResource(2131232185);
        shareLayoutParams.height = ScreenUtil2.dp2px(mContext, 28);
        shareLayoutParams.rightMargin = ScreenUtil2.dp2px(mContext, 15);
        // The negative left margin pulls the share button 4dp toward its left neighbour.
        shareLayoutParams.leftMargin = ScreenUtil2.dp2px(mContext, -4);
        shareButton.setTextSize(14f);
        shareLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        int hPadding = ScreenUtil2.dp2px(mContext, 14);
        shareButton.setPadding(hPadding, 0, hPadding, 0);
        cancelButton.setPadding(0, 0, hPadding, 0);
        cancelLayoutParams.width = ScreenUtil2.dp2px(mContext, 45);
        cancelButton.setTextSize(14f);
        cancelButton.setTextColor(ContextCompat.getColor(mContext, 2131099910));
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The loading view stays until renderDetail swaps it for content or the failure view, or a
        // failed request shows the failure view.
        showOnlyView(v_loading);
        loadDetail();

        // The failure view is also used for status 3: it is top-aligned with 110dp of top padding,
        // its tips line is hidden, and its retry button becomes a full-width 45dp button routed
        // through clickView.
        if (null != v_loadfailed) {
            LinearLayout customView = (LinearLayout) v_loadfailed;
            customView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            customView.setPadding(0, ScreenUtil2.dp2px(mContext, 110), 0, 0);
            retryLoad.setText("重新预约");
            // failRemarkText is assigned only inside this block, and renderDetail's status 3
            // branch writes the server remark into it.
            failRemarkText = (TextView) ScreenUtil2.findView(v_loadfailed, R.id.tv_load_failed_info);
            failRemarkText.setGravity(Gravity.CENTER_HORIZONTAL);
            failRemarkText.setTextColor(ContextCompat.getColor(mContext, 2131099910));
            failRemarkText.setLineSpacing(ScreenUtil2.dp2px(mContext, 2), 1.2f);
            failRemarkText.setTextSize(15f);
            ((TextView) ScreenUtil2.findView(v_loadfailed, R.id.tv_load_failed_tips)).setVisibility(View.GONE);
            retryLoad.setBackgroundResource(2131232186);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) retryLoad.getLayoutParams();
            retryLoad.setOnClickListener(this);
            retryLoad.setTextSize(18f);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtil2.dp2px(mContext, 45);
            int sideMargin = ScreenUtil2.dp2px(mContext, 50);
            int topMargin = ScreenUtil2.dp2px(mContext, 70);
            layoutParams.leftMargin = sideMargin;
            layoutParams.rightMargin = sideMargin;
            layoutParams.topMargin = topMargin;
            ImageView image = (ImageView) ScreenUtil2.findView(v_loadfailed, R.id.iv_picture);
            image.setImageResource(2131231737);
        }
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appointNo", appointNo);
        String details = null;
        if (!params.isEmpty()) {
            // request body is wrapped as {"from": params}
            HashMap<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", params);
            details = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(details);
        // The request is bound to this fragment; a null bean in onSuccess renders nothing, so the
        // loading view stays.
        HttpUtil.request(this, liveService.liveAppointDetail(body), new HttpResponse<LiveApppointDetailBean>() {
            @Override
            public void onSuccess(LiveApppointDetailBean detailBean) {
                if (null != detailBean) {
                    renderDetail(detailBean);
                }
            }

            // A failure shows the failure view with its load-failed text. Its button acts only on a
            // loaded detail, so it is hidden.
            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
                retryLoad.setVisibility(View.GONE);
            }
        });
    }

    private void renderDetail(LiveApppointDetailBean detailBean) {
        // The item container and count appear only for a non-empty list; otherwise they keep their
        // layout visibility.
        if (null != detailBean.itemConfigs && !detailBean.itemConfigs.isEmpty()) {
            itemContainer.setVisibility(View.VISIBLE);
            itemCountView.setVisibility(View.VISIBLE);
            setItemCount(detailBean.itemConfigs.size());
        }
        cancelButton.setVisibility(View.VISIBLE);
        // The page title follows the status code; codes outside 1 to 4 give an empty title.
        setPageTitle(statusText(detailBean.status));
        // Statuses 1 (in review) and 2 (booked) set the same five labels, 2 also offers sharing
        // and computes the start button state, and 3 switches to the failure view; any other code,
        // such as 4, runs only the shared content step below.
        switch (detailBean.status) {
            case 1:
                actionLabel.setText("已提交审核, 请耐心等待");
                setLabelText(coverLabel, "封面", whiteColor, false);
                setLabelText(videoIntroLabel, "直播介绍视频", whiteColor, false);
                setLabelText(titleLabel, "直播标题", labelColor, false);
                setLabelText(startTimeLabel, "开播时间", labelColor, false);
                setLabelText(introLabel, "直播介绍", labelColor, false);
                break;
            case 2:
                if (detailBean.shareModel != null) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setTag(detailBean.shareModel);
                }
                updateActionState(detailBean);
                setLabelText(coverLabel, "封面", whiteColor, false);
                setLabelText(videoIntroLabel, "直播介绍视频", whiteColor, false);
                setLabelText(titleLabel, "直播标题", labelColor, false);
                setLabelText(startTimeLabel, "开播时间", labelColor, false);
                setLabelText(introLabel, "直播介绍", labelColor, false);
                break;
            case 3:
                showOnlyView(v_loadfailed);
                failRemarkText.setText(detailBean.remark);
                // Overwriting openUrl sends the retry click in clickView to the add page rather
                // than to the server's URL.
                detailBean.openUrl = "telnetor://live/appoint/add";
                retryLoad.setTag(detailBean);
                if (detailBean.shareModel != null) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setTag(detailBean.shareModel);
                }
                break;
        }

        // Every status but 3 shows the content view and tags the action button with the bean for
        // clickView.
        if (detailBean.status != 3) {
            showOnlyView(v_content);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(detailBean);
            if (!TextUtils.isEmpty(detailBean.videoUrl)) {
                videoUrl = detailBean.videoUrl;
                playButton.setVisibility(View.VISIBLE);
                final String frameUrl = videoUrl;
                // The frame is read off the main thread because MediaMetadataRetriever may fetch
                // the video over the network; loadVideoFrame posts the result back.
                new Thread(() -> loadVideoFrame(frameUrl)).start();
            }
            ImageLoader.loadImage(mContext, detailBean.cover, coverImage, 6);
            titleText.setText(detailBean.title);
            introText.setText(detailBean.intro);
            String timeText = DateUtils.format(detailBean.startDate, dateFormat);
            this.timeText.setText(timeText);
        }
    }

    private void updateActionState(LiveApppointDetailBean detailBean) {
        // Times come from the server's startDate and nowDate, not the device clock. With
        // aheadOfTimeInMinutes 30, ahead is 1,800,000 ms: a start 2 hours away (7,200,000 ms)
        // disables the button and shows a countdown, 10 minutes away enables it, 20 minutes past
        // still enables it, and 40 minutes past disables it as timed out.
        long ahead = detailBean.aheadOfTimeInMinutes * minuteMillis;
        long start = detailBean.startDate;
        long now = detailBean.nowDate;
        if (start >= now) {
            long remain = start - now;
            // The window is inclusive on both sides: remain or pass exactly equal to ahead counts
            // as open.
            if (remain > ahead) {
                actionButton.setEnabled(false);
                actionLabel.setBackgroundResource(2131231178);
                actionLabel.setText(formatCountdown(remain));
            } else {
                actionButton.setEnabled(true);
                // Only the before-start case shows the start hint; after the start it keeps
                // whatever visibility it already had.
                startHint.setVisibility(View.VISIBLE);
                actionLabel.setText("开始直播");
                actionLabel.setBackgroundResource(2131232186);
            }
        } else {
            long pass = now - start;
            if (pass <= ahead) {
                actionButton.setEnabled(true);
                actionLabel.setText("开始直播");
                actionLabel.setBackgroundResource(2131232186);
            } else {
                actionButton.setEnabled(false);
                actionLabel.setBackgroundResource(2131231178);
                actionLabel.setText("直播预约已超时");
            }
        }
    }

    private String formatCountdown(long remain) {
        // For remain 90,061,000 ms: day 1 (86,400,000), hour 3,661,000 / 3,600,000 = 1, and
        // 90,061,000 % 3,600,000 = 61,000 gives min 1, so the result is 直播倒计时:1天1小时1分.
        int day = (int) (remain / (24 * 60 * 60 * 1000));      //计算天数
        int hour = (int) (remain % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));   //小时数
        int min = (int) (remain % (60 * 60 * 1000) / (60 * 1000));  //分钟数
        StringBuilder builder = new StringBuilder("直播倒计时:");
        // Zero parts are omitted and seconds dropped, so any remain under one minute yields only
        // the prefix.
        if (day > 0) {
            builder.append(day).append("天");
        }
        if (hour > 0) {
            builder.append(hour).append("小时");
        }
        if (min > 0) {
            builder.append(min).append("分");
        }
        return builder.toString();
    }

    private void setItemCount(int count) {
        // A count of zero or less clears the text instead of printing a zero count.
        if (count > 0) {
            itemCountText.setText(String.format(addedCountFormat, count));
        } else {
            itemCountText.setText("");
        }
    }

    private void setLabelText(TextView view, String text, int color, boolean star) {
        // With star set the text goes through requiredLabelFormat and HTML rendering; the color is
        // applied in both cases.
        if (star) {
            ScreenUtil2.setHtmlText(view, String.format(requiredLabelFormat, text));
        } else {
            view.setText(text);
        }
        view.setTextColor(color);
    }

    private String statusText(int statusCode) {
        switch (statusCode) {
            case 1:
                return "审核中";
            case 2:
                return "预约成功";
            case 3:
                return "预约失败";
            case 4:
                return "已取消";
        }
        return "";
    }

    private void cancelAppoint() {
        // Builds the same wrapped body as loadDetail, but sends it to the cancel endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("appointNo", appointNo);
        String details = null;
        if (!params.isEmpty()) {
            // request body is wrapped as {"from": params}
            HashMap<String, Object> wrapper = new HashMap<>();
            wrapper.put("from", params);
            details = JsonUtils.toJson(wrapper);
        }
        RequestBody body = RequestBodyFactory.create(details);
        HttpUtil.request(this, liveService.liveAppointCancel(body), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // Success closes the host activity before the toast; failure leaves the page
                // unchanged.
                mContext.finish();
                ToastUtils.show("取消成功");
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

        });
    }

    /**
     * Runs on the thread started in renderDetail; the empty header map selects the setDataSource
     * overload that takes a URI and request headers.
     */
    private Bitmap loadVideoFrame(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                // A path the retriever cannot use throws IllegalArgumentException, which skips the
                // post, so the thumbnail stays unchanged.
                retriever.setDataSource(path, new HashMap<String, String>());
                bitmap = retriever.getFrameAtTime();
                final Bitmap frame = bitmap;
                // View.post hands the bitmap to the UI thread, since views may only be touched
                // there.
                videoThumbnail.post(() -> videoThumbnail.setImageBitmap(frame));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        } finally {
            // release runs in finally so the retriever is freed even when reading fails; its
            // IOException is only printed.
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
