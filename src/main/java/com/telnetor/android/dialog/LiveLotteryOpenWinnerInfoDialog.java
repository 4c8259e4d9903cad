/*
 * Shows a lottery dialog built from a JSON string passed in the "dataJson" argument. It fills in
 * the last winner, a countdown or date tip for the next draw, and a horizontal timeline of draw
 * rounds. setupData parses the bean and then calls updateCountdown and bindTimes in that order.
 * bindTimes first rewrites fields on each round entry (start time, end-of-day limit, left offset,
 * previous end time) and stores bar widths in fields of the dialog. The adapter's convert then
 * reads those values, and setProgressBars fills each round's bars from the current time adjusted
 * by the stored "system_time_delay" value.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityUserBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.Calendar;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class LiveLotteryOpenWinnerInfoDialog extends BaseDialogFragment {

    /**
     * Pixel widths for the first item's bar, the last item's trailing bar and every other bar.
     * bindTimes computes them before creating the adapter, and convert reads them for each row.
     */
    public int firstBarWidth;
    public int lastBarWidth;
    public int middleBarWidth;

    public ImageView closeView;
    public ImageView winnerImageView;
    public TextView itemTitleView, itemSubtitleView, highlightView;
    public TextView rulesView, codeButton;
    public TextView tipsView, detailLinkView, userNameView, dialogTitleView;
    public CountdownView countdownView;
    public RecyclerView timeListView;
    public CircleImageView avatarView;
    public LinearLayout bottomLayout;

    public CountDownTimer countDownTimer = null;
    /**
     * Index of the last round whose status is 1, found in bindTimes; it stays 0 if no round has
     * that status. It is used only for the delayed scroll when there are more than five rounds.
     */
    public int currentIndex = 0;

    /**
     * Must run after setupView, because it uses timeListView and activity. The bean itself must be
     * non-null, but its allTimes list may be null, which makes size 0 and leaves the bar widths
     * unset.
     */
    public final void bindTimes(LiveLotteryActivityUserBean allTimes) {

        //环数量
        int highlightCount = 0;
        int todoCount = 0;


        // One pass counts status 2 (highlighted) and status 0 (to do) rounds and records the
        // status-1 index; if several rounds have status 1, the last one wins.
        if (allTimes.allTimes != null) {
            int size = allTimes.allTimes.size();
            for (int i = 0; i < size; i++) {
                LiveLotteryActivityUserBean.AllTimesDTO allTimesDTO = allTimes.allTimes.get(i);
                int status = allTimesDTO.status;
                if (status == 2) {
                    highlightCount += 1;
                }
                if (status == 0) {
                    todoCount += 1;
                }
                if (status == 1) {
                    currentIndex = i;
                }

                //最后一环的结束时间取开始当天的 23:59:59
                if (i == size - 1) {
                    // Only the last round gets dayofMax, the epoch millis of 23:59:59 on its start
                    // date; setProgressBars uses it to fill bar2. With a single round this runs
                    // before the start time below is rewritten, but both read the same date part.
                    long bRes = DateUtils.parse(DateUtils.convert(allTimesDTO.activityStartTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE) + " 23:59:59", DateUtils.PATTERN_DATE_TIME);
                    allTimesDTO.dayofMax = bRes;
                }

                if (i == 0) {
                    // The first round's start is moved to midnight of its own date, so its bar
                    // measures from the start of that day.
                    String bRes = DateUtils.convert(allTimesDTO.activityStartTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE) + " 00:00:00";
                    allTimesDTO.activityStartTime = bRes;
                }

                // Every round after the first takes a negative left margin in dp from the previous
                // round's status: -6 after status 2, -10 after status 0 and -17 after status 1.
                // The larger value after status 1 allows for the 24dp active icon drawn by
                // convert.
                if (i > 0 && i < size) {
                    LiveLotteryActivityUserBean.AllTimesDTO allTimesDTOBefore = allTimes.allTimes.get(i - 1);

                    status = allTimesDTOBefore.status;

                    if (status == 2) {
                        allTimesDTO.leftOffset = -6;
                    }
                    if (status == 0) {
                        allTimesDTO.leftOffset = -10;
                    }
                    if (status == 1) {
                        allTimesDTO.leftOffset = -17;
                    }

                    //本开始时间等于上次环结束时间
                    allTimesDTO.pastEndTime = allTimesDTOBefore.activityEndTime;

                }
            }
        }


        // 285dp matches getDialogWidth; 5dp is then taken off, leaving the width the timeline is
        // fitted into.
        int screenWidthOfDialog = ViewUtils.dp2px(activity, 285f);

        screenWidthOfDialog -= ViewUtils.dp2px(activity, 5);

        int marginLeft = ViewUtils.dp2px(activity, 18f);
        int marginRight = ViewUtils.dp2px(activity, 18f);

        int viewGap = ViewUtils.dp2px(activity, 15f);
        int timeItemGap = ViewUtils.dp2px(activity, 12f);

        int emptyItemWidth = 0;

        int size = allTimes.allTimes != null ? allTimes.allTimes.size() : 0;
        // For one round, both end bars split the width left after three 18dp margins. At density 1
        // this gives 280 - 54 = 226, so each bar is 113px.
        if (size == 1) {
            emptyItemWidth = screenWidthOfDialog - marginLeft * 2 - marginRight;
            emptyItemWidth = emptyItemWidth / 2;

            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;
        }

        if (size == 2) {
            emptyItemWidth = ViewUtils.dp2px(activity, 50);
            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;

            // The middle width takes away 15dp for each highlighted round and 12dp for each to-do
            // round (the current round takes nothing), then both end bars, and is split across
            // size-1 gaps. For example, 3 rounds at density 1 with one of each status:
            // 280-54-15-12 = 199, minus 68 = 131, divided by 2 = 65px.
            middleBarWidth = screenWidthOfDialog - marginLeft * 2 - marginRight - viewGap * highlightCount - timeItemGap * todoCount;
            middleBarWidth = middleBarWidth - emptyItemWidth - emptyItemWidth;
        }

        if (size == 3) {
            emptyItemWidth = ViewUtils.dp2px(activity, 34);
            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;

            middleBarWidth = screenWidthOfDialog - marginLeft * 2 - marginRight - viewGap * highlightCount - timeItemGap * todoCount;
            middleBarWidth = middleBarWidth - emptyItemWidth - emptyItemWidth;
            middleBarWidth = middleBarWidth / 2;
        }

        if (size == 4) {
            emptyItemWidth = ViewUtils.dp2px(activity, 17);
            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;

            middleBarWidth = screenWidthOfDialog - marginLeft * 2 - marginRight - viewGap * highlightCount - timeItemGap * todoCount;
            middleBarWidth = middleBarWidth - emptyItemWidth - emptyItemWidth;
            middleBarWidth = middleBarWidth / 3;
        }

        if (size == 5) {
            emptyItemWidth = ViewUtils.dp2px(activity, 17);
            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;

            middleBarWidth = screenWidthOfDialog - marginLeft * 2 - marginRight - viewGap * highlightCount - timeItemGap * todoCount;
            middleBarWidth = middleBarWidth - emptyItemWidth - emptyItemWidth;
            middleBarWidth = middleBarWidth / 4;
        }


        // With more than five rounds, the width is computed as if there were two highlighted and
        // two to-do rounds and no end bars, then divided by 4. The row is then wider than the
        // dialog and scrolls.
        if (size > 5) {
            emptyItemWidth = ViewUtils.dp2px(activity, 17);
            firstBarWidth = emptyItemWidth;
            lastBarWidth = emptyItemWidth;

            middleBarWidth = screenWidthOfDialog - marginLeft * 2 - marginRight - viewGap * 2 - timeItemGap * 2;
            middleBarWidth = middleBarWidth / 4;
        }

        TelnetorAdapter timeItemAdapter = new TelnetorAdapter<LiveLotteryActivityUserBean.AllTimesDTO>(R.layout.adapter_live_lottery_time_item) {
            @Override
            public void convert(BaseViewHolder helper, LiveLotteryActivityUserBean.AllTimesDTO item) {

                TextView text = (TextView) helper.getView(R.id.text);
                TextView text2 = (TextView) helper.getView(R.id.text2);
                ImageView icon = (ImageView) helper.getView(R.id.icon);
                ProgressBar bar = (ProgressBar) helper.getView(R.id.bar);
                ProgressBar bar2 = (ProgressBar) helper.getView(R.id.bar2);

                // Styling depends on the adapter position: items after the first use the completed
                // progress layer.
                int i = helper.getAbsoluteAdapterPosition();

                if (i > 0) {
                    bar.setProgressDrawable(activity.getDrawable(R.drawable.icon_live_lottery_time_item_progress_layer_completed));
                } else {
                    bar.setProgressDrawable(activity.getDrawable(R.drawable.icon_live_lottery_time_item_progress_layer));
                }

                ViewGroup.MarginLayoutParams rootViewLayoutParam = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();


                // A lone item gets the 18dp margin on both sides. Otherwise the first item gets it
                // on the left, the last item gets it on the right, and all items but the first use
                // their leftOffset so they overlap the previous item.
                if (getItemCount() == 1) {
                    rootViewLayoutParam.leftMargin = marginLeft;
                    rootViewLayoutParam.rightMargin = marginLeft;
                } else {
                    if (i == 0) {
                        rootViewLayoutParam.leftMargin = marginLeft;
                        rootViewLayoutParam.rightMargin = 0;
                    } else if (i == getItemCount() - 1) {
                        rootViewLayoutParam.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                        rootViewLayoutParam.rightMargin = marginLeft;
                    } else {
                        rootViewLayoutParam.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                        rootViewLayoutParam.rightMargin = 0;
                    }
                }


                // size is the round count captured when bindTimes ran, not the adapter's live
                // count. Only the last item shows bar2, sized with lastBarWidth; a lone item shows
                // both bars at the end-bar widths.
                if (size > 1) {
                    if (i == 0) {
                        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
                        layoutParams.width = firstBarWidth;
                    } else {
                        if (i == getItemCount() - 1) {
                            ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
                            layoutParams.width = middleBarWidth;

                            layoutParams = bar2.getLayoutParams();
                            layoutParams.width = lastBarWidth;
                        } else {
                            ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
                            layoutParams.width = middleBarWidth;
                        }
                    }

                    if (i == getItemCount() - 1) {
                        bar2.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.VISIBLE);
                    } else {
                        bar.setVisibility(View.VISIBLE);
                        bar2.setVisibility(View.GONE);
                    }

                } else {

                    ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
                    layoutParams.width = firstBarWidth;

                    layoutParams = bar2.getLayoutParams();
                    layoutParams.width = lastBarWidth;

                    bar2.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.VISIBLE);
                }

                setProgressBars(bar, bar2, item);

                // The label under each icon is the round's end time, not its start time.
                String time = DateUtils.convert(item.activityEndTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                // Status 0 shows a 12dp disabled icon, and status 1 shows a 24dp active icon with
                // -4dp side margins and uses text2 instead of text. Every other status shows a
                // 15dp highlighted icon. Each branch resets the margins because recycled rows keep
                // the previous item's params.
                int status = item.status; //1 是当前的时间点
                if (status == 0) {
                    text.setText(time);
                    text2.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);

                    layoutParams.topMargin = ViewUtils.dp2px(activity, 4);
                    layoutParams.width = ViewUtils.dp2px(activity, 12);
                    layoutParams.height = ViewUtils.dp2px(activity, 12);

                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;

                    icon.setImageResource(R.drawable.icon_live_lottery_time_item_disable);

                } else if (status == 1) {
                    text2.setText(time);
                    text.setVisibility(View.GONE);
                    text2.setVisibility(View.VISIBLE);

                    layoutParams.topMargin = ViewUtils.dp2px(activity, 0);
                    layoutParams.width = ViewUtils.dp2px(activity, 24);
                    layoutParams.height = ViewUtils.dp2px(activity, 24);

                    layoutParams.leftMargin = ViewUtils.dp2px(activity, -4);
                    layoutParams.rightMargin = ViewUtils.dp2px(activity, -4);

                    icon.setImageResource(R.drawable.icon_live_lottery_time_item_active);
                } else {
                    text.setText(time);
                    text.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.GONE);

                    layoutParams.topMargin = ViewUtils.dp2px(activity, 2);
                    layoutParams.width = ViewUtils.dp2px(activity, 15);
                    layoutParams.height = ViewUtils.dp2px(activity, 15);

                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;

                    icon.setImageResource(R.drawable.icon_live_lottery_time_item_highlight);
                }
            }

        };

        // Smooth scrolls snap the target's start edge to the list's start. calculateSpeedPerPixel
        // gives milliseconds per pixel, so the larger 150 numerator makes scrolling slower.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart - viewStart);
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 150f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);

            }
        };

        timeListView.setLayoutManager(layoutManager);
        timeListView.setAdapter(timeItemAdapter);
        timeItemAdapter.setItems(allTimes.allTimes);

        // For long timelines, after 200ms the list is placed so the item two before the current
        // round comes first. It is pulled left by a third of the middle bar width so the current
        // round sits further in.
        if (size > 5) {
            timeListView.postDelayed(() -> {
                int offsetToLeft = middleBarWidth / 3;
                layoutManager.scrollToPositionWithOffset(currentIndex - 2, -offsetToLeft);
            }, 200);
        }
    }

    /**
     * With an empty nextTime, the countdown is hidden and the tip is shown with whatever text it
     * already has. The remaining time adds the stored delay to the target time before counting
     * down.
     */
    public final void updateCountdown(LiveLotteryActivityUserBean jsonBean) {

        // time count down
        if (!TextUtils.isEmpty(jsonBean.nextTime)) {

            long bTimeRes = DateUtils.parse(jsonBean.nextTime, DateUtils.PATTERN_DATE_TIME);

            long delay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
            long onlineLeftTime = bTimeRes - System.currentTimeMillis();
            onlineLeftTime += delay;

            Calendar sysCalendar = Calendar.getInstance();
            int currentYear = sysCalendar.get(Calendar.YEAR);
            int currentDayOfYear = sysCalendar.get(Calendar.DAY_OF_YEAR);

            sysCalendar.setTimeInMillis(bTimeRes);
            int givenYear = sysCalendar.get(Calendar.YEAR);
            int givenDayOfYear = sysCalendar.get(Calendar.DAY_OF_YEAR);

            // The branch is chosen by calendar date, not by hours left. Same year and day starts
            // an h:m:s countdown. Same year and exactly one day-of-year later shows "明天" plus the
            // time. Any other day in the same year, including past days, shows the month and day.
            // A different year shows the full date, so 31 Dec to 1 Jan falls into the year branch.
            if (currentYear == givenYear) {
                if (currentDayOfYear == givenDayOfYear) {
                    countdownView.setVisibility(View.VISIBLE);
                    DynamicConfig config = new DynamicConfig.Builder()
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true).build();
                    countdownView.dynamicShow(config);

                    tipsView.setVisibility(View.GONE);
                    countdownView.start(onlineLeftTime);
                } else {
                    int x = givenDayOfYear - currentDayOfYear;
                    if (x == 1) {
                        String y = DateUtils.format(bTimeRes, DateUtils.PATTERN_TIME);
                        String content = "明天" + y + "开奖";
                        tipsView.setText(content);

                        countdownView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                    } else {
                        String y = DateUtils.format(bTimeRes, DateUtils.PATTERN_MONTH_DAY);
                        String content = y + "开奖";

                        tipsView.setText(content);

                        countdownView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                String y = DateUtils.format(bTimeRes, DateUtils.PATTERN_YEAR_MONTH_DAY);
                String content = y + "开奖";
                tipsView.setText(content);
                countdownView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
            }

        } else {
            countdownView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null winner leaves the image and texts as they were. The image is loaded with rounding
     * value 6.
     */
    public final void bindWinner(LiveLotteryActivityUserBean.BaseTimesDTODTO jsonBean) {

        if (jsonBean == null) {
            return;
        }

        ImageLoader.loadRoundedImage(activity, jsonBean.imageUrl, winnerImageView, 6);
        itemTitleView.setText(jsonBean.itemTitle);
        itemSubtitleView.setText(jsonBean.title);
        highlightView.setText(jsonBean.highlightText);
    }


    /**
     * The reference time is the current time minus the stored delay. The first bar is 100 once
     * that time is past the end, and 0 before the start or exactly at either edge. In between it
     * fills linearly: for a start of 10:00, an end of 12:00 and a time of 11:30, it gets 90/120 →
     * 75.
     */
    public final void setProgressBars(ProgressBar bar, ProgressBar bar2, LiveLotteryActivityUserBean.AllTimesDTO allTimesDTO) {
        long delay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        long now = System.currentTimeMillis() - delay;
        long startTime;
        if (!TextUtils.isEmpty(allTimesDTO.pastEndTime)) {
            startTime = DateUtils.parse(allTimesDTO.pastEndTime, DateUtils.PATTERN_DATE_TIME);
        } else {
            startTime = DateUtils.parse(allTimesDTO.activityStartTime, DateUtils.PATTERN_DATE_TIME);
        }

        long endTime = DateUtils.parse(allTimesDTO.activityEndTime, DateUtils.PATTERN_DATE_TIME);
        if (now > endTime) {
            bar.setProgress(100);
        } else {
            if (now > startTime && now < endTime) {
                float f = (now - startTime);
                float y = (endTime - startTime);
                int progress = (int) ((f / y) * 100);
                bar.setProgress(progress);
            } else {
                bar.setProgress(0);
            }
        }

        long maxDay = allTimesDTO.dayofMax;

        // bar2 is set only when dayofMax is positive, which bindTimes ensures for the last round.
        // It shows how far the time has moved from the round's end toward 23:59:59. For an end of
        // 20:00 and a time of 22:00, that is 7200/14399 → 50.
        if (maxDay > 0) {
            float f = (now - endTime);
            float y = (maxDay - endTime);
            int progress = (int) ((f / y) * 100);
            bar2.setProgress(progress);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_open_winner_info;
    }

    /**
     * Some view ids come from other libraries' R classes. Listeners are attached to the five
     * clickable views only if onClickListener was set before the view was created.
     */
    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeView = ViewUtils.findView(view, R.id.close);
        winnerImageView = ViewUtils.findView(view, R.id.image);
        itemTitleView = ViewUtils.findView(view, R.id.title);
        itemSubtitleView = ViewUtils.findView(view, R.id.subTitle);
        highlightView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        rulesView = ViewUtils.findView(view, R.id.rules);
        tipsView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        countdownView = ViewUtils.findView(view, R.id.countdown);
        timeListView = ViewUtils.findView(view, R.id.timeList);
        codeButton = ViewUtils.findView(view, R.id.code);
        avatarView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
        userNameView = ViewUtils.findView(view, R.id.username);
        detailLinkView = ViewUtils.findView(view, R.id.link);
        dialogTitleView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.dialog_title);
        bottomLayout = ViewUtils.findView(view, R.id.bottomLayout);

        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            rulesView.setOnClickListener(onClickListener);
            detailLinkView.setOnClickListener(onClickListener);
            codeButton.setOnClickListener(onClickListener);
            bottomLayout.setOnClickListener(onClickListener);
        }


    }

    /**
     * Requires a "dataJson" argument that parses into a non-null bean.
     */
    @Override
    public void setupData(Bundle savedInstanceState) {
        String dataJson = getArguments().getString("dataJson");

        LiveLotteryActivityUserBean jsonBean = JsonUtils.fromJson(dataJson, LiveLotteryActivityUserBean.class);
        List<LiveLotteryActivityUserBean.AllTimesDTO> allTimes = jsonBean.allTimes;

        // The code button gets its listener and a label with the count only when codeNum is
        // positive.
        if (jsonBean.codeNum > 0) {
            codeButton.setOnClickListener(onClickListener);
            codeButton.setText("我的抽奖码" + "(" + jsonBean.codeNum + ")");
        }

        // last winner
        if (jsonBean.baseTimesDTO != null) {

            StringBuilder phoneBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(jsonBean.baseTimesDTO.userName)) {
                String phonee = jsonBean.baseTimesDTO.userName;
                // Names longer than five characters are cut to four plus an ellipsis, so "abcdefg"
                // becomes "abcd… ", with the winning code appended after it.
                if (phonee.length() > 5) {
                    phonee = phonee.substring(0, 4) + "… ";
                }
                phoneBuilder.append(phonee);
            }
            if (!TextUtils.isEmpty(jsonBean.baseTimesDTO.code)) {
                phoneBuilder.append("中奖码: " + jsonBean.baseTimesDTO.code);
            }

            userNameView.setText(phoneBuilder.toString());

            bindWinner(jsonBean.baseTimesDTO);

            ImageLoader.loadImage(activity, jsonBean.baseTimesDTO.userLogo, avatarView);
        }

        updateCountdown(jsonBean);

        if (!TextUtils.isEmpty(jsonBean.title)) {
            dialogTitleView.setText(jsonBean.title);
        }

        // bindTimes runs last, after the countdown and title are set.
        bindTimes(jsonBean);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public int getDialogTheme() {
        return R.style.TranslucentDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * bindTimes starts its width arithmetic from this same 285dp figure.
     */
    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 285f);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

}
