/*
 * Shows a full-width, 625dp-high bottom sheet of lottery tasks. setupView binds the views and,
 * when a click listener is set, wires the my-codes, task action image, action and close controls
 * to it. setupData parses the "dataJson" argument into a LiveLotteryTaskBean, fills the header
 * through showTaskInfo and then builds the task entries through bindTaskList. showTaskInfo starts
 * a countdown to the draw time, corrected by a stored clock offset, and the dialog dismisses
 * itself when it ends. The first task fills a fixed container in the layout. Each further task is
 * inflated as a row whose button carries its bean as a tag for the shared click listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.LiveLotteryTaskBean;
import com.telnetor.android.ui.live.bean.LiveLotteryTaskItemBean;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

public class LiveLotteryTaskDialog extends BaseDialogFragment {
    //活动标题
    public TextView titleView;
    //抽奖商品图片
    public ImageView posterImage;
    //商品名称
    public TextView itemTitleView;
    //商品价值
    public TextView highlightView;
    //开奖倒计时
    public CountdownView countdownView;
    public ImageView closeView;
    public TextView actionButton;
    public TextView myCodeButton;
    public View taskContainer;
    public ImageView taskActionImage;
    public LinearLayout taskListLayout;

    @Override
    public int getDialogTheme() {
        return 2131886375;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_lottery_apply_task_dialog;
    }

    @Override
    public int getDialogWidth() {
        // Full screen width is paired with the fixed 625dp height from getDialogHeight, and
        // displayWindowLocation anchors the sheet to the bottom edge.
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(activity, 625);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        itemTitleView = (TextView) ViewUtils.findView(view, R.id.title);
        // The activity title is read from R.id.desc and the item title from R.id.title, so these
        // ids differ from the ones the share dialog uses for the same fields.
        titleView = (TextView) ViewUtils.findView(view, R.id.desc);
        highlightView = (TextView) ViewUtils.findView(view, R.id.value);
        posterImage = (ImageView) ViewUtils.findView(view, R.id.image);
        countdownView = (CountdownView) ViewUtils.findView(view, R.id.countdown_view);
        actionButton = (TextView) ViewUtils.findView(view, R.id.tv2);
        closeView = (ImageView) ViewUtils.findView(view, R.id.close);
        myCodeButton = (TextView) ViewUtils.findView(view, R.id.tag);
        taskActionImage = (ImageView) ViewUtils.findView(view, R.id.iv2);
        taskContainer = ViewUtils.findView(view, R.id.linearLayout);
        taskListLayout = (LinearLayout) ViewUtils.findView(view, R.id.task_list_layout);

        if (onClickListener != null) {

            myCodeButton.setOnClickListener(onClickListener);
            taskActionImage.setOnClickListener(onClickListener);
            actionButton.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");

        LiveLotteryTaskBean liveLotteryTaskBean = JsonUtils.fromJson(dataJson, LiveLotteryTaskBean.class);
        showTaskInfo(liveLotteryTaskBean);
        // The task list is bound even when showTaskInfo returned early. A null bean passes null
        // here, which bindTaskList ignores.
        bindTaskList(liveLotteryTaskBean == null ? null : liveLotteryTaskBean.taskList);
    }

    public final void showTaskInfo(LiveLotteryTaskBean taskBean) {
        if (taskBean == null) {
            return;
        }

        ImageLoader.loadRoundedImage(activity, taskBean.imageUrl, posterImage, 6);
        itemTitleView.setText(taskBean.itemTitle);
        titleView.setText(taskBean.title);
        // Concatenating with "" gives the string form of highlightText whatever its type.
        highlightView.setText(taskBean.highlightText + "");

        // Unlike in the share dialog, no listener is attached here, so this button only responds
        // if setupView wired it. A positive codeNum labels it with the count, e.g. 2 gives
        // 我的抽奖码(2).
        if (taskBean.codeNum>0) {
            myCodeButton.setVisibility(View.VISIBLE);
            myCodeButton.setText("我的抽奖码(" + taskBean.codeNum + ")");
        }else{
            myCodeButton.setVisibility(View.GONE);
        }

        //距开奖的剩余时间，加上保存的时间差
        final long serverTimeDelay = PrefsUtils.getLong(activity, "system_time_delay", 0l,null);
        // Same offset rule as the share card, e.g. openTime 5,000,000, now 4,990,000 and a stored
        // delay of -2,000 leave 8,000 ms.
        long reminTime = taskBean.openTime - System.currentTimeMillis() + serverTimeDelay;

        DynamicConfig countdownConfig = new DynamicConfig.Builder()
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .build();

        countdownView.dynamicShow(countdownConfig);
        countdownView.start(reminTime);


        // When the countdown reaches zero the sheet closes, together with any task rows it holds.
        countdownView.setOnCountdownEndListener(cv -> onCountdownEnd(cv));
    }

    private void onCountdownEnd(CountdownView cv) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    //第一个任务显示在顶部，其余任务逐个加入列表
    public final void bindTaskList(List<LiveLotteryTaskItemBean> taskItemBeanList) {
        if (taskItemBeanList == null || taskItemBeanList.isEmpty()) {
            return;
        }

        LiveLotteryTaskItemBean taskItemBean = taskItemBeanList.get(0);
        taskItemBeanList.remove(0);
        TextView taskTitleView;
        ImageView taskIconView;
        TextView taskName;
        TextView taskActionView;
        // A null first element is skipped and taskContainer is left untouched, but the remaining
        // tasks are still added as rows.
        if (taskItemBean != null) {
            taskContainer.setVisibility(View.VISIBLE);
            taskIconView = (ImageView) ViewUtils.findView(taskContainer, R.id.image);
            taskName = (TextView) ViewUtils.findView(taskContainer, R.id.title);
            taskTitleView = (TextView) ViewUtils.findView(taskContainer, R.id.desc);
            taskActionView = (TextView) ViewUtils.findView(taskContainer, R.id.tv);

            ImageLoader.loadImage(activity, taskItemBean.iconUrl, taskIconView);
            taskName.setText(taskItemBean.taskName);
            ViewUtils.setHtmlText(taskTitleView,taskItemBean.taskTitle);
            taskActionView.setText(taskItemBean.buttonText);
            // The top task's button is tagged with its taskType, while list rows are tagged with
            // the whole bean, so the click listener must handle both kinds of tag.
            taskActionView.setTag(taskItemBean.taskType);
            taskActionView.setOnClickListener(onClickListener);
            // The top task's button is always enabled, whatever its taskStatus, unlike the list
            // rows below.
            taskActionView.setEnabled(true);
        }

        for (LiveLotteryTaskItemBean listItem : taskItemBeanList) {
            // Inflating with attachToRoot false takes layout params from taskListLayout without
            // adding the row; addView below adds it. Existing children are kept, so each call
            // appends more rows.
            View buttonLayoutView = inflater.inflate(R.layout.live_lottery_apply_task_item, taskListLayout, false);
            taskIconView = (ImageView) ViewUtils.findView(buttonLayoutView, R.id.image);
            taskName = (TextView) ViewUtils.findView(buttonLayoutView, R.id.title);
            taskTitleView = (TextView) ViewUtils.findView(buttonLayoutView, R.id.desc);
            taskActionView = (TextView) ViewUtils.findView(buttonLayoutView, R.id.btn);

            ImageLoader.loadImage(activity, listItem.iconUrl, taskIconView);
            taskName.setText(listItem.taskName);
            ViewUtils.setHtmlText(taskTitleView,listItem.taskTitle);

            taskListLayout.addView(buttonLayoutView);
            taskActionView.setTag(listItem);
            taskActionView.setOnClickListener(onClickListener);

            // An empty or null buttonText keeps the label defined in the row layout.
            if (!TextUtils.isEmpty(listItem.buttonText)) {
                taskActionView.setText(listItem.buttonText);
            }

            // taskStatus 0 gives a red, enabled button. Any other value disables the button,
            // removes its background and greys the text, so a click never reaches the listener.
            if (listItem.taskStatus==0){
                taskActionView.setBackgroundResource(R.drawable.round_red_button_selector2);
                taskActionView.setTextColor(ContextCompat.getColor(activity, R.color.app_red));
                taskActionView.setEnabled(true);
            }else{
                taskActionView.setEnabled(false);
                taskActionView.setBackground(null);
                taskActionView.setTextColor(ContextCompat.getColor(activity, R.color.app_gray));
            }
        }
    }

}
