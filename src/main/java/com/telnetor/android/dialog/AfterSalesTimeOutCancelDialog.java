/*
 * A bottom-anchored, screen-width notice that shows the fixed tip text held in tipsMessage, saying
 * the booking can no longer be cancelled, with a confirm button and a close icon. setupView finds
 * the views, attaches the optional onClickListener to the confirm button and makes the close icon
 * dismiss the dialog. setupData then writes tipsMessage into tipsView, so a caller that assigns
 * the public tipsMessage before setupData runs changes the shown text.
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

public class AfterSalesTimeOutCancelDialog extends BaseDialogFragment {
    /**
     * 关闭按钮
     */
    public ImageView closeIcon;

    /**
     * 按钮确定商品已超出了可取消时间
     */
    public TextView confirmButton;

    /**
     * 自定义需要显示的内容
     */
    public String tipsMessage = "• 根据商品取消政策，当前已不支持取消预约。\n•如因突发疾病、重大自然灾害等原因无法出行，请提交凭证，经商家审核通过后可取消预约。 ";

    /**
     * 需要显示的内容控件
     */
    public TextView tipsView;

    @Override
    public int getDialogId() {
        return R.layout.dialog_afetr_sales_time_out_cancel;
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();

        // The shown text comes only from tipsMessage; nothing read from the arguments changes it.
        tipsView.setText(tipsMessage);

    }

    @Override
    public void setupView(View view, Bundle bundle) {
        closeIcon = ViewUtils.findView(view, R.id.close_img);
        tipsView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        confirmButton = ViewUtils.findView(view, R.id.button);

        if (onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
        }

        closeIcon.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        // The dialog closes before the click is sent to analytics.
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
