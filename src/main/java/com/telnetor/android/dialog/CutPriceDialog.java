/*
 * Centered dialog whose message, confirm and cancel texts come from the Bundle passed to
 * setupView, under the keys messageTag, okTag and cancelTag. Empty message or confirm values keep
 * the layout's text.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class CutPriceDialog extends BaseDialogFragment {
    @Override
    public int getDialogId() {
        return R.layout.dialog_cutprice;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogCustomStyle;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle b) {
        String message= b.getString("messageTag");
        String ok = b.getString("okTag");
        String cancel = b.getString("cancelTag");
        TextView tvMessage = (TextView) ViewUtils.findView(view, com.view.text.R.id.message);
        TextView tvOk = (TextView) ViewUtils.findView(view, R.id.tv_delete);
        TextView tvCancel = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(ok)) {
            tvOk.setText(ok);
        }
        // With no cancel text the view becomes INVISIBLE rather than GONE, so it still takes up
        // its space.
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.INVISIBLE);
        }
        View btnClose = ViewUtils.findView(view, R.id.close);
        ImageView ivIcon = (ImageView) ViewUtils.findView(view, R.id.iv_icon);
        TextView btnOk = (TextView) ViewUtils.findView(view, R.id.btn_ok);
        // The close button, icon, ok button and cancel text all get the same inherited
        // onClickListener, which must tell them apart by id. If none is set, no listener is
        // attached here.
        if (onClickListener !=null) {
            btnClose.setOnClickListener(onClickListener);
            ivIcon.setOnClickListener(onClickListener);
            btnOk.setOnClickListener(onClickListener);
            tvCancel.setOnClickListener(onClickListener);
        }

    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

}
