/*
 * Shows a bottom-anchored, screen-wide lottery preview dialog that pages through upcoming draw
 * rounds from liveService.liveActivityPublicize. A header shows the last drawn round, a countdown
 * to the next draw and a horizontal timeline of all rounds. setupView finds the views and wires
 * load-more and retry, and setupData starts the first request and builds publicizeAdapter. The
 * response callback then fills the header through updateHeader, bindAllTimes and bindCountdown and
 * appends rows. Shared state is pageNum, which each request advances, the three views switched by
 * showOnlyView, and the widths and currentIndex that bindAllTimes computes for its own adapter and
 * scroll.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean;
import com.telnetor.android.ui.live.bean.LiveLotteryPreviewBean;
import com.telnetor.android.ui.live.bean.PublicizeTimesBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.DateUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * loadPublicizeList uses liveService and refreshLayout, which are only assigned in setupView, so
 * setupView has to run before setupData.
 */
public class LiveLotteryPreviewDialog extends BaseDialogFragment {

    public LiveService liveService;
    public TextView tipsView;
    public CountdownView countdownView;
    public View contentView;
    public View loadingView;
    public View errorView;
    public ImageView closeButton;
    public TextView ruleTextView;
    public ImageView ruleIcon;
    public RecyclerView headerTimesList;
    public RecyclerView timesList;
    /**
     * Pixel widths of the timeline's progress bars, computed in bindAllTimes and read when its
     * adapter binds each round.
     */
    public int firstItemWidth;
    public int lastItemWidth;
    public int middleItemWidth;
    /**
     * Position in allTimes of the last round with status 1, used by scrollToCurrent to bring that
     * round into view.
     */
    public int currentIndex = 0;
    public View headerView;
    public View joinButton;
    public RelativeLayout timesContainer;
    public SmartRefreshLayout refreshLayout;
    /**
     * Page number of the next request, advanced as soon as a request is built, before its response
     * arrives.
     */
    public int pageNum = 1;
    public View footerView;
    public TelnetorAdapter publicizeAdapter;
    /**
     * Holds the content, loading and error views so that showOnlyView can show exactly one of
     * them.
     */
    public List<View> stateViews = new ArrayList<>();
    public View headerHintViewA;
    public View headerHintViewB;

    @Override
    public int getDialogTheme() {
        return R.style.common_dialog_theme;
    }

    @Override
    public int getDialogWidth() {
        // The dialog spans the full screen width, and displayWindowLocation pins it to the bottom.
        return ViewUtils.screenWidth(activity);
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_lottery_preview_view;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        getArguments();
        // Requests page 1 with islLoadMore false, so its response also builds the header.
        loadPublicizeList(false);
        // Creates publicizeAdapter, which the response callback of the request above appends to
        // and adds the header and footer to.
        initTimesList();
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        // Created first because every loadPublicizeList call goes through this service.
        liveService = RetrofitUtil.createService(LiveService.class);
        closeButton = (ImageView) ViewUtils.findView(rootView, R.id.lottery_preview_close);
        refreshLayout = (SmartRefreshLayout) ViewUtils.findView(rootView, R.id.smart_refreshLayout);
        ruleTextView = (TextView) ViewUtils.findView(rootView, R.id.preview_rule_text);
        ruleIcon = (ImageView) ViewUtils.findView(rootView, R.id.rule_icon);
        timesList = (RecyclerView) ViewUtils.findView(rootView, R.id.times_list);
        // Inflated against refreshLayout only for layout params and left detached; updateHeader
        // adds it to publicizeAdapter when the first response arrives.
        headerView = inflater.inflate(R.layout.header_lottery_preview_layout, refreshLayout, false);
        // Added under the list once a page comes back with no items, marking the end of the list.
        footerView = inflater.inflate(R.layout.all_loaded_layout, refreshLayout, false);
        joinButton = ViewUtils.findView(headerView, R.id.join_btn);
        headerHintViewA = ViewUtils.findView(headerView, R.id.hint_times_a);
        headerHintViewB = ViewUtils.findView(headerView, R.id.hint_times_b);
        headerHintViewA.setVisibility(View.GONE);
        headerHintViewB.setVisibility(View.GONE);
        headerTimesList = (RecyclerView) ViewUtils.findView(headerView, R.id.header_times_list);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshController) {
                // Passes true so that later pages only append rows and leave the header as it is.
                LiveLotteryPreviewDialog.this.loadPublicizeList(true);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Only pulling up to load more is enabled; pull-to-refresh stays off.
        refreshLayout.setEnableRefresh(false);
        tipsView = (TextView) ViewUtils.findView(headerView, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        countdownView = (CountdownView) ViewUtils.findView(headerView, R.id.countdown_view);
        timesContainer = ViewUtils.findView(rootView, R.id.times_content);
        contentView = ViewUtils.findView(rootView, R.id.content);
        loadingView = ViewUtils.findView(rootView, com.yalantis.ucrop.R.id.loading_layout);
        loadingView.setBackground(null);
        errorView = ViewUtils.findView(rootView, R.id.error_layout);
        errorView.setBackground(null);
        // Each of these three views is hidden by showOnlyView before it shows the requested one.
        stateViews.add(contentView);
        stateViews.add(loadingView);
        stateViews.add(errorView);
        TextView tv_retry = (TextView) ViewUtils.findView(errorView, R.id.retry_btn);
        if (tv_retry != null) {
            tv_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Back to the loading state while the retried request runs.
                    showOnlyView(loadingView);
                    // 请求数据
                    pageNum--;
                    // Retry always passes false, so its response rebuilds the header even when the
                    // failed request was a load-more page.
                    loadPublicizeList(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The dialog opens in the loading state until the first response switches it to content or
        // error.
        showOnlyView(loadingView);
        // One listener from the base dialog handles the rule icon, rule text, close button and the
        // join buttons bound later; these are wired only when it is set.
        if (onClickListener != null) {
            ruleIcon.setOnClickListener(onClickListener);
            ruleTextView.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hides every state view and then shows targetView, so the views are exclusive as long as
     * targetView is one of the three.
     */
    public final void showOnlyView(View targetView) {
        for (View view : stateViews) {
            view.setVisibility(View.GONE);
        }
        targetView.setVisibility(View.VISIBLE);
    }

    public final void appendItems(List<PublicizeTimesBean> items) {
        publicizeAdapter.addItems(items);
    }

    /**
     * Builds the JSON body {"from":{"pageNum":n,"pageSize":5}} and advances pageNum right after
     * reading it. Example: with pageNum 1 the body asks for page 1 and pageNum becomes 2.
     * islLoadMore false also rebuilds the header from the response.
     */
    public final void loadPublicizeList(final boolean islLoadMore) {
        Map<String, Object> pageMap = new HashMap<>();
        pageMap.put("pageNum", pageNum);
        pageMap.put("pageSize", 5);
        pageNum += 1;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("from", pageMap);
        String params = com.rennorel.android.utils.json.JsonUtils.toJson(bodyMap);
        RequestBody body = RequestBodyFactory.create(params);
        HttpUtil.request(this, liveService.liveActivityPublicize(body), new HttpResponse<LiveLotteryPreviewBean>() {
            @Override
            public void onSuccess(LiveLotteryPreviewBean bean) {
                // A null body or a fragment no longer attached returns before any view is touched.
                if (bean == null) return;
                if (!isAdded()) return;
                showOnlyView(contentView);
                if (!islLoadMore) {
                    updateHeader(bean);
                }
                // A non-empty page is appended. A null or empty page ends paging: load-more is
                // disabled and the footer marks the end of the list.
                if (bean.nextTimesList != null && !bean.nextTimesList.isEmpty()) {
                    appendItems(bean.nextTimesList);
                } else{
                    refreshLayout.setEnableLoadMore(false);
                    publicizeAdapter.addFooterView(footerView);
                }
                // Stops the load-more animation on success and failure alike.
                finishRefresh();
            }

            @Override
            public void onFailure(HttpCode error) {
                // The error view carries the retry button wired in setupView.
                showOnlyView(errorView);
                finishRefresh();
            }
        });
    }

    public final void initTimesList() {
        // Binds one upcoming round per row in the vertical list under the header.
        publicizeAdapter = new TelnetorAdapter(R.layout.item_pc_times_layout) {
            public void bindItem(BaseViewHolder holder, PublicizeTimesBean item) {
                ImageView imageView = holder.getView(R.id.image);
                TextView titleTv = holder.getView(R.id.title);
                TextView timeTitleTv = holder.getView(R.id.times_title);
                TextView spliceTv = holder.getView(R.id.splice_title);
                TextView hightTv = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
                TextView joinButton = holder.getView(R.id.join_now);
                CountdownView mCvCountdownView = holder.getView(R.id.countdown_view);
                View hintTestView = holder.getView(R.id.hint_label);
                // With the header view at adapter position 0, position 1 is the first listed
                // round. Only that row gets the red join button, plus the hint label when the user
                // has not subscribed (subscribed == 0). Every other row gets the gray button with
                // no hint.
                int index = holder.getAbsoluteAdapterPosition();
                if (index == 1) {
                    if (item.subscribed == 0) {
                        hintTestView.setVisibility(View.VISIBLE);
                    } else {
                        hintTestView.setVisibility(View.GONE);
                    }
                    joinButton.setBackgroundResource(R.drawable.shape_gradient_radius_red_bg);
                } else {
                    joinButton.setBackgroundResource(R.drawable.shape_solid_gray_disable_bg);
                    hintTestView.setVisibility(View.GONE);
                }
                // The shared click listener reads the row's hint view from the R.id.rule tag and
                // the round id from the numeric tag key.
                joinButton.setTag(R.id.rule, hintTestView);
                joinButton.setTag(2131300899, item.id);
                joinButton.setOnClickListener(onClickListener);
                ImageLoader.display(activity, item.imageUrl, imageView, 6);
                titleTv.setText(item.itemTitle);
                spliceTv.setText(item.spliceTitle);
                hightTv.setText(item.highlightText);
                // A non-empty timesTitle is shown as plain text. Otherwise a countdown runs to
                // activityEndTime.
                if (!TextUtils.isEmpty(item.timesTitle)) {
                    mCvCountdownView.setVisibility(View.GONE);
                    timeTitleTv.setText(item.timesTitle);
                    timeTitleTv.setVisibility(View.VISIBLE);
                } else {
                    mCvCountdownView.setVisibility(View.VISIBLE);
                    timeTitleTv.setVisibility(View.GONE);
                    long systemDiff = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
                    // Local time is shifted by the stored system_time_delay, the same correction
                    // updateProgress applies. Example: the end is 60000 ms past local now and the
                    // delay is 5000, so the countdown starts at 65000 ms.
                    long countTime = DateUtils.parseToMillis(item.activityEndTime, DateUtils.FULL_PATTERN) - System.currentTimeMillis() + systemDiff;
                    DynamicConfig config = new DynamicConfig.Builder()
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true).build();
                    mCvCountdownView.dynamicShow(config);
                    mCvCountdownView.start(countTime);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Casts the raw holder and item to the typed ones bindItem expects.
                bindItem((BaseViewHolder) holder, (PublicizeTimesBean) item);
            }
        };
        timesList.setLayoutManager(new LinearLayoutManagerWrapper(activity, RecyclerView.VERTICAL, false));
        timesList.setAdapter(publicizeAdapter);
    }

    public final void updateHeader(LiveLotteryPreviewBean bean) {
        // The untagged slot holds the rule text and the R.id.rule slot holds the rule image URL,
        // both for the shared click listener.
        ruleIcon.setTag(bean.activityRule);
        ruleIcon.setTag(R.id.rule, bean.activityImageUrl);
        // This runs on every non-load-more response, including after a retry, and the header is
        // added only once.
        if (headerView.getParent() == null) {
            publicizeAdapter.addHeaderView(headerView);
        }
        // Set on every header update; setting it again replaces the previous listener on the same
        // button.
        joinButton.setOnClickListener(onClickListener);
        // The drawn-round block is filled only when the response includes publicizeTimes;
        // otherwise the views keep what they last showed.
        if (bean.publicizeTimes != null) {
            ImageView imageView = ViewUtils.findView(headerView, R.id.image);
            TextView titleTv = ViewUtils.findView(headerView, R.id.title);
            TextView timeTitleTv = ViewUtils.findView(headerView, R.id.times_title);
            TextView spliceTv = ViewUtils.findView(headerView, R.id.splice_title);
            TextView hightTv = ViewUtils.findView(headerView, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
            TextView codeTv = ViewUtils.findView(headerView, R.id.code_prize);
            TextView endTimeTv = ViewUtils.findView(headerView, R.id.header_title);
            ImageLoader.display(activity, bean.publicizeTimes.imageUrl, imageView, 6);
            titleTv.setText(bean.publicizeTimes.itemTitle);
            spliceTv.setText(bean.publicizeTimes.spliceTitle);
            hightTv.setText(bean.publicizeTimes.highlightText);
            timeTitleTv.setText(bean.publicizeTimes.timesTitle);
            // The end time is reformatted to its time-of-day part and followed by the text saying
            // the draw was made on the hour.
            String timeStr = DateUtils.convertPattern(bean.publicizeTimes.activityEndTime, DateUtils.FULL_PATTERN, DateUtils.TIME_PATTERN) + "整点已开奖";
            endTimeTv.setText(timeStr);
            CircleImageView circleImageView = ViewUtils.findView(headerView, com.tencent.qcloud.tuikit.tuichat.R.id.avatar);
            ImageLoader.loadAvatar(activity, bean.publicizeTimes.userLogo, circleImageView);
            StringBuilder builder = new StringBuilder();
            // Names longer than five characters are cut to the first four plus an ellipsis. A
            // seven-character name shows four characters and "…", while a five-character name is
            // shown whole. An empty name leaves only the code text.
            if (!TextUtils.isEmpty(bean.publicizeTimes.userName)) {
                if (bean.publicizeTimes.userName.length() > 5) {
                    builder.append(bean.publicizeTimes.userName.substring(0, 4));
                    builder.append("…");
                } else {
                    builder.append(bean.publicizeTimes.userName);
                }
            }
            builder.append(" 中奖码: ");
            builder.append(bean.publicizeTimes.code);
            codeTv.setText(builder.toString());
        }

        if (bean.allTimes != null) {
            bindAllTimes(bean.allTimes);
        }

        // Row count of this response, or 1 when the list is null. It sets the height of the times
        // container.
        int timeSize = 1;
        if (bean.nextTimesList != null) {
            timeSize = bean.nextTimesList.size();
        }

        // 1 row gives 400dp, 2 give 505dp, 3 give 610dp, and 4 or more give 645dp. An empty list
        // matches no branch and leaves the height as it was.
        if (timeSize == 1) {
            timesContainer.getLayoutParams().height = ViewUtils.dpToPx(activity, 400);
        } else if (timeSize == 2) {
            timesContainer.getLayoutParams().height = ViewUtils.dpToPx(activity, 505);
        } else if (timeSize == 3) {
            timesContainer.getLayoutParams().height = ViewUtils.dpToPx(activity, 610);
        } else if (timeSize >= 4) {
            timesContainer.getLayoutParams().height = ViewUtils.dpToPx(activity, 645);
        }
        // A page shorter than the page size of 5 must be the last one, so load-more is turned off.
        // Example: a first page of 3 rounds disables it at once.
        if (timeSize < 5) {
            refreshLayout.setEnableLoadMore(false);
        }
        bindCountdown(bean);
    }

    /**
     * Compares year and day-of-year of the local clock with the target draw time. The same day
     * starts a countdown; the next day shows "tomorrow" with the time; another day of the same
     * year shows month, day and time; another year shows the year pattern. The countdown length
     * uses the stored delay, but the day comparison uses the uncorrected clock.
     */
    public final void bindCountdown(LiveLotteryPreviewBean bean) {
        if (!TextUtils.isEmpty(bean.nextTime)) {
            long time = DateUtils.parseToMillis(bean.nextTime, DateUtils.FULL_PATTERN);
            long systemDiff = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
            long countTime = time - System.currentTimeMillis() + systemDiff;
            Calendar nowCalendar = Calendar.getInstance();
            int curYear = nowCalendar.get(Calendar.YEAR);
            int curDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
            nowCalendar.setTimeInMillis(time);
            int targetYear = nowCalendar.get(Calendar.YEAR);
            int targetDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
            if (curYear == targetYear) {
                if (curDay == targetDay) {
                    countdownView.setVisibility(View.VISIBLE);
                    DynamicConfig config = new DynamicConfig.Builder()
                            .setShowHour(true)
                            .setShowMinute(true)
                            .setShowSecond(true).build();
                    countdownView.dynamicShow(config);
                    tipsView.setVisibility(View.GONE);
                    countdownView.start(countTime);
                } else {
                    // Day-of-year difference within one year. A draw on day 1 of the next year
                    // takes the year branch above, not this one. A target earlier in the year
                    // gives a negative diff and also falls to the month-day format.
                    int diff = targetDay - curDay;
                    if (diff == 1) {
                        String timeText = DateUtils.formatMillis(time, DateUtils.TIME_PATTERN);
                        tipsView.setText("明天" + timeText + "开奖");
                        countdownView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                    } else {
                        String timeText = DateUtils.formatMillis(time, DateUtils.MONTH_DAY_TIME_PATTERN);
                        tipsView.setText(timeText + "开奖");
                        countdownView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                String timeText = DateUtils.formatMillis(time, DateUtils.YEAR_MINUTE_PATTERN);
                tipsView.setText(timeText + "开奖");
                countdownView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no next draw time, the tips view shows whatever text it last held.
            countdownView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rewrites allTimes in place, then builds the timeline adapter. The loop counts done rounds
     * (status 2) and remaining rounds (status 0), and records the last current round (status 1).
     * It sets the last round's dayofMax to 23:59:59 of its start day and moves the first round's
     * start to midnight. Each later round gets the previous round's end as pastEndTime and a
     * negative left margin chosen by the previous status. updateHeader calls this only with a
     * non-null list, which allTimes.size() below needs.
     */
    public final void bindAllTimes(List<LiveLotteryActivityBean.AllTimesDTO> allTimes) {
        int doneCount = 0;
        int leaveTimes = 0;
        if (allTimes != null) {
            int size = allTimes.size();
            for (int k = 0; k < size; k++) {
                LiveLotteryActivityBean.AllTimesDTO actItem = allTimes.get(k);
                if (actItem.status == 2) {
                    doneCount++;
                }
                if (actItem.status == 0) {
                    leaveTimes++;
                }
                if (actItem.status == 1) {
                    currentIndex = k;
                }
                if (k == (size - 1)) {
                    String dayTimeStr = DateUtils.convertPattern(actItem.activityStartTime, DateUtils.FULL_PATTERN, DateUtils.DATE_PATTERN);
                    actItem.dayofMax = DateUtils.parseToMillis(dayTimeStr + " 23:59:59", DateUtils.FULL_PATTERN);
                }
                if (k == 0) {
                    String dayTimeStr = DateUtils.convertPattern(actItem.activityStartTime, DateUtils.FULL_PATTERN, DateUtils.DATE_PATTERN);
                    actItem.activityStartTime = dayTimeStr + " 00:00:00";
                }
                if (k > 0 && k < size) {
                    LiveLotteryActivityBean.AllTimesDTO lastItem = allTimes.get(k - 1);
                    if (lastItem.status == 2) {
                        // The offsets are in dp and pull each item left over its predecessor: -6
                        // after a done round, -10 after a coming one, -17 after a current one.
                        actItem.leftOffset = -6;
                    }
                    if (lastItem.status == 0) {
                        actItem.leftOffset = -10;
                    }
                    if (lastItem.status == 1) {
                        actItem.leftOffset = -17;
                    }
                    actItem.pastEndTime = lastItem.activityEndTime;
                }
            }
        }
        // Each layout gets the screen width less 3dp, less 20dp margins on both sides and an 18dp
        // first-item offset. Each done round then costs 15dp and each remaining round 12dp. The
        // fixed end widths shrink as rounds are added: 72dp, 48dp, 35dp and 26dp for 2 to 5
        // rounds.
        int screenWidth = ViewUtils.screenWidth(activity) - ViewUtils.dpToPx(activity, 3);
        int marginValue = ViewUtils.dpToPx(activity, 20);
        int offsetFirst = ViewUtils.dpToPx(activity, 18);
        int doneSize = ViewUtils.dpToPx(activity, 15);
        int leaveSize = ViewUtils.dpToPx(activity, 12);
        // An empty list matches none of the branches below and keeps the widths from the previous
        // call.
        int totalSize = allTimes.size();
        if (totalSize == 1) {
            // One round splits the space evenly. At 3 px per dp on a 1080px screen: 1071 − 120 −
            // 54 = 897, and 897 / 2 = 448 px for each bar.
            firstItemWidth = (screenWidth - marginValue * 2 - offsetFirst) / 2;
            lastItemWidth = firstItemWidth;
        }
        if (totalSize == 2) {
            int lastWidth = ViewUtils.dpToPx(activity, 72);
            int firstWidth = lastWidth;
            firstItemWidth = firstWidth;
            lastItemWidth = lastWidth;
            middleItemWidth = screenWidth - marginValue * 2 - offsetFirst - doneSize * doneCount - leaveSize * leaveTimes - firstItemWidth - lastItemWidth;
        }
        if (totalSize == 3) {
            int lastWidth = ViewUtils.dpToPx(activity, 48);
            int firstWidth = lastWidth;
            firstItemWidth = firstWidth;
            lastItemWidth = lastWidth;
            // Example at 3 px per dp with 1 done, 1 current and 1 coming round: 1071 − 120 − 54 −
            // 45 − 36 − 144 − 144 = 528, so each middle bar is 264 px.
            middleItemWidth = (screenWidth - marginValue * 2 - offsetFirst - doneSize * doneCount - leaveSize * leaveTimes - firstItemWidth - lastItemWidth) / 2;
        }
        if (totalSize == 4) {
            int lastWidth = ViewUtils.dpToPx(activity, 35);
            int firstWidth = lastWidth;
            firstItemWidth = firstWidth;
            lastItemWidth = lastWidth;
            middleItemWidth = (screenWidth - marginValue * 2 - offsetFirst - doneSize * doneCount - leaveSize * leaveTimes - firstItemWidth - lastItemWidth) / 3;
        }
        if (totalSize == 5) {
            int lastWidth = ViewUtils.dpToPx(activity, 26);
            int firstWidth = lastWidth;
            firstItemWidth = firstWidth;
            lastItemWidth = lastWidth;
            middleItemWidth = (screenWidth - marginValue * 2 - offsetFirst - doneSize * doneCount - leaveSize * leaveTimes - firstItemWidth - lastItemWidth) / 4;
        }
        // More than five rounds size the bars as if exactly five were visible, with two done and
        // two remaining. The rest are reached by scrolling the list.
        if (totalSize > 5) {
            firstItemWidth = ViewUtils.dpToPx(activity, 26);
            lastItemWidth = firstItemWidth;
            middleItemWidth = (screenWidth - marginValue * 2 - offsetFirst - doneSize * 2 - leaveSize * 2) / 4;
        }
        TelnetorAdapter headerTimesAdapter = new TelnetorAdapter(R.layout.item_times_layout) {
            public void bindItem(BaseViewHolder holder, LiveLotteryActivityBean.AllTimesDTO item) {
                TextView greenTv = holder.getView(R.id.text);
                TextView orangeTv = holder.getView(R.id.text2);
                ImageView logoView = holder.getView(R.id.icon);
                ProgressBar currentProgress = holder.getView(R.id.progressBar);
                ProgressBar nextDayProgress = holder.getView(R.id.next_progressBar);
                int index = holder.getAbsoluteAdapterPosition();
                // Only the item at position 0 uses the full progress drawable.
                if (index > 0) {
                    currentProgress.setProgressDrawable(activity.getDrawable(R.drawable.progress_bg));
                } else {
                    currentProgress.setProgressDrawable(activity.getDrawable(R.drawable.progress_bg_full));
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                int itemCount = getItemCount();
                // A single item gets the 20dp margin on both sides. Otherwise the first item gets
                // it on the left, the last on the right, and every item after the first starts at
                // its computed negative leftOffset.
                if (itemCount == 1) {
                    lp.leftMargin = marginValue;
                    lp.rightMargin = marginValue;
                } else {
                    if (index == 0) {
                        lp.leftMargin = marginValue;
                        lp.rightMargin = 0;
                    } else if (index == getItemCount() - 1) {
                        lp.leftMargin = ViewUtils.dpToPx(activity, item.leftOffset);
                        lp.rightMargin = marginValue;
                    } else {
                        lp.leftMargin = ViewUtils.dpToPx(activity, item.leftOffset);
                        lp.rightMargin = 0;
                    }
                }
                // The first bar takes firstItemWidth and the others take middleItemWidth. Only the
                // last item also shows the next-day bar at lastItemWidth. A single item shows both
                // bars at the equal first and last widths.
                if (totalSize > 1) {
                    if (index == 0) {
                        currentProgress.getLayoutParams().width = firstItemWidth;
                    } else if (index == getItemCount() - 1) {
                        currentProgress.getLayoutParams().width = middleItemWidth;
                        nextDayProgress.getLayoutParams().width = lastItemWidth;
                    } else {
                        currentProgress.getLayoutParams().width = middleItemWidth;
                    }
                    if (index == getItemCount() - 1) {
                        nextDayProgress.setVisibility(View.VISIBLE);
                        currentProgress.setVisibility(View.VISIBLE);
                    } else {
                        currentProgress.setVisibility(View.VISIBLE);
                        nextDayProgress.setVisibility(View.GONE);
                    }
                } else {
                    currentProgress.getLayoutParams().width = firstItemWidth;
                    nextDayProgress.getLayoutParams().width = lastItemWidth;
                    nextDayProgress.setVisibility(View.VISIBLE);
                    currentProgress.setVisibility(View.VISIBLE);
                }
                // Fills the bars from the current time and the item's times, both adjusted in the
                // loop above.
                updateProgress(currentProgress, nextDayProgress, item);
                String endTimeStr = DateUtils.convertPattern(item.activityEndTime, DateUtils.FULL_PATTERN, DateUtils.TIME_PATTERN);
                RelativeLayout.LayoutParams ip = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                // Coming rounds get a 12dp icon and green time. The current round gets a 24dp icon
                // spilling 4dp each side and orange time. Any other status is shown as done with a
                // 15dp icon.
                if (item.status == 0) {
                    greenTv.setText(endTimeStr);
                    orangeTv.setVisibility(View.GONE);
                    greenTv.setVisibility(View.VISIBLE);
                    ip.topMargin = ViewUtils.dpToPx(activity, 4);
                    ip.width = ViewUtils.dpToPx(activity, 12);
                    ip.height = ViewUtils.dpToPx(activity, 12);
                    ip.leftMargin = 0;
                    ip.rightMargin = 0;
                    logoView.setImageResource(R.drawable.ic_status_coming);
                } else if (item.status == 1) {
                    orangeTv.setText(endTimeStr);
                    greenTv.setVisibility(View.GONE);
                    orangeTv.setVisibility(View.VISIBLE);
                    ip.topMargin = ViewUtils.dpToPx(activity, 0);
                    ip.width = ViewUtils.dpToPx(activity, 24);
                    ip.height = ViewUtils.dpToPx(activity, 24);
                    ip.leftMargin = ViewUtils.dpToPx(activity, -4);
                    ip.rightMargin = ViewUtils.dpToPx(activity, -4);
                    logoView.setImageResource(R.drawable.ic_status_dealing);
                } else {
                    greenTv.setText(endTimeStr);
                    greenTv.setVisibility(View.VISIBLE);
                    orangeTv.setVisibility(View.GONE);
                    ip.topMargin = ViewUtils.dpToPx(activity, 2);
                    ip.width = ViewUtils.dpToPx(activity, 15);
                    ip.height = ViewUtils.dpToPx(activity, 15);
                    ip.leftMargin = 0;
                    ip.rightMargin = 0;
                    logoView.setImageResource(R.drawable.ic_status_done);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveLotteryActivityBean.AllTimesDTO) item);
            }
        };
        // The custom scroller aligns the target item's start with the list's start and moves at
        // 150 ms per inch of scroll.
        final LinearLayoutManager horizontalManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart - viewStart);
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 150f / displayMetrics.densityDpi;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        headerTimesList.setLayoutManager(horizontalManager);
        headerTimesList.setAdapter(headerTimesAdapter);
        headerTimesAdapter.setItems(allTimes);
        // Only a list longer than five rounds scrolls toward the current round. The scroll is
        // posted to run 200 ms after the items are set.
        if (totalSize > 5) {
            headerTimesList.postDelayed(() -> scrollToCurrent(horizontalManager), 200L);
        }
    }

    /**
     * The current bar shows how far now, corrected by the stored delay, is between the round's
     * start and end. The start is the previous round's end when pastEndTime is set, else the
     * round's own start. Example: start 12:00, end 14:00 and now 13:30 give 90 / 120 = 75.
     */
    public final void updateProgress(ProgressBar currentProgress, ProgressBar nextDayProgress, LiveLotteryActivityBean.AllTimesDTO item) {
        long systemDiff = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        long now = System.currentTimeMillis() - systemDiff;
        long startTime;
        if (!TextUtils.isEmpty(item.pastEndTime)) {
            startTime = DateUtils.parseToMillis(item.pastEndTime, DateUtils.FULL_PATTERN);
        } else {
            startTime = DateUtils.parseToMillis(item.activityStartTime, DateUtils.FULL_PATTERN);
        }
        long endTime = DateUtils.parseToMillis(item.activityEndTime, DateUtils.FULL_PATTERN);
        // A time exactly equal to endTime satisfies neither comparison and shows 0.
        if (now > endTime) {
            currentProgress.setProgress(100);
        } else if (now > startTime && now < endTime) {
            int rate = (int) (((float) (now - startTime) / ((float) (endTime - startTime))) * 100);
            currentProgress.setProgress(rate);
        } else {
            currentProgress.setProgress(0);
        }
        // Only the last round has dayofMax set, so only it fills the next-day bar over the rest of
        // its day. Example: end 20:00, dayofMax 23:59:59 and now 22:00 give 7200 / 14399 ≈ 50.
        // Before the end the ratio is negative, and ProgressBar clamps it to 0.
        if (item.dayofMax > 0) {
            int nextDayRate = (int) (((float) (now - endTime) / ((float) (item.dayofMax - endTime))) * 100);
            nextDayProgress.setProgress(nextDayRate);
        }
    }

    private void scrollToCurrent(LinearLayoutManager horizontalManager) {
        // Puts the item two places before the current one at the left edge, shifted left by a
        // third of a middle bar. A currentIndex of 6 places item 4 at the edge.
        horizontalManager.scrollToPositionWithOffset(currentIndex - 2, -middleItemWidth / 3);
    }

    public void finishRefresh() {
        // Checked because refreshLayout is only assigned once setupView has run.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }
}
