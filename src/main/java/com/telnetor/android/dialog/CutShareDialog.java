/*
 * Bottom-anchored share dialog that spans the display width. Its wechat, circle, cancel and close
 * views all forward clicks to the inherited onClickListener, and the dialog handles no clicks
 * itself.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 从下面弹出
 */
public class CutShareDialog extends BaseDialogFragment {
    @Override
    public int getDialogId() {
        return R.layout.dialog_cutshare;
    }

    @Override
    public int getDialogTheme() {
        return R.style.ShareCutDialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Uses the full display width in pixels, taken from the window manager's default display.
     */
    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle b) {
        ImageView shareByWeChat = (ImageView) ViewUtils.findView(view, R.id.share_wechat);
        ImageView shareByFriend = (ImageView) ViewUtils.findView(view, R.id.share_circle);
        TextView shareCancel = (TextView) ViewUtils.findView(view, R.id.share_cancel);
        View btnClose = ViewUtils.findView(view, R.id.close);
        // The listener is attached only here, so it must be set before the view is built, and it
        // has to branch on the view id.
        if (onClickListener != null) {
            shareByWeChat.setOnClickListener(onClickListener);
            shareByFriend.setOnClickListener(onClickListener);
            shareCancel.setOnClickListener(onClickListener);
            btnClose.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

}
