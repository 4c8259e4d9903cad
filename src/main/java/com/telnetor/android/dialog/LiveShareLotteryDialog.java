/*
 * Shows a bottom share sheet that fills the screen below the status bar. setupView binds the
 * views, and setupData configures them from the arguments. An optional ShareModel parcelable
 * supplies the title and subtitle, with a fallback title when it is absent or has no title. The
 * "weixin" and "circle" flags decide which share targets appear. The click listener, when present,
 * is attached to both targets and to the root view, so taps outside the targets reach it too.
 */
package com.telnetor.android.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.ui.bean.ShareModel;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

public class LiveShareLotteryDialog extends BaseDialogFragment {

    public LinearLayout weixinLayout;
    public LinearLayout circleLayout;
    public TextView titleView;
    public View rootView;
    public TextView subTitleView;
    public ShareModel shareModel;

    @Override
    public int getDialogId() {
        return 2131493500;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // Height is the screen height minus the status bar height.
        return ViewUtils.getScreenHeight(activity) - ViewUtils.getStatusBarHeight(activity);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        weixinLayout = (LinearLayout) ViewUtils.findView(view, R.id.wc);
        circleLayout = (LinearLayout) ViewUtils.findView(view, R.id.pyq);
        titleView = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        rootView = ViewUtils.findView(view, com.aliyun.snap.R.id.root_view);
        subTitleView = (TextView) ViewUtils.findView(view, com.view.text.R.id.message);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Both flags default to false, so with neither set no share target is visible.
        boolean circle = getArguments().getBoolean("circle", false);
        boolean weixin = getArguments().getBoolean("weixin", false);

        // The "ShareModel" entry may be missing, in which case shareModel is null and the fallback
        // title is used.
        shareModel = getArguments().getParcelable("ShareModel");
        titleView.setVisibility(View.VISIBLE);
        if (shareModel != null) {
            // A model title is shown in black bold. Otherwise a fixed resource string is shown in
            // another colour, with 15dp bottom padding.
            if (!TextUtils.isEmpty(shareModel.shareTitle)) {
                titleView.setText(shareModel.shareTitle);
                titleView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setPadding(0, 0, 0, ViewUtils.dp2px(activity, 15));
                titleView.setTextColor(ContextCompat.getColor(activity, 2131099910));
                titleView.setText(2131821507);
            }
        } else {
            titleView.setPadding(0, 0, 0, ViewUtils.dp2px(activity, 15));
            titleView.setTextColor(ContextCompat.getColor(activity, 2131099910));
            titleView.setText(2131821507);
        }

        // The subtitle is shown only when the model exists and has a non-empty subtitle.
        if (shareModel != null && !TextUtils.isEmpty(shareModel.shareSubTitle)) {
            subTitleView.setText(shareModel.shareSubTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        if (weixin) {
            weixinLayout.setVisibility(View.VISIBLE);
        } else {
            weixinLayout.setVisibility(View.GONE);
        }

        if (circle) {
            circleLayout.setVisibility(View.VISIBLE);
        } else {
            circleLayout.setVisibility(View.GONE);
        }

        // Listeners are attached in setupData, after the views exist. The root view shares the
        // listener, so the caller must tell views apart, for example by view id.
        if (onClickListener != null) {
            weixinLayout.setOnClickListener(onClickListener);
            circleLayout.setOnClickListener(onClickListener);
            rootView.setOnClickListener(onClickListener);
        }
    }
}
