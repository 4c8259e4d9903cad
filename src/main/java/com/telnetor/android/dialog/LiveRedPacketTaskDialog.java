/*
 * Shows a bottom sheet for an invite-to-unlock coupon task, built from a JSON payload passed in
 * the arguments under "dataJson". setupView binds the views and, when a click listener is present,
 * routes clicks on the close, poster, share, help and invite-record views to it. setupData parses
 * the payload and sizes the progress bars from the list length. It then fills a horizontal coupon
 * list whose items show progress, status and enlarged styling for the scheduled entry. Finally it
 * fills the text views and starts a countdown to the end time that dismisses the dialog when it
 * reaches zero.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveCouponHomeBean;
import com.telnetor.android.ui.live.bean.LiveCouponSpeedBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

public class LiveRedPacketTaskDialog extends BaseDialogFragment {
    public ImageView helpButton;
    public TextView inviteRecordView;
    public TextView sendCouponView;
    public TextView inviteTextView;
    public CountdownView countdownView;
    public RecyclerView couponList;
    /**
     * Pixel width given to every item's progress bar. setupData sets it before the adapter is
     * attached, and convert reads it each time an item binds.
     */
    public int couponItemWidth;
    public TextView endTextView;
    public ImageView posterButton;
    public ImageView shareButton;
    public ImageView closeButton;

    @Override
    public int getDialogId() {
        return 2131493489;
    }

    @Override
    public int getDialogWidth() {
        // The sheet spans the full screen width at a fixed 325dp height.
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(activity, 325);
    }

    @Override
    public int getDialogTheme() {
        return 2131886375;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeButton = (ImageView) ViewUtils.findView(view, R.id.close_button);
        posterButton = (ImageView) ViewUtils.findView(view, 2131297842);
        shareButton = (ImageView) ViewUtils.findView(view, 2131301689);
        helpButton = (ImageView) ViewUtils.findView(view, 2131300313);
        inviteRecordView = (TextView) ViewUtils.findView(view, 2131300086);
        sendCouponView = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        inviteTextView = (TextView) ViewUtils.findView(view, 2131300745);
        countdownView = (CountdownView) ViewUtils.findView(view, 2131297313);
        endTextView = (TextView) ViewUtils.findView(view, 2131300862);
        couponList = (RecyclerView) ViewUtils.findView(view, 2131300129);

        // Only these five views forward clicks; the coupon list, counters and text views are not
        // wired to the listener.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            posterButton.setOnClickListener(onClickListener);
            shareButton.setOnClickListener(onClickListener);
            helpButton.setOnClickListener(onClickListener);
            inviteRecordView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Assumes the arguments exist and carry a "dataJson" string that parses to a
        // LiveCouponHomeBean.
        String dataJson = getArguments().getString("dataJson");
        LiveCouponHomeBean bean = JsonUtils.fromJson(dataJson, LiveCouponHomeBean.class);

        // The scheduled coupon is drawn larger (61x66dp) than the others (51x55dp).
        int normalItemWidth = ViewUtils.dp2px(activity, 51);
        int normalItemHeight = ViewUtils.dp2px(activity, 55);
        int scheduleItemWidth = ViewUtils.dp2px(activity, 61);
        int scheduleItemHeight = ViewUtils.dp2px(activity, 66);
        // 15dp outer margin, given only to the left of the first item and the right of the last
        // one.
        int marin = ViewUtils.dp2px(activity, 15);
        // Index of the first coupon flagged schedule. It stays 0 when no item is flagged or the
        // list is null, so the list then starts at the beginning.
        int scheduledIndex = 0;
        int listSize = 0;
        if (bean.shareCouponList != null) {
            listSize = bean.shareCouponList.size();
            for (int i = 0; i < listSize; i++) {
                LiveCouponSpeedBean item = bean.shareCouponList.get(i);
                if (item.schedule) {
                    scheduledIndex = i;
                    break;
                }
            }
        }


        // Default bar width, kept when there is one coupon or five or more, in which case the row
        // scrolls.
        couponItemWidth = ViewUtils.dp2px(activity, 21);
        // 少于5个时，进度条宽度按屏幕宽度平分
        if (listSize > 1 && listSize < 5) {
            int itemWidth = ViewUtils.dp2px(activity, 51);
            // Splits the screen width, minus the two 15dp outer margins (30dp), one scheduled item
            // and listSize-1 normal items, across the listSize-1 bars. For example, a 1080px
            // screen at density 3 with 4 coupons gives (1080-90-153*3-183)/3 = 116px per bar.
            int count = ((ViewUtils.getScreenWidth(activity) - ViewUtils.dp2px(activity, 30) - itemWidth * (listSize - 1) - scheduleItemWidth) / (listSize - 1));
            couponItemWidth = count;
        }

        // Binds one LiveCouponSpeedBean per item. The width and margin values above are captured
        // from setupData.
        TelnetorAdapter couponAdapter = new TelnetorAdapter<LiveCouponSpeedBean>(2131493487) {
            @Override
            public void convert(BaseViewHolder helper, LiveCouponSpeedBean item) {
                RelativeLayout itemLayout = helper.getView(2131300127);
                ProgressBar progressBar = helper.getView(2131299922);
                ImageView statusIcon = helper.getView(R.id.icon);
                TextView amountView = helper.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
                TextView countView = helper.getView(com.tencent.qcloud.tuikit.tuigroup.R.id.tips);

                ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();

                // The position decides whether the item has a leading progress bar (every item but
                // the first) and which outer margin it gets.
                int pos = helper.getAbsoluteAdapterPosition();
                if (pos > 0) {
                    // Percent of invites reached toward this coupon's target. For example,
                    // inviteNum 3 and assistNum 5 give (3f/5)*100 = 60. The cast to int truncates,
                    // so 2 of 3 gives 66.
                    int progress = (int) ((float) item.inviteNum / item.assistNum * 100);
                    progressBar.setProgress(progress);
                }
                // Sizes are set on every bind because recycled views may have held another item's
                // size.
                if (item.schedule) {
                    layoutParams.width = scheduleItemWidth;
                    layoutParams.height = scheduleItemHeight;
                } else {
                    layoutParams.width = normalItemWidth;
                    layoutParams.height = normalItemHeight;
                }

                ViewGroup.LayoutParams progressLayoutParams = progressBar.getLayoutParams();
                progressLayoutParams.width = couponItemWidth;

                // Status 1 shows the count view and uses its own icon and price markup. Status 2
                // and any other value hide the count and use the lighter colour, differing only in
                // icon. Scheduled items get larger font sizes in every case.
                if (item.status == 1) {
                    countView.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(2131231803);
                    if (item.schedule) {
                        String text = String.format("<font color='#FF1F3D'><size fontsize='28'>&yen;</size><size fontsize='52'>%s</size></font>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    } else {
                        String text = String.format("<size fontsize='24'>&yen;</size><size fontsize='44'>%s</size>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    }
                } else if (item.status == 2) {
                    countView.setVisibility(View.GONE);
                    statusIcon.setImageResource(2131231797);
                    if (item.schedule) {
                        String text = String.format("<font color='#FFF5CC'><size fontsize='28'>&yen;</size><size fontsize='52'>%s</size></font>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    } else {
                        String text = String.format("<font color='#FFF5CC'><size fontsize='24'>&yen;</size><size fontsize='44'>%s</size></font>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    }
                } else {
                    countView.setVisibility(View.GONE);
                    if (item.schedule) {
                        String text = String.format("<font color='#FFF5CC'><size fontsize='28'>&yen;</size><size fontsize='52'>%s</size></font>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    } else {
                        String text = String.format("<font color='#FFF5CC'><size fontsize='24'>&yen;</size><size fontsize='44'>%s</size></font>", item.couponPrice);
                        ViewUtils.setHtmlText(amountView, text);
                    }
                    statusIcon.setImageResource(2131231813);
                }
                // The first item has no bar because a bar sits between one coupon and the previous
                // one.
                if (pos == 0) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Margins are reset on every bind so that a recycled first or last item does not
                // carry its outer margin into the middle of the list.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                if (pos == 0) {
                    params.leftMargin = marin;
                    params.rightMargin = 0;
                } else if (pos == getItemCount() - 1) {//最后一个，需要显示右边距
                    params.leftMargin = 0;
                    params.rightMargin = marin;
                } else {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                }
            }
        };
        couponList.setLayoutManager(new LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL, false));
        couponList.setAdapter(couponAdapter);
        // Brings the scheduled coupon into view. It runs before the items are set below.
        couponList.scrollToPosition(scheduledIndex);

        // Hands the possibly null coupon list to the adapter, which triggers the binds above.
        couponAdapter.setItems(bean.shareCouponList);

        if (!TextUtils.isEmpty(bean.inviteText)) {
            ViewUtils.setHtmlText(inviteTextView, bean.inviteText);
        }
        // The sent amount replaces the view's text only when it is positive. Otherwise the
        // layout's text stays.
        if (bean.sendCouponPrice > 0) {
            ViewUtils.setHtmlText(sendCouponView, String.format("已获得<font color='#FF3341'>%s元</font>", bean.sendCouponPrice));
        }
        // Only makes the record view visible; its text is not replaced here.
        if (!TextUtils.isEmpty(bean.inviteRecordText)) {
            inviteRecordView.setVisibility(View.VISIBLE);
        }
        // Stored clock offset in milliseconds, defaulting to 0. It is added below so the countdown
        // follows the server clock rather than the device clock.
        long systemTimeDelay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);

        // Remaining milliseconds until endTime, parsed with DAT_TIME_FORMAT1 and corrected by the
        // stored offset.
        long diff = DateUtils.parseToMillis(bean.endTime, DateUtils.DAT_TIME_FORMAT1) - System.currentTimeMillis() + systemTimeDelay;
        // Integer division by 86,400,000 ms. For example, 90,000,000 ms gives 1, so days are
        // shown; 80,000,000 ms gives 0, so only hours, minutes and seconds are shown.
        if (diff / (1000 * 60 * 60 * 24) >= 1) {
            DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                    .setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).build();
            countdownView.dynamicShow(dynamicConfig);
        } else {
            DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                    .setShowHour(true).setShowMinute(true).setShowSecond(true).build();
            countdownView.dynamicShow(dynamicConfig);
        }
        countdownView.start(diff);
        // The listener is set after start; when the countdown finishes, the dialog closes itself.
        countdownView.setOnCountdownEndListener(countdownView -> onCountdownEnd(countdownView));

        // The end text is set only when present; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(bean.endText)) {
            endTextView.setText(bean.endText);
        }
    }

    private void onCountdownEnd(CountdownView countdownView) {
        dismiss();
    }
}
