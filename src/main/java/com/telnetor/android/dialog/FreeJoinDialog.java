/*
 * Shows an overlay sized to the display's full width and height and anchored at the top, with a
 * tips line and two share buttons. The tips come from savedInstanceState under "shareMatteTips"
 * and are written through a ViewUtils helper. Both buttons and the outer container report to the
 * shared onClickListener, which tells them apart by view.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuigroup.R;

import com.telnetor.android.util.ViewUtils;

public class FreeJoinDialog extends BaseDialogFragment {
    public LinearLayout container;
    public String shareTips;
    public TextView tipsView;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public int getDialogTheme() {
        return 2131886949;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // The tips string is read from the state bundle passed in, not from getArguments().
        shareTips = savedInstanceState.getString("shareMatteTips");
        tipsView = (TextView) ViewUtils.findView(view, R.id.tips);
        container = (LinearLayout) ViewUtils.findView(view, R.id.iv_dummy);
        TextView weixi = (TextView) ViewUtils.findView(view, R.id.tv_wechat_friend);
        TextView friendCircle = (TextView) ViewUtils.findView(view, R.id.tv_wechat_group);
        if (onClickListener != null) {
            weixi.setOnClickListener(onClickListener);
            friendCircle.setOnClickListener(onClickListener);
            // The container gets the same listener as the buttons, so taps on the container itself
            // also reach the handler.
            container.setOnClickListener(onClickListener);
        }
        ViewUtils.setSafeText(tipsView, shareTips);
    }

    @Override
    public int getDialogId() {
        return 2131493263;
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getDialogHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height uses the same display metrics as width, so the window spans the whole display.
        return dm.heightPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.TOP;
    }

}
