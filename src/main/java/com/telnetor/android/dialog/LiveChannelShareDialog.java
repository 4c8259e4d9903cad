/*
 * Shows a full-width bottom sheet for sharing a live channel. setupData reads optional title,
 * subtitle and tips strings from the bundle it is given and shows each one only when it is
 * non-empty. It then routes confirm and cancel clicks to the inherited onClickListener, if one
 * exists.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

public class LiveChannelShareDialog extends BaseDialogFragment {
    public TextView titleText;
    public TextView subtitleText;
    public TextView tipsText;
    public TextView cancelButton;
    public TextView confirmButton;

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogTheme() {
        return  R.style.BottomSheetStyle;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_channels_share;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        titleText = ViewUtils.findView(view, R.id.title_tv);
        subtitleText = ViewUtils.findView(view, R.id.tv_channel_content);
        tipsText = ViewUtils.findView(view, R.id.tv_video_tip);
        // confirmButton is bound to the tv_copy_video_url view and cancelButton to the tv_concel
        // view, using the ids exactly as they are named.
        confirmButton = ViewUtils.findView(view, R.id.tv_copy_video_url);
        cancelButton = ViewUtils.findView(view, R.id.tv_concel);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupData(Bundle bundle) {
        // Each optional text is set to GONE when it is missing or empty, rather than left showing
        // the layout's placeholder text, so the sheet collapses around whatever text remains.
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(TextView.VISIBLE);
        } else {
            titleText.setVisibility(TextView.GONE);
        }
        String subtitle = bundle.getString("subtitle");
        if (! TextUtils.isEmpty(subtitle)) {
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(TextView.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        String tips = bundle.getString("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }

        // Click wiring lives in setupData, not setupView, so the buttons respond only after data
        // has been bound.
        if (onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }
    }
}
