/*
 * Shows the prize dialog of a live-stream lottery. The header shows one time slot picked from the
 * JSON in the "dataJson" argument, and a horizontal list draws every slot as a segment on a
 * progress timeline. setupData writes into the views that setupView looks up, so those views must
 * exist first. setupData picks the slot for the header, then setupTimeList changes fields on the
 * slots and sizes the segments from the dialog width and the slot states. It then binds the
 * adapter, whose rows call updateProgress to fill each segment from a clock corrected by a stored
 * delay.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.view.text.R;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * 直播------奖品---弹窗
 */
public class LiveLotteryDialog3 extends BaseDialogFragment {

    public TextView actionButton;
    public ImageView imageView;
    public TextView commentView;
    public TextView subtitleView;
    public TextView highlightView;
    public ImageView closeView;
    public TextView titleView;
    /**
     * Cancelled in dismiss if it has been set; no code in this class assigns it.
     */
    public CountDownTimer countDownTimer = null;
    public RecyclerView timeRecyclerView;
    /**
     * Segment widths in pixels, set in setupTimeList and read by the adapter when it binds each
     * row. A width is left untouched for slot counts that don't assign it, for example middleWidth
     * when there is one slot.
     */
    public int firstWidth, middleWidth, lastWidth;
    /**
     * Position of the last slot with status 1, found in setupTimeList. It stays 0 when no slot has
     * that status, and it is used to scroll the list when there are more than five slots.
     */
    public int currentIndex = 0;

    @Override
    public int getDialogWidth() {
        // setupTimeList builds its width budget from the same 285dp, so the segment sizes must
        // change along with this value.
        return ViewUtils.dp2px(activity, 285);
    }

    @Override
    public int getDialogId() {
        return 2131493458;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle bd = getArguments();
        // The comment text is optional; it is shown with a prefix only when it is not empty.
        String config = bd.getString("commentText");
        LiveLotteryActivityBean model = JsonUtils.fromJson(bd.getString("dataJson"), LiveLotteryActivityBean.class);
        LiveLotteryActivityBean.AllTimesDTO times = null;

        if (model.allTimes != null) {
            // The loop does not stop at the first match, so if several slots have status 1 the
            // last of them is picked.
            for (LiveLotteryActivityBean.AllTimesDTO v : model.allTimes) {
                if (v.status == 1)
                    times = v;
            }
            // With no status 1 slot the header falls back to the final slot. An empty or missing
            // list leaves times null, and bindHeader then does nothing.
            if (times == null && !model.allTimes.isEmpty()) {
                int c = model.allTimes.size();
                times = model.allTimes.get(c - 1);
            }
        }

        bindHeader(times);
        // The chosen slot, which may be null, is stored on the button's tag so the click listener
        // can read it back from the view.
        actionButton.setTag(times);

        if (!TextUtils.isEmpty(config)) {
            commentView.setText("发布评论:" + config);
        }
        setupTimeList(model);
    }

    @Override
    public void setupView(View rootView, Bundle savedInstantState) {
        imageView = ViewUtils.findView(rootView, R.id.image);
        titleView = ViewUtils.findView(rootView, R.id.title);
        subtitleView = ViewUtils.findView(rootView, 2131300833);
        highlightView = ViewUtils.findView(rootView, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        actionButton = ViewUtils.findView(rootView, R.id.button);
        closeView = ViewUtils.findView(rootView, R.id.ivChannel);
        timeRecyclerView = ViewUtils.findView(rootView, R.id.rv);
        commentView = ViewUtils.findView(rootView, 2131297214);

        // Listeners are attached only if onClickListener is already set when the views are looked
        // up; a listener set afterwards is not wired here.
        if (onClickListener != null) {
            actionButton.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    public final void bindHeader(LiveLotteryActivityBean.AllTimesDTO createTime) {
        if (createTime == null)
            return;
        ImageLoader.loadImage(activity, createTime.imageUrl, imageView, 6);
        titleView.setText(createTime.itemTitle);
        subtitleView.setText(createTime.title);
        highlightView.setText(createTime.highlightText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void scrollToCurrent(LinearLayoutManager layoutManager) {
        // Puts the row two places before the current slot at the left edge, shifted left by a
        // third of a middle segment, so the current slot sits near the middle of the visible rows.
        layoutManager.scrollToPositionWithOffset(currentIndex - 2, -(middleWidth / 3));
    }

    /**
     * Changes the slot objects in place before binding them: it normalizes times, sets left
     * offsets and previous end times, then derives segment widths from the slot count and how many
     * slots are in each state.
     */
    public final void setupTimeList(LiveLotteryActivityBean createTime) {
        // stepUpCount counts status 2 slots and ie counts status 0 slots. Their icon widths (15dp
        // and 12dp in the adapter) are taken out of the space left for segments.
        int stepUpCount = 0;
        int height = 17;
        int mh = 2;
        int ie = 0;
        if (createTime.allTimes != null) {
            int size = createTime.allTimes.size();
            for (int i = 0; i < size; i++) {
                LiveLotteryActivityBean.AllTimesDTO time = createTime.allTimes.get(i);
                if (time.status == 2)
                    stepUpCount += 1;
                if (time.status == 0)
                    ie += 1;
                if (time.status == 1) {
                    currentIndex = i;
                }
                // Only the last slot gets dayofMax, set to 23:59:59 on the date it starts. For
                // example, a last slot starting at 20:00 gets the end of that same day, and its
                // trailing bar fills up to that point.
                if (i == size - 1) {
                    String hTime = DateUtils.convertFormat(time.activityStartTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE) + " 23:59:59";
                    long dayMaxTime = DateUtils.toMillis(hTime, DateUtils.PATTERN_DATE_TIME);
                    time.dayofMax = dayMaxTime;
                }
                // The first slot's start moves to midnight of its date, so its segment measures
                // from the start of the day.
                if (i == 0) {
                    time.activityStartTime = DateUtils.convertFormat(time.activityStartTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE) + " 00:00:00";
                }

                // The second check always holds here. Every later slot overlaps the previous
                // slot's icon by a margin chosen from that slot's status, and pastEndTime makes
                // its segment start where the previous slot ended.
                if (i > 0 && i < size) {
                    LiveLotteryActivityBean.AllTimesDTO pre = createTime.allTimes.get(i - 1);
                    if (pre.status == 2) {
                        time.leftOffset = -6;
                    }
                    if (pre.status == 0) {
                        time.leftOffset = -10;
                    }
                    if (pre.status == 1) {
                        time.leftOffset = -17;
                    }
                    time.pastEndTime = pre.activityEndTime;
                }
            }
        }

        // The budget is 280dp. inneroffsetltWidth reserves 18dp of margin on each side plus
        // another 18dp.
        int parentWidth = ViewUtils.dp2px(activity, 285) - ViewUtils.dp2px(activity, 5);
        int offsetDp = ViewUtils.dp2px(activity, 18);
        int timeWidth = ViewUtils.dp2px(activity, 18);
        int checkWidth = ViewUtils.dp2px(activity, 15);
        int ieWidth = ViewUtils.dp2px(activity, 12);
        int inneroffsetltWidth = offsetDp * 2 + timeWidth;
        int timeSizes = createTime.allTimes == null ? 0 : createTime.allTimes.size();
        // For one slot, the first and last bars share what is left after the margins: (280 - 54) /
        // 2 gives about 113dp each.
        if (timeSizes == 1) {
            int width = (parentWidth - inneroffsetltWidth) / mh;
            firstWidth = width;
            lastWidth = width;
        }
        // For two slots the outer bars are fixed at 50dp. middleWidth takes everything left after
        // the icons, although only the last row has a middle-width bar.
        if (timeSizes == 2) {
            int width = ViewUtils.dp2px(activity, 50);
            firstWidth = width;
            lastWidth = width;
            int width1 = parentWidth - inneroffsetltWidth - (checkWidth * stepUpCount) - (ieWidth * ie);
            int width2 = width1 - firstWidth - lastWidth;
            middleWidth = width2;
        }
        // For three slots, for example with one status 2 and one status 0: 280 - 54 - 15 - 12 - 34
        // - 34 leaves 131dp, so each of the two middle bars gets about 65dp (computed in pixels).
        if (timeSizes == 3) {
            int add = ViewUtils.dp2px(activity, 34);
            firstWidth = add;
            lastWidth = add;
            int add2 = parentWidth - inneroffsetltWidth - (checkWidth * stepUpCount) - (ieWidth * ie) - firstWidth - lastWidth;
            middleWidth = add2 / 2;
        }
        // mh + 2 is 4: with 17dp outer bars, the rest is split among three middle bars.
        if (timeSizes == mh + 2) {
            int add = ViewUtils.dp2px(activity, height);
            firstWidth = add;
            lastWidth = add;
            int add2 = parentWidth - inneroffsetltWidth - (checkWidth * stepUpCount) - (ieWidth * ie) - firstWidth - lastWidth;
            middleWidth = add2 / 3;
        }
        // For five slots the rest is split among four middle bars.
        if (timeSizes == 5) {
            int add = ViewUtils.dp2px(activity, height);
            firstWidth = add;
            lastWidth = add;
            int add2 = parentWidth - inneroffsetltWidth - (checkWidth * stepUpCount) - (ieWidth * ie) - firstWidth - lastWidth;
            middleWidth = add2 / 4;
        }

        // Beyond five slots, the budget assumes two status 2 and two status 0 icons and divides by
        // four, so only part of the list fits and it scrolls.
        if (timeSizes > 5) {
            firstWidth = ViewUtils.dp2px(activity, height);
            lastWidth = firstWidth;
            middleWidth = (parentWidth - inneroffsetltWidth - (checkWidth * mh) - (ieWidth * mh)) / 4;
        }

        TelnetorAdapter adapter = new TelnetorAdapter(2131493474) {
            public void bindItem(BaseViewHolder helper, LiveLotteryActivityBean.AllTimesDTO item) {
                TextView textView = helper.getView(R.id.text);
                TextView currentText = helper.getView(R.id.text2);
                ImageView imageView = helper.getView(R.id.icon);
                ProgressBar progressBar = helper.getView(2131299922);
                ProgressBar progressBar2 = helper.getView(2131299923);
                int index = helper.getAbsoluteAdapterPosition();

                // The first row uses a different progress drawable from all the later rows.
                if (index > 0) {
                    progressBar.setProgressDrawable(activity.getDrawable(2131231881));
                } else {
                    progressBar.setProgressDrawable(activity.getDrawable(2131231880));
                }

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

                // A lone row gets 18dp on both sides. The first row gets only the left margin, and
                // every later row uses its leftOffset to overlap its neighbour.
                if (getItemCount() == 1) {
                    layoutParams.leftMargin = offsetDp;
                    layoutParams.rightMargin = offsetDp;
                } else if (index == 0) {
                    layoutParams.leftMargin = offsetDp;
                    layoutParams.rightMargin = 0;
                } else if (index == getItemCount() - mh + 1) {
                    layoutParams.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                    layoutParams.rightMargin = offsetDp;
                } else {
                    layoutParams.leftMargin = ViewUtils.dp2px(activity, item.leftOffset);
                    layoutParams.rightMargin = 0;
                }

                // With several rows, the first row's bar gets firstWidth and later rows get
                // middleWidth. Only the last row shows the second bar at lastWidth.
                if (timeSizes > 1) {
                    if (index == 0) {
                        progressBar.getLayoutParams().width = firstWidth;
                    } else if (index == getItemCount() - mh + 1) {
                        progressBar.getLayoutParams().width = middleWidth;
                        progressBar2.getLayoutParams().width = lastWidth;
                    } else {
                        progressBar.getLayoutParams().width = middleWidth;
                    }

                    if (index == getItemCount() - mh + 1) {
                        progressBar2.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar2.setVisibility(View.GONE);
                    }
                } else {
                    // A single slot shows both bars: firstWidth leading up to its icon and
                    // lastWidth running toward the end of the day.
                    progressBar.getLayoutParams().width = firstWidth;
                    progressBar2.getLayoutParams().width = lastWidth;
                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Progress is computed each time a row is bound, so it reflects the clock at bind
                // time.
                updateProgress(progressBar, progressBar2, item);

                // The label shows the slot's end time converted to the display pattern.
                String seconds = DateUtils.convertFormat(item.activityEndTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DISPLAY);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Status 0 shows the plain label and a 12dp icon pushed down 4dp.
                if (item.status == 0) {
                    textView.setText(seconds);
                    currentText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);

                    imageParams.topMargin = ViewUtils.dp2px(activity, 4);
                    imageParams.width = ViewUtils.dp2px(activity, 12);
                    imageParams.height = ViewUtils.dp2px(activity, 12);
                    imageParams.leftMargin = 0;
                    imageParams.rightMargin = 0;
                    imageView.setImageResource(2131231868);

                } else if (item.status == 1) {
                    //抢购时间
                    currentText.setText(seconds);
                    // Status 1 shows the other label view and a 24dp icon whose -4dp side margins
                    // let it spread past its slot.
                    textView.setVisibility(View.GONE);
                    currentText.setVisibility(View.VISIBLE);
                    imageParams.topMargin = ViewUtils.dp2px(activity, 0);
                    imageParams.width = ViewUtils.dp2px(activity, 24);
                    imageParams.height = ViewUtils.dp2px(activity, 24);
                    imageParams.leftMargin = ViewUtils.dp2px(activity, -4);
                    imageParams.rightMargin = ViewUtils.dp2px(activity, -4);
                    imageView.setImageResource(2131231873);

                } else {
                    //抢购时间
                    textView.setText(seconds);
                    textView.setVisibility(View.VISIBLE);
                    currentText.setVisibility(View.GONE);
                    // Any other status gets a 15dp icon pushed down 2dp (mh).
                    imageParams.topMargin = ViewUtils.dp2px(activity, mh);
                    imageParams.width = ViewUtils.dp2px(activity, 15);
                    imageParams.height = ViewUtils.dp2px(activity, 15);
                    imageParams.leftMargin = 0;
                    imageParams.rightMargin = 0;
                    imageView.setImageResource(2131231871);

                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveLotteryActivityBean.AllTimesDTO) item);
            }
        };

        // This smooth scroll override changes only speed and alignment; the initial jump in
        // scrollToCurrent does not go through it.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // LinearSmoothScroller reads this as milliseconds per pixel, so the scroll
                        // takes 150ms per inch at any screen density.
                        return 150f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Returning boxStart - viewStart always lines the target row's start up
                        // with the list's start, whatever the snap preference.
                        return boxStart - viewStart;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        timeRecyclerView.setLayoutManager(layoutManager);
        timeRecyclerView.setAdapter(adapter);
        // adapter.setItems receives the slots already changed by the loop above, including
        // dayofMax, leftOffset and pastEndTime.
        adapter.setItems(createTime.allTimes);

        // The jump to the current slot only happens when the list can overflow. It runs 200ms
        // after posting, on the list's own message queue.
        if (timeSizes > 5) {
            timeRecyclerView.postDelayed(() -> {
                scrollToCurrent(layoutManager);
            }, 200);
        }
    }

    /**
     * Fills the main bar with the share of time elapsed between the segment start and the slot
     * end, and for the last slot fills the second bar toward the end of the day.
     */
    public final void updateProgress(ProgressBar view, ProgressBar v2, LiveLotteryActivityBean.AllTimesDTO item) {
        // The stored delay is taken off the device clock; it defaults to 0 when nothing is stored.
        long systemDelay = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        long currentTime = System.currentTimeMillis() - systemDelay;
        long startTime = 0L;
        // A segment starts where the previous slot ended. Only the first slot, which has no
        // pastEndTime, uses its own start, moved to midnight earlier.
        if (!TextUtils.isEmpty(item.pastEndTime)) {
            startTime = DateUtils.toMillis(item.pastEndTime, DateUtils.PATTERN_DATE_TIME);
        } else {
            startTime = DateUtils.toMillis(item.activityStartTime, DateUtils.PATTERN_DATE_TIME);
        }
        long end = DateUtils.toMillis(item.activityEndTime, DateUtils.PATTERN_DATE_TIME);

        long dayofMax = item.dayofMax;

        // Example: a start of 10:00, an end of 12:00 and a corrected time of 11:00 give (1h / 2h)
        // * 100 = 50. Times after the end give 100, and times at or before the start, or exactly
        // at the end, give 0.
        if (currentTime > end) {
            view.setProgress(100);
        } else if (currentTime > startTime && currentTime < end) {
            view.setProgress((int) ((currentTime - startTime) * 1f / (end - startTime) * 100));
        } else {
            view.setProgress(0);
        }

        // Only the last slot has dayofMax set. The value is negative until the slot's end time
        // passes, then rises toward 100 at 23:59:59.
        if (dayofMax > 0) {
            v2.setProgress((int) ((currentTime - end) * 1f / (dayofMax - end) * 100));
        }
    }
}
