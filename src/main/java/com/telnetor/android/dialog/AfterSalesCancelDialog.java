/*
 * A bottom-anchored, screen-width dialog that shows a message with two buttons whose texts come
 * from the fragment arguments "leftText", "rightText" and "messageTag". setupView looks up the
 * views, attaches the shared onClickListener to the confirm button when one is set, and makes the
 * close icon dismiss the dialog. setupData then fills the three texts into views that setupView
 * found, so it has to run after setupView.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

/**
 * 取消预约对话框，文案通过 arguments 中的 leftText , rightText , messageTag 设置
 */

public class AfterSalesCancelDialog extends BaseDialogFragment {
    /**
     * 关闭按钮
     */
    public ImageView closeIcon;
    /**
     * 左边按钮
     */
    public TextView leftButton;
    /**
     * 右边按钮
     */
    public TextView rightButton;
    /**
     * 需要展示的消息
     */
    public TextView messageView;
    /**
     * 确定按钮
     */
    public TextView confirmButton;

    @Override
    public int getDialogId() {
        return R.layout.dialog_after_sales_cancel;
    }

    @Override
    public void setupData(Bundle bundle) {
        // The texts are read from the fragment arguments, not from the bundle parameter;
        // Bundle.getString returns null for an absent key, and setText then shows no text.
        Bundle arguments = getArguments();
        String leftTag = arguments.getString("leftText");
        leftButton.setText(leftTag);

        String rightText = arguments.getString("rightText");
        rightButton.setText(rightText);

        String messageTag = arguments.getString("messageTag");
        messageView.setText(messageTag);
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        closeIcon = ViewUtils.findView(view, R.id.close_img);
        leftButton = ViewUtils.findView(view, R.id.negative_button);
        rightButton = ViewUtils.findView(view, R.id.positive_button);
        messageView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        confirmButton = ViewUtils.findView(view, R.id.button);

        // With no listener set, the confirm button gets no click handler; leftButton and
        // rightButton get none in this class either way.
        if (onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
        }

        closeIcon.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        // The dialog is dismissed first, then the click on the close icon is reported to the
        // analytics helper.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public int getDialogWidth() {
        // 宽度 设置 屏幕 无边距
        return ViewUtils.getScreenWidth(activity);
    }
}
