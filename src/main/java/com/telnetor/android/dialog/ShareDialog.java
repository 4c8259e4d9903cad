/*
 * Shows social share targets and a copy option, plus an optional line that names the user's invite
 * code. setupView binds the views, and setupData fills them from the arguments bundle, so
 * setupView has to run first. Which targets are visible depends on the share model's channel list,
 * and every target carries the model as its tag for the shared click listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShareModelWebBean;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

/**
 * 分享弹窗
 */

public class ShareDialog extends BaseDialogFragment {

    public TextView weixinView, momentsView, qqView, copyView, messageText;
    public ImageView closeImage;

    /**
     * @return the dialogId
     */
    @Override
    public int getDialogId() {
        return R.layout.dialog_share_view;
    }


    @Override
    public void setupData(Bundle bundle) {
        // A missing or empty code hides the line with INVISIBLE, so its space in the layout is
        // kept.
        String mseeage = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(mseeage)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("分享你的专属邀请码" + mseeage + "到");
        } else {
            messageText.setVisibility(View.INVISIBLE);
        }


        ShareModelWebBean modelBean = bundle.getParcelable("shareModel");
        // Without a listener nothing is wired and no visibility changes, so the targets keep their
        // layout state.
        if (null != onClickListener) {
            weixinView.setOnClickListener(onClickListener);
            momentsView.setOnClickListener(onClickListener);
            qqView.setOnClickListener(onClickListener);
            copyView.setOnClickListener(onClickListener);

            if (null != modelBean) {
                // A null channel list shows all three social views. Otherwise, code 1 shows both
                // the weixin and moments views and code 4 shows the qq view, so [4] shows qq
                // alone. The copy view's visibility is not touched here.
                ArrayList<Integer> lists = modelBean.channels;
                if (null != lists) {
                    if (lists.contains(1)) {//微信
                        weixinView.setVisibility(View.VISIBLE);
                    }
                    if (lists.contains(1)) {
                        momentsView.setVisibility(View.VISIBLE);
                    }
                    if (lists.contains(4)) {
                        qqView.setVisibility(View.VISIBLE);
                    }
                } else {
                    weixinView.setVisibility(View.VISIBLE);
                    momentsView.setVisibility(View.VISIBLE);
                    qqView.setVisibility(View.VISIBLE);
                }

                // All four targets share one model object as their tag, so a click handler tells
                // them apart by the view, not by the tag.
                weixinView.setTag(modelBean);
                momentsView.setTag(modelBean);
                qqView.setTag(modelBean);
                copyView.setTag(modelBean);
            }
            closeImage.setOnClickListener(onClickListener);
        }

    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View baseView, Bundle savedInstanceState) {
        weixinView = (TextView) ViewUtils.findView(baseView, R.id.share_weixin_text);
        momentsView = (TextView) ViewUtils.findView(baseView, R.id.share_moments_text);
        qqView = (TextView) ViewUtils.findView(baseView, R.id.share_qq_text);
        copyView = (TextView) ViewUtils.findView(baseView, R.id.share_copy_text);
        closeImage = (ImageView) ViewUtils.findView(baseView, R.id.message_dialog_close);
        messageText = (TextView) ViewUtils.findView(baseView, R.id.dialog_message_text);

    }
}
