/*
 * Shows a lottery dialog built from a JSON bean passed in the fragment arguments: prize details,
 * the winner's name and code, when the next draw happens, and a horizontal timeline with one row
 * per draw period. setupView looks up the views and attaches the shared click listener, and
 * setupData then parses the bean, fills the header and countdown, and calls buildTimeline last.
 * buildTimeline rewrites fields on each period entry and stores segment widths and the current
 * index in fields. The adapter it creates reads both when binding rows, and it calls
 * updateProgress for each row. Both time calculations shift the device clock by a stored offset
 * before comparing.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityUserBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class LiveLotteryOpenInfoDialog extends BaseDialogFragment {

    public ImageView closeButton;
    public ImageView prizeImage;
    public TextView itemTitle;
    public TextView titleText;
    public TextView highlightText;
    public TextView actionButton;

    public TextView tipsText;
    public CountdownView countdownView;
    public RecyclerView recyclerView;
    public TextView codeButton;
    public CircleImageView avatar;
    public TextView userInfo;
    public TextView dialogTitle;
    /**
     * Pixel widths of the timeline's progress segments. buildTimeline computes them from the day
     * count and the adapter reads them at bind time. middleItemWidth is not touched when there is
     * only one day.
     */
    public int firstItemWidth;
    public int lastItemWidth;
    public int middleItemWidth;
    public CountDownTimer countDownTimer = null;
    /**
     * Position of the last entry with status 1. It keeps its previous value when no entry has that
     * status, and scrollToCurrent scrolls from it.
     */
    public int currentIndex = 0;
    public LinearLayout container;

    /**
     * Its first loop must finish before the adapter binds, because rows read the leftOffset,
     * pastEndTime, dayofMax and normalised start time it writes into each entry.
     */
    public final void buildTimeline(LiveLotteryActivityUserBean dataBean) {
        int finishedDays = 0;
        int unStartDays = 0;

        List<LiveLotteryActivityUserBean.AllTimesDTO> dataList = dataBean.allTimes;

        if (dataList != null) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                LiveLotteryActivityUserBean.AllTimesDTO dto = dataBean.allTimes.get(i);
                // Status 2 counts as a finished day, 0 as not started and 1 marks the current day.
                // The two counts shrink the width left for the middle segments.
                if (dto.status == 2) {
                    finishedDays++;
                }

                if (dto.status == 0) {
                    unStartDays++;
                }

                if (dto.status == 1) {
                    currentIndex = i;
                }

                // Only the last entry gets dayofMax: its start date with the time 23:59:59, in
                // milliseconds. updateProgress fills the trailing segment up to it.
                if (i == size - 1) {
                    //设置有效的毫米数
                    dto.dayofMax = DateUtils.parseMillis(DateUtils.convertFormat(dto.activityStartTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE) + " 23:59:59", DateUtils.FORMAT_DATE_TIME);
                }

                // Moves the first entry's start to midnight of its date, so its progress counts
                // from the start of that day. With a single entry this runs after dayofMax was
                // taken from the same start, which only uses the date anyway.
                if (i == 0) {
                    dto.activityStartTime = DateUtils.convertFormat(dto.activityStartTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE) + " 00:00:00";
                }


                // Each later entry measures progress from the previous entry's end time. Its left
                // offset in dp also depends on the previous entry's status: -6 after a finished
                // day, -10 after an unstarted one and -17 after the current one.
                if (i > 0 && i < size) {
                    LiveLotteryActivityUserBean.AllTimesDTO allTimesDTO = dataBean.allTimes.get(i - 1);
                    if (allTimesDTO.status == 2) {
                        dto.leftOffset = -6;
                    }

                    if (allTimesDTO.status == 0) {
                        dto.leftOffset = -10;
                    }

                    if (allTimesDTO.status == 1) {
                        dto.leftOffset = -17;
                    }
                    dto.pastEndTime = allTimesDTO.activityEndTime;
                }
            }
        }

        // Starts from the same width getDialogWidth returns, less 5 dp. padding and endPadding are
        // subtracted again in each branch below.
        int totalWidth = ViewUtils.dp2px(activity, 315.0f - 30f) - ViewUtils.dp2px(activity, 5f);
        int padding = ViewUtils.dp2px(activity, 18.0f);
        int endPadding = ViewUtils.dp2px(activity, 18f);

        // Room held back for each finished and each unstarted day before the middle segments share
        // what is left.
        int finishedDayWidth = ViewUtils.dp2px(activity, 15f);
        int unstartDayWidth = ViewUtils.dp2px(activity, 12f);


        // Without allTimes there are no days, and no width branch below applies.
        int totalDays = dataBean.allTimes != null ? dataBean.allTimes.size() : 0;


        //计算宽度
        if (totalDays == 1) {
            // One day splits the rest evenly between the two segments around its dot. Taking each
            // converted value as its dp figure, 280 - 36 - 18 = 226, so each gets 113.
            int itemWidth = totalWidth - 2 * padding - endPadding;
            firstItemWidth = (itemWidth) / 2;
            lastItemWidth = firstItemWidth;
        }


        // Two days use fixed 50 dp outer segments and give the last row's middle segment all the
        // rest. This block sits outside the chain below, and none of that chain's cases match two
        // days.
        if (totalDays == 2) {

            int firstWidth = ViewUtils.dp2px(activity, 50f);

            firstItemWidth = firstWidth;
            lastItemWidth = firstItemWidth;


            int itemWidth = totalWidth - 2 * padding - endPadding - finishedDays * finishedDayWidth - unStartDays * unstartDayWidth;
            middleItemWidth = itemWidth - firstWidth - lastItemWidth;
        }

        // For three to five days the middle width is the rest split over totalDays - 1 gaps.
        // Example with three days, one finished, one current and one unstarted: 280 - 54 - 15 - 12
        // = 199, then (199 - 68) / 2 = 65 by integer division.
        if (totalDays == 3) {

            int firstWidth = ViewUtils.dp2px(activity, 34f);

            firstItemWidth = firstWidth;
            lastItemWidth = firstItemWidth;
            int itemWidth = totalWidth - 2 * padding - endPadding - finishedDays * finishedDayWidth - unStartDays * unstartDayWidth;
            middleItemWidth = (itemWidth - firstWidth - lastItemWidth) / 2;

        } else if (totalDays == 4) {
            int firstWidth = ViewUtils.dp2px(activity, 17f);
            firstItemWidth = firstWidth;
            lastItemWidth = firstItemWidth;

            int itemWidth = totalWidth - 2 * padding - endPadding - finishedDays * finishedDayWidth - unStartDays * unstartDayWidth;
            middleItemWidth = (itemWidth - firstWidth - lastItemWidth) / 3;

        } else if (totalDays == 5) {
            int firstWidth = ViewUtils.dp2px(activity, 17f);
            firstItemWidth = firstWidth;
            lastItemWidth = firstItemWidth;

            int itemWidth = totalWidth - 2 * padding - endPadding - finishedDays * finishedDayWidth - unStartDays * unstartDayWidth;
            middleItemWidth = (itemWidth - firstWidth - lastItemWidth) / 4;
        } else if (totalDays > 5) {
            int firstWidth = ViewUtils.dp2px(activity, 17f);
            firstItemWidth = firstWidth;
            lastItemWidth = firstItemWidth;

            int itemWidth = totalWidth - 2 * padding - endPadding - 2 * finishedDayWidth - 2 * unstartDayWidth;
            middleItemWidth = (itemWidth) / 4;
        }


        // Binds one timeline entry per row. totalDays and padding are captured from this call, and
        // the width fields are read each time a row binds.
        TelnetorAdapter adapter = new TelnetorAdapter<LiveLotteryActivityUserBean.AllTimesDTO>(R.layout.listitem_timeline) {
            @Override
            public void convert(BaseViewHolder holder, LiveLotteryActivityUserBean.AllTimesDTO item) {

                TextView textView = holder.getView(R.id.text);
                TextView currentText = holder.getView(R.id.text2);
                ImageView imageView = holder.getView(R.id.icon);
                ProgressBar progressBar1 = holder.getView(R.id.pb_progress1);
                ProgressBar progressBar2 = holder.getView(R.id.pb_progress2);

                int index = holder.getAbsoluteAdapterPosition();

                if (index > 0) {
                    progressBar1.setProgressDrawable(activity.getDrawable(R.drawable.bg_progress_white80));
                } else {
                    progressBar1.setProgressDrawable(activity.getDrawable(R.drawable.bg_progress_white));
                }

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // A lone row gets padding on both sides. Otherwise the first row gets it on the
                // left and the last on the right, and every row after the first moves by its
                // leftOffset in dp.
                if (getItemCount() == 1) {
                    params.leftMargin = params.rightMargin = padding;
                } else {
                    if (index == 0) {
                        params.leftMargin = padding;
                        params.rightMargin = 0;
                    } else if (index == getItemCount() - 1) {
                        params.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                        params.rightMargin = padding;
                    } else {
                        params.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                        params.rightMargin = 0;
                    }
                }


                // With several days each row draws the segment leading into its dot, and only the
                // last row also shows the trailing segment after it. A single day shows both
                // segments around its one dot.
                if (totalDays > 1) {
                    if (index == 0) {
                        progressBar1.getLayoutParams().width = firstItemWidth;
                    } else if (index == getItemCount() - 1) {
                        progressBar1.getLayoutParams().width = middleItemWidth;
                        progressBar2.getLayoutParams().width = lastItemWidth;
                    } else {
                        progressBar1.getLayoutParams().width = middleItemWidth;
                    }


                    if (index == getItemCount() - 1) {
                        progressBar2.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.VISIBLE);
                    } else {
                        progressBar1.setVisibility(View.VISIBLE);
                        progressBar2.setVisibility(View.GONE);
                    }


                } else {
                    progressBar1.getLayoutParams().width = firstItemWidth;
                    progressBar2.getLayoutParams().width = lastItemWidth;
                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.VISIBLE);

                }

                // Runs on every bind, so a row's fill shows the clock at its last bind and does
                // not advance by itself.
                updateProgress(progressBar1, progressBar2, item);

                // The row label is the entry's end time, converted from FORMAT_DATE_TIME to
                // FORMAT_SHORT.
                String text = DateUtils.convertFormat(item.activityEndTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_SHORT);

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Unstarted day: a 12 dp dot set 4 dp down, with the label in the plain text view.
                if (item.status == 0) {
                    textView.setText(text);
                    currentText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);

                    iconParams.topMargin = ViewUtils.dp2px(activity, 4);
                    iconParams.width = iconParams.height = ViewUtils.dp2px(activity, 12);
                    iconParams.leftMargin = 0;
                    iconParams.rightMargin = 0;
                    imageView.setImageResource(R.drawable.bg_dot_full);
                } else if (item.status == 1) {
                    currentText.setText(text);
                    textView.setVisibility(View.GONE);
                    currentText.setVisibility(View.VISIBLE);

                    iconParams.topMargin = ViewUtils.dp2px(activity, 0);
                    iconParams.width = iconParams.height = ViewUtils.dp2px(activity, 24);


                    iconParams.leftMargin = ViewUtils.dp2px(activity, -4);
                    iconParams.rightMargin = ViewUtils.dp2px(activity, -4);
                    imageView.setImageResource(R.drawable.ic_icon_today);

                } else {
                    // Any other status, including 2, shows the 15 dp success icon.
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                    currentText.setVisibility(View.GONE);


                    iconParams.topMargin = ViewUtils.dp2px(activity, 2);
                    iconParams.width = iconParams.height = ViewUtils.dp2px(activity, 15);
                    iconParams.leftMargin = 0;
                    iconParams.rightMargin = 0;
                    imageView.setImageResource(R.drawable.ic_location_success);
                }

            }
        };
        // Horizontal manager whose smooth scroll stops with the target's start edge on the list's
        // start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL, false) {


            /**
             * 平滑滚动到指定位置，并让目标项与列表起始边对齐
             */
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Distance that lands the item's start on the box start, whatever snap
                        // preference is requested.
                        return (boxStart - viewStart);
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Time per pixel. Dividing by densityDpi makes travel take 150 ms per inch
                        // on any screen.
                        return 150f / displayMetrics.densityDpi;
                    }


                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);


            }
        };


        // The manager is set before the adapter and its items, so the first layout is already
        // horizontal.
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapter);

        // These are the same entries the loop above changed in place.
        adapter.setItems(dataBean.allTimes);
        // Only long timelines scroll. The jump is posted with a 200 ms delay, so it runs after
        // this method has returned and the items are set.
        if (totalDays > 5) {
            recyclerView.postDelayed(() -> {
                scrollToCurrent(layoutManager);
            }, 200);
        }
    }

    private void scrollToCurrent(LinearLayoutManager layoutParams) {
        // Puts the entry two before the current one at the start edge, shifted left by a third of
        // a middle segment. For example, currentIndex 6 with middleItemWidth 60 scrolls to
        // position 4 at offset -20.
        layoutParams.scrollToPositionWithOffset(currentIndex - 2, -middleItemWidth / 3);
    }


    /**
     * Chooses between a live countdown and a text hint by comparing the draw's calendar day with
     * today's.
     */
    public final void updateCountdown(LiveLotteryActivityUserBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.nextTime)) {
            long time = DateUtils.parseMillis(dataBean.nextTime, DateUtils.FORMAT_DATE_TIME);
            // Stored clock offset. Subtracting it from device time gives the adjusted clock, which
            // updateProgress uses too.
            long delay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);

            // Equals time - (now - delay): the milliseconds left against the adjusted clock.
            long millisInFuture = time - System.currentTimeMillis() + delay;

            Calendar calendar = Calendar.getInstance();  // 日历对象
            // The day and year here come from the device's current time and default zone, without
            // the offset.
            int day1 = calendar.get(Calendar.DAY_OF_YEAR);  // 获取当前天数
            int year1 = calendar.get(Calendar.YEAR);  // 获取当前年份

            calendar.setTimeInMillis(time);
            int year2 = calendar.get(Calendar.YEAR);  // 开奖年份
            int day2 = calendar.get(Calendar.DAY_OF_YEAR);  // 开奖天数
            if (year1 == year2) {
                // The draw is today, so an hour, minute and second countdown replaces the hint.
                if (day1 == day2) {
                    countdownView.setVisibility(View.VISIBLE);

                    DynamicConfig countdownConfig = new DynamicConfig.Builder()
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true)
                            .build();
                    countdownView.dynamicShow(countdownConfig);

                    tipsText.setVisibility(View.GONE);
                    countdownView.start(millisInFuture);
                } else {
                    // Same year and the next day of the year gives the "tomorrow" wording. An
                    // earlier day or one further ahead in the same year falls to the this-year
                    // format.
                    if (day2 - day1 == 1) {
                        String text = DateUtils.formatMillis(time, DateUtils.FORMAT_SHORT);
                        tipsText.setText("明天" + text + "开奖");
                        countdownView.setVisibility(View.GONE);
                        tipsText.setVisibility(View.VISIBLE);
                    } else {
                        String text = DateUtils.formatMillis(time, DateUtils.FORMAT_THIS_YEAR);
                        tipsText.setText(text + "开奖");
                        countdownView.setVisibility(View.GONE);
                        tipsText.setVisibility(View.VISIBLE);
                    }

                }
            } else {

                // A different year, including a draw on the day after the year's last day, shows
                // the date with its year.
                String text = DateUtils.formatMillis(time, DateUtils.FORMAT_WITH_YEAR);
                tipsText.setText(text + "开奖");
                countdownView.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
            }
        } else {
            // With no next time, the hint stays visible with whatever text it already holds.
            countdownView.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the leading bar by how far the adjusted clock has moved from the entry's start to its
     * end. The trailing bar runs from the end to dayofMax.
     */
    public final void updateProgress(ProgressBar progressBar1, ProgressBar progressBar2, LiveLotteryActivityUserBean.AllTimesDTO dto) {
        long delay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);

        long currentTime = System.currentTimeMillis() - delay;

        long startTime;
        // Entries after the first start from the previous entry's end time when it is non-empty.
        // The first uses its own start, which buildTimeline moved to midnight.
        if (!TextUtils.isEmpty(dto.pastEndTime)) {
            startTime = DateUtils.parseMillis(dto.pastEndTime, DateUtils.FORMAT_DATE_TIME);
        } else {
            startTime = DateUtils.parseMillis(dto.activityStartTime, DateUtils.FORMAT_DATE_TIME);
        }

        long endTime = DateUtils.parseMillis(dto.activityEndTime, DateUtils.FORMAT_DATE_TIME);

        if (currentTime > endTime) {
            progressBar1.setProgress(100);
        } else {
            // The strict bounds guarantee endTime > startTime, so the division never divides by zero.
            if (currentTime > startTime && currentTime < endTime) {

                // Example: start 00:00, end 12:00 and now 06:00 give 0.5, so the bar shows 50.
                float progress = 1.0f * (currentTime - startTime) / (endTime - startTime);
                progressBar1.setProgress((int) (progress * 100));
            } else {
                progressBar1.setProgress(0);
            }
        }

        // buildTimeline sets dayofMax only on the last entry. Before the end time this ratio is
        // negative, and after dayofMax it is above 1. ProgressBar clamps both into its range.
        // Example: end 20:00, now 22:00 and dayofMax 23:59:59 give 7200 / 14399 seconds, so 50.
        if (dto.dayofMax > 0) {
            float progress1 = 1.0f * (currentTime - endTime) / (dto.dayofMax - endTime);
            progressBar2.setProgress((int) (progress1 * 100));
        }
    }

    /**
     * Fills the prize image and texts. A null entry leaves those views as they are.
     */
    public final void bindBaseInfo(LiveLotteryActivityUserBean.BaseTimesDTODTO dto) {
        if (dto == null) return;
        ImageLoader.loadRoundImage(activity, dto.imageUrl, prizeImage, 6);
        itemTitle.setText(dto.itemTitle);
        titleText.setText(dto.title);
        highlightText.setText(dto.highlightText);
    }


    /**
     * Writes straight to the view fields, so setupView must already have assigned them.
     */
    @Override
    public void setupData(final Bundle savedInstanceState) {

        // The arguments must hold a dataJson string. The parsed bean feeds every part of the
        // dialog.
        LiveLotteryActivityUserBean dataBean = JsonUtils.fromJson(getArguments().getString("dataJson"), LiveLotteryActivityUserBean.class);
        List<LiveLotteryActivityUserBean.AllTimesDTO> dataList = dataBean.allTimes;

        // The code button gets the listener and a label with the count only when there is at least
        // one code.
        if (dataBean.codeNum > 0) {
            codeButton.setOnClickListener(onClickListener);
            codeButton.setText("我的抽奖码(" + dataBean.codeNum + ")");
        }

        if (dataBean.baseTimesDTO != null) {
            StringBuilder info = new StringBuilder();

            if (!TextUtils.isEmpty(dataBean.baseTimesDTO.userName)) {
                String userName = dataBean.baseTimesDTO.userName;
                // A name over five characters keeps four plus an ellipsis and a space, so
                // "abcdefg" becomes "abcd… ". A five-character name stays whole.
                if (userName.length() > 5) {
                    info.append(userName.substring(0, 4) + "… ");
                } else {
                    info.append(userName);
                }
            }
            if (!TextUtils.isEmpty(dataBean.baseTimesDTO.code)) {
                info.append("中奖码: " + dataBean.baseTimesDTO.code);
            }
            // The winner line is set only when baseTimesDTO exists. Otherwise the layout's own
            // text stays.
            userInfo.setText(info.toString());

            bindBaseInfo(dataBean.baseTimesDTO);
            ImageLoader.loadAvatar(activity, dataBean.baseTimesDTO.userLogo, avatar);
        }

        updateCountdown(dataBean);

        if (!TextUtils.isEmpty(dataBean.title)) {
            dialogTitle.setText(dataBean.title);
        }

        buildTimeline(dataBean);
    }

    @Override
    public void setupView(View root, Bundle savedInstanceState) {

        closeButton = (ImageView) ViewUtils.findView(root, R.id.iv_close);
        prizeImage = (ImageView) ViewUtils.findView(root, R.id.image);
        itemTitle = (TextView) ViewUtils.findView(root, R.id.title);
        titleText = (TextView) ViewUtils.findView(root, R.id.tv_title);
        highlightText = (TextView) ViewUtils.findView(root, R.id.value);
        actionButton = (TextView) ViewUtils.findView(root, R.id.action_button);
        tipsText = (TextView) ViewUtils.findView(root, R.id.tips);
        countdownView = (CountdownView) ViewUtils.findView(root, R.id.countdown_view);
        recyclerView = (RecyclerView) ViewUtils.findView(root, R.id.recycler_view);
        codeButton = (TextView) ViewUtils.findView(root, R.id.tv_getcode);
        avatar = (CircleImageView) ViewUtils.findView(root, R.id.avatar);
        userInfo = (TextView) ViewUtils.findView(root, R.id.tv_user_info);
        dialogTitle = (TextView) ViewUtils.findView(root, R.id.dialog_title);
        container = (LinearLayout) ViewUtils.findView(root, R.id.container);

        // The listener is attached only if it is set by now. The code button gets it later in
        // setupData without this check.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
            container.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_winner;
    }

    @Override
    public int getDialogWidth() {
        // buildTimeline starts from this same width before subtracting 5 dp, so the timeline
        // widths follow the dialog width.
        return ViewUtils.dp2px(activity, 315.0f - 30f);
    }

    @Override
    public int getDialogTheme() {
        return R.style.NoticeDialogStyle;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
