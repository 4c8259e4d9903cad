/*
 * Shows a lottery dialog that reads an activity from the "dataJson" argument and fills a prize
 * header from one of its time slots. It also lays the slots out as a horizontal timeline of nodes
 * joined by progress bars. setupData picks the slot for the header and then calls setupTimeline,
 * which derives per-slot offsets and end-of-day bounds, writes bar widths into the firstBarWidth,
 * middleBarWidth and lastBarWidth fields and binds an adapter whose items read those widths and
 * call updateProgress. onStart runs a five-second countdown on the claim button that clicks it at
 * the end; dismiss cancels that timer.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityBean.AllTimesDTO;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.DateUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class LiveLotteryDialog1 extends BaseDialogFragment {

    public RecyclerView recyclerView;
    /**
     * Kept so a restarted countdown or dismiss can cancel the running timer; null until onStart
     * first starts one.
     */
    public CountDownTimer countDownTimer = null;


    public TextView titleView;
    public ImageView productImage;
    public TextView subtitleView;
    public TextView highlightView;
    public TextView claimButton;
    public ImageView closeButton;
    /**
     * Pixel widths set by setupTimeline before the adapter is filled and read on every bind;
     * middleBarWidth stays 0 when there is a single slot.
     */
    public int firstBarWidth, lastBarWidth, middleBarWidth;
    /**
     * Index of the last slot with status 1, used only to scroll long timelines; stays 0 when no
     * slot has that status.
     */
    public int currentIndex = 0;

    @Override
    public void setupData(Bundle savedInstanceState) {
        // The caller must pass the activity as JSON under "dataJson".
        String json = getArguments().getString("dataJson");
        LiveLotteryActivityBean activityInfo = JsonUtils.fromJson(json, LiveLotteryActivityBean.class);
        // The header prefers a slot with status 1. The loop does not break, so the last such slot
        // wins, and when none exists the last slot in the list is shown. A null or empty list
        // leaves the header unbound.
        if (activityInfo.allTimes != null && !activityInfo.allTimes.isEmpty()) {
            AllTimesDTO dto = null;
            for (AllTimesDTO allTimesDTO : activityInfo.allTimes) {
                if (allTimesDTO.status == 1) {
                    dto = allTimesDTO;
                }
            }
            if (dto == null) {
                int size = activityInfo.allTimes.size();
                AllTimesDTO allTimes = activityInfo.allTimes.get(size - 1);
                bindPrize(allTimes);
            } else {
                bindPrize(dto);
            }
        }


        // Runs even when there are no slots; setupTimeline checks for a null list itself.
        setupTimeline(activityInfo);

    }

    /**
     * Makes one pass over the slots to count them by status and rewrite their timing fields, then
     * sizes the bars from the 285dp dialog width and installs the adapter and a horizontal layout
     * manager.
     */
    public final void setupTimeline(LiveLotteryActivityBean activityInfo) {
        if (activityInfo.allTimes != null) {
            int size = activityInfo.allTimes.size();
            int donwCount = 0;
            int watingCount = 0;
            for (int i = 0; i < size; i++) {
                AllTimesDTO timeDot = activityInfo.allTimes.get(i);
                if (timeDot.status == 2) {
                    donwCount++;
                }
                if (timeDot.status == 0) {
                    watingCount++;
                }
                if (timeDot.status == 1) {
                    currentIndex = i;
                }
                // Only the last slot gets dayofMax: the epoch millis of 23:59:59 on the day of its
                // activityStartTime. updateProgress uses it to fill that slot's trailing bar.
                if (i == size - 1) {
                    timeDot.dayofMax = DateUtils.stringToLong(DateUtils.dateFormat(timeDot.activityStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE) + " 23:59:59", DateUtils.FORMAT_FULL);
                }
                // The first slot's start moves back to midnight of its own day, so a start at
                // 14:30:00 becomes 00:00:00 and its bar measures from the beginning of that day.
                if (i == 0) {
                    timeDot.activityStartTime = DateUtils.dateFormat(timeDot.activityStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE) + " 00:00:00";
                }
                // Each later slot takes a negative left shift in dp chosen by the previous slot's
                // status. It also keeps the previous slot's end time, so its bar fills from there
                // rather than from its own start.
                if (i > 0 && i < size) {
                    AllTimesDTO pastTimeDot = activityInfo.allTimes.get(i - 1);
                    if (pastTimeDot.status == 2) {
                        timeDot.leftOffset = -6;
                    }
                    if (pastTimeDot.status == 0) {
                        timeDot.leftOffset = -10;
                    }
                    if (pastTimeDot.status == 1) {
                        timeDot.leftOffset = -17;
                    }
                    timeDot.pastEndTime = pastTimeDot.activityEndTime;
                }
            }


            // 285dp matches getDialogWidth; the 5dp is taken off as padding before any bar is
            // sized.
            int dialogWidth = ViewUtils.dp2px(activity, 285);
            int emptyPaddingWidth = ViewUtils.dp2px(activity, 5);
            int itemLeftORightMargin = ViewUtils.dp2px(activity, 18);

            // 18, 15 and 12dp match the icon sizes bindItem uses for status 1, status 2 and status
            // 0 nodes.
            int node0Width = ViewUtils.dp2px(activity, 18);

            int doneWidth = ViewUtils.dp2px(activity, 15);
            int waitWidth = ViewUtils.dp2px(activity, 12);

            int totalWidth = dialogWidth - emptyPaddingWidth;


            // Split the width left after margins and nodes among the progress bars
            int count = activityInfo.allTimes.size();
            if (count == 1) {
                // With one slot that single item shows both bars, each half of what is left after
                // the two outer margins and the 18dp node.
                firstBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width) / 2;
                lastBarWidth = firstBarWidth;
            }

            if (count == 2) {
                firstBarWidth = ViewUtils.dp2px(activity, 50);
                lastBarWidth = ViewUtils.dp2px(activity, 50);
                // For 2 to 5 slots the end bars are fixed. The middle width is what remains after
                // the margins, the 18dp node, one node per slot with status 2 or 0 and both end
                // bars, divided by count minus one.
                middleBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width - donwCount * doneWidth - watingCount * waitWidth - firstBarWidth - lastBarWidth);
            }

            if (count == 3) {
                firstBarWidth = ViewUtils.dp2px(activity, 34);
                lastBarWidth = ViewUtils.dp2px(activity, 34);
                // Worked in dp for one slot of each status: 280 − 36 − 18 − 15 − 12 − 68 = 131, so
                // each of the two middle bars gets about 65dp.
                middleBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width - donwCount * doneWidth - watingCount * waitWidth - firstBarWidth - lastBarWidth) / 2;
            }

            if (count == 4) {
                firstBarWidth = ViewUtils.dp2px(activity, 17);
                lastBarWidth = ViewUtils.dp2px(activity, 17);
                middleBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width - donwCount * doneWidth - watingCount * waitWidth - firstBarWidth - lastBarWidth) / 3;
            }

            if (count == 5) {
                firstBarWidth = ViewUtils.dp2px(activity, 17);
                lastBarWidth = ViewUtils.dp2px(activity, 17);
                middleBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width - donwCount * doneWidth - watingCount * waitWidth - firstBarWidth - lastBarWidth) / 4;
            }

            if (count > 5) {
                firstBarWidth = ViewUtils.dp2px(activity, 17);
                lastBarWidth = ViewUtils.dp2px(activity, 17);
                // Beyond five slots the middle width ignores the real counts and the end bars. It
                // assumes two nodes of each small size and divides by 4, so only part of the
                // timeline fits and the list scrolls.
                middleBarWidth = (totalWidth - itemLeftORightMargin * 2 - node0Width - doneWidth * 2 - waitWidth * 2) / 4;
            }


            // Each item is one slot: a node icon, a date label and a progress bar. The last item
            // also shows progressBar2 after its node.
            TelnetorAdapter adapter = new TelnetorAdapter(2131493473) {
                public void bindItem(BaseViewHolder holder, AllTimesDTO timeDot) {
                    TextView textView = holder.getView(R.id.text);
                    TextView currentText = holder.getView(R.id.text2);
                    ImageView icon = holder.getView(R.id.icon);
                    ProgressBar progressBar = holder.getView(R.id.progress);
                    ProgressBar progressBar2 = holder.getView(R.id.progress2);

                    int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();

                    // Only the first item uses the other progress drawable.
                    if (absoluteAdapterPosition > 0) {
                        progressBar.setProgressDrawable(activity.getDrawable(2131231882));
                    } else {
                        progressBar.setProgressDrawable(activity.getDrawable(2131231879));
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

                    // Outer margins go only on the two ends of the list. Every item after the
                    // first is pulled left by the dp leftOffset worked out in setupTimeline.
                    if (getItemCount() == 1) {
                        layoutParams.leftMargin = layoutParams.rightMargin = itemLeftORightMargin;
                    } else {
                        if (absoluteAdapterPosition == 0) {
                            layoutParams.leftMargin = itemLeftORightMargin;
                            layoutParams.rightMargin = 0;
                        } else {
                            if (absoluteAdapterPosition == getItemCount() - 1) {
                                layoutParams.leftMargin = ViewUtils.dp2px(activity, timeDot.leftOffset);
                                layoutParams.rightMargin = itemLeftORightMargin;
                            } else {
                                layoutParams.leftMargin = ViewUtils.dp2px(activity, timeDot.leftOffset);
                                layoutParams.rightMargin = 0;
                            }

                        }
                    }

                    // The first item's bar uses firstBarWidth, every later item's bar uses
                    // middleBarWidth, and only the last item shows progressBar2 at lastBarWidth. A
                    // lone item shows both bars, which for one slot share the same width.
                    if (count > 1) {
                        if (absoluteAdapterPosition == 0) {
                            progressBar.getLayoutParams().width = firstBarWidth;
                        } else {
                            if (absoluteAdapterPosition == getItemCount() - 1) {
                                progressBar.getLayoutParams().width = middleBarWidth;
                                progressBar2.getLayoutParams().width = lastBarWidth;
                            } else {
                                progressBar.getLayoutParams().width = middleBarWidth;
                            }
                        }
                        if (absoluteAdapterPosition == getItemCount() - 1) {
                            progressBar2.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar2.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.getLayoutParams().width = firstBarWidth;
                        progressBar2.getLayoutParams().width = lastBarWidth;
                        progressBar2.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Called after the widths are set, so progress is drawn on the resized bars.
                    updateProgress(progressBar, progressBar2, timeDot);

                    // Every node is labelled with its end time, reformatted.
                    String dateFormat = DateUtils.dateFormat(timeDot.activityEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_SIMPLE_2);

                    RelativeLayout.LayoutParams iconlayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    // Status 0 uses a 12dp icon, status 1 the separate current-time label and an
                    // 18dp icon, and any other status a 15dp icon. These are the same sizes
                    // setupTimeline subtracts when sizing the bars.
                    if (timeDot.status == 0) {
                        textView.setText(dateFormat);
                        currentText.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        iconlayoutParams.topMargin = ViewUtils.dp2px(activity, 4);
                        iconlayoutParams.width = iconlayoutParams.height = ViewUtils.dp2px(activity, 12);
                        icon.setImageResource(2131231868);
                    } else {
                        if (timeDot.status == 1) {
                            currentText.setText(dateFormat);
                            textView.setVisibility(View.GONE);
                            currentText.setVisibility(View.VISIBLE);
                            iconlayoutParams.topMargin = ViewUtils.dp2px(activity, 0);
                            iconlayoutParams.width = iconlayoutParams.height = ViewUtils.dp2px(activity, 18);
                            icon.setImageResource(2131231872);
                        } else {
                            textView.setText(dateFormat);
                            textView.setVisibility(View.VISIBLE);
                            currentText.setVisibility(View.GONE);
                            iconlayoutParams.topMargin = ViewUtils.dp2px(activity, 2);
                            iconlayoutParams.width = iconlayoutParams.height = ViewUtils.dp2px(activity, 15);
                            icon.setImageResource(2131231870);
                        }
                    }

                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    // The casts hold because setItems only ever receives the slot list.
                    bindItem((BaseViewHolder) holder, (AllTimesDTO) item);
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(activity, RecyclerView.HORIZONTAL, false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                    RecyclerView.SmoothScroller smoothScroller =
                            new LinearSmoothScroller(recyclerView.getContext()) {

                                // 返回：滑过1px时经历的时间(ms)。
                                @Override
                                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                    // Milliseconds per pixel: at 480 dpi a pixel takes about 0.31
                                    // ms, so a 1000px scroll lasts roughly 310 ms.
                                    return 150f / displayMetrics.densityDpi;
                                }

                                // Align the target item's start with the start of the list
                                @Override
                                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                                    // The distance ignores snapPreference, so a view starting at
                                    // 120px in a box starting at 0 always moves by −120.
                                    return boxStart - viewStart;

                                }
                            };

                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Items are set after the adapter and layout manager are attached.
            adapter.setItems(activityInfo.allTimes);
            if (count > 5) {
                // Only timelines longer than five slots overflow, so only they scroll. The call
                // runs 200 ms later on the view's queue, after the items are set.
                recyclerView.postDelayed(() -> scrollToCurrent(layoutManager), 200);
            }

        }


    }

    private void scrollToCurrent(LinearLayoutManager layoutManager) {
        // Puts the slot two before the current one at the start, shifted left by a third of a
        // middle bar. For example, currentIndex 6 brings item 4 to the left edge with the current
        // node further right.
        layoutManager.scrollToPositionWithOffset(currentIndex - 2, -middleBarWidth / 3);
    }

    /**
     * Fills the main bar with the elapsed share of the slot's window, which runs from pastEndTime
     * (or the first slot's own start) to activityEndTime. The trailing bar fills toward the end of
     * the last slot's day.
     */
    public final void updateProgress(ProgressBar p1, ProgressBar p2, AllTimesDTO timeDot) {
        // The offset stored under "system_time_delay" (0 when unset) is subtracted from device
        // time before any comparison.
        long delayTime = PrefsUtils.getLong(activity, "system_time_delay", 0L, null);
        long currentTime = System.currentTimeMillis() - delayTime;

        long startTime;
        if (!TextUtils.isEmpty(timeDot.pastEndTime)) {
            startTime = DateUtils.stringToLong(timeDot.pastEndTime, DateUtils.FORMAT_FULL);
        } else {
            startTime = DateUtils.stringToLong(timeDot.activityStartTime, DateUtils.FORMAT_FULL);
        }
        long endTime = DateUtils.stringToLong(timeDot.activityEndTime, DateUtils.FORMAT_FULL);
        // If start is 10:00, end is 12:00 and now is 11:30, the fraction is 90/120 = 0.75, giving
        // progress 75. Before the start the bar shows 0, and after the end it shows 100.
        if (currentTime > endTime) {
            p1.setProgress(100);
        } else {
            if (currentTime > startTime && currentTime < endTime) {
                float v = ((float) (currentTime - startTime)) / ((float) (endTime - startTime));
                p1.setProgress((int) (v * 100));
            } else {
                p1.setProgress(0);
            }
        }
        // Only the last slot has dayofMax above 0. Before its end time the fraction is negative,
        // and past midnight it exceeds 1; ProgressBar clamps both to its 0–100 range.
        if (timeDot.dayofMax > 0) {
            float v2 = ((float) (currentTime - endTime)) / ((float) (timeDot.dayofMax - endTime));
            p2.setProgress((int) (v2 * 100));
        }
    }

    /**
     * A null slot leaves the header as it was; the image is loaded with a corner value of 6.
     */
    public final void bindPrize(AllTimesDTO timesDTO) {
        if (timesDTO == null) {
            return;
        }
        ImageLoader.loadRoundedImage(activity, timesDTO.imageUrl, productImage, 6);
        titleView.setText(timesDTO.itemTitle);
        subtitleView.setText(timesDTO.title);
        highlightView.setText(timesDTO.highlightText);
    }

    @Override
    public int getDialogId() {
        return 2131493456;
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
    public int getDialogWidth() {
        // Must stay equal to the 285dp that setupTimeline uses as the timeline's base width, or
        // the bars no longer fill the row.
        return ViewUtils.dp2px(activity, 285);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        productImage = ViewUtils.findView(view, R.id.image);
        titleView = ViewUtils.findView(view, R.id.title);
        subtitleView = ViewUtils.findView(view, R.id.subtitle);
        highlightView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        claimButton = ViewUtils.findView(view, R.id.claim_button);
        closeButton = ViewUtils.findView(view, R.id.close_button);
        recyclerView = ViewUtils.findView(view, R.id.recycler_view);
        // Claim and close share the caller's listener, which also receives the countdown's
        // automatic click. Without a listener neither button is wired.
        if (onClickListener!=null){
            claimButton.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }


    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling keeps onFinish from clicking the button of a dialog that is already gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    public final void startCountdown() {
        int _second = 5;
        claimButton.setText(String.format("领取抽奖码(%ss)", _second));
        // Cancelling first keeps only one timer running when onStart fires again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks each second for 5 seconds. onTick shows whole seconds left, truncated, so 4999 ms
        // shows 4.
        countDownTimer = new CountDownTimer(_second * 1000, 1000) {
            public void onFinish() {
                // Claims automatically by routing a click through the claim button's listener.
                claimButton.performClick();
            }

            public void onTick(long millisUntilFinished) {
                claimButton.setText(String.format("领取抽奖码(%ss)", millisUntilFinished / 1000));
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts on every onStart, so a dialog that becomes visible again restarts the full 5
        // seconds.
        startCountdown();
    }
}
