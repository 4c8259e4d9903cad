/*
 * Centered, full-width dialog that shows a streamer's nickname, fan count and avatar, with close
 * and follow actions. The values must be stored through setInfo before the view is built, because
 * setupView reads them only once and setInfo itself does not touch the views. Both clickable views
 * report to the inherited onClickListener.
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
import com.telnetor.android.widget.CircleImageView;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class LiveAnchorInfoDialog extends BaseDialogFragment{
    public String nickname;
    public String avatarUrl;
    public String fansCount;

    @Override
    public int getDialogTheme() {
        return 2131886453;
    }

    @Override
    public int getDialogWidth() {
        // The width is the default display's width in pixels, taken from its metrics when the
        // dialog asks for it.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getDialogId() {
        return 2131493418;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        TextView nickTv = ViewUtils.findView(view, R.id.nick_tv);
        // A null or empty value leaves the layout's own text in place; the fan count and avatar
        // below follow the same rule.
        if (!TextUtils.isEmpty(nickname)){
            nickTv.setText(nickname);
        }
        TextView fansTv = ViewUtils.findView(view, R.id.fans_tv);
        if (!TextUtils.isEmpty(fansCount)){
            // The count is appended to a fixed label as plain text with no separator.
            fansTv.setText("粉丝"+fansCount);
        }
        TextView followTv = ViewUtils.findView(view, R.id.follow_tv);
        CircleImageView avatarImg = ViewUtils.findView(view, R.id.avatar_img);
        if (!TextUtils.isEmpty(avatarUrl)){
            ImageLoader.displayImage(activity,avatarUrl,avatarImg);
        }
        ImageView closeImg = ViewUtils.findView(view, R.id.close_img);
        // Close and follow share one listener, which must tell them apart by the clicked view;
        // without a listener, neither view reacts to clicks.
        if (onClickListener != null){
            closeImg.setOnClickListener(onClickListener);
            followTv.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    public void setInfo(String nickname,String avatarUrl,String fansCount){
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.fansCount = fansCount;
    }
}
