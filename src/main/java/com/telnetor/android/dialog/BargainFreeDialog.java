/*
 * A centered, screen-width dialog whose message and title come from "messageTag" and "titleTag" in
 * the bundle passed to setupView; setupData is empty. An empty value leaves the layout's own text
 * in place. When onClickListener is set, the close icon, the close image and the tips text all
 * send their clicks to it, so the listener tells them apart by the clicked view.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class BargainFreeDialog extends BaseDialogFragment {
    @Override
    public int getDialogWidth() {
        // The width is the display's full pixel width from DisplayMetrics.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    @Override
    public int getDialogId() {
        return R.layout.dialog_bargain_free;
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // getString gives null for an absent key, and TextUtils.isEmpty treats null as empty, so a
        // missing key overwrites nothing.
        String message = savedInstanceState.getString("messageTag");
        String cancel = savedInstanceState.getString("cancelTag");
        String titleTag = savedInstanceState.getString("titleTag");

        TextView tvMessage = (TextView) ViewUtils.findView(view, com.view.text.R.id.message);
        TextView tvTips = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        TextView tvTitle = (TextView) ViewUtils.findView(view, 2131298096);

        if(!TextUtils.isEmpty(message))
        {
            tvMessage.setText(message);
        }

        if(!TextUtils.isEmpty(titleTag))
        {
            tvTitle.setText(titleTag);
        }
        
        View closeIcon = ViewUtils.findView(view, R.id.close_icon);
        View negativeButton = (ImageView) ViewUtils.findView(view, R.id.message_dialog_close);

        // Without a listener, none of the three views reacts to clicks from this class.
        if (this.onClickListener != null) {
            negativeButton.setOnClickListener(onClickListener);
            closeIcon.setOnClickListener(onClickListener);
            tvTips.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogTheme() {
        return R.style.Dialog_Big;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
