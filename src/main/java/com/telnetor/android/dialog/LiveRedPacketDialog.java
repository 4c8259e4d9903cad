/*
 * Shows a centred, 265dp-wide red packet card. setupView binds the views, underlines the give-up
 * text and wires it and the close view to the shared listener. setupData parses "dataJson" into a
 * LiveCouponHomeBean and shows its logo, a shortened user name and its maximum worth.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.LiveCouponHomeBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class LiveRedPacketDialog extends BaseDialogFragment {

    public CircleImageView avatarImage;
    public TextView userNameView;
    public TextView valueView;
    public ImageView closeView;
    public TextView giveUpButton;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_red_packet_dialog;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 265);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        giveUpButton = (TextView) ViewUtils.findView(view, R.id.text);
        avatarImage = (CircleImageView) ViewUtils.findView(view, R.id.avatar);
        userNameView = (TextView) ViewUtils.findView(view, R.id.poster_title);
        valueView = (TextView) ViewUtils.findView(view, R.id.value);
        closeView = (ImageView) ViewUtils.findView(view, R.id.btn);

        // setHtmlText renders the <u> tag, so the give-up label appears underlined.
        ViewUtils.setHtmlText(giveUpButton,"<u>放弃红包</u>");

        if (onClickListener != null) {
            giveUpButton.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");

        LiveCouponHomeBean liveCouponHomeBean = JsonUtils.fromJson(dataJson, LiveCouponHomeBean.class);
        // The bean's fields are read without a null check, so dataJson must parse to a non-null
        // LiveCouponHomeBean.
        ImageLoader.loadImage(activity, liveCouponHomeBean.logo, avatarImage);
        // An empty name leaves the layout's text. A name longer than 7 characters is cut and an
        // ellipsis is added, e.g. "abcdefghij" becomes "abcdefg…专属红包".
        if (!TextUtils.isEmpty(liveCouponHomeBean.userName)) {
            String userName = liveCouponHomeBean.userName;
            if(userName.length()>7){
                userName = userName.substring(0,7)+"…";
            }
            userNameView.setText(userName + "专属红包");
        }

        // Appending "" shows maxWorth in its string form.
        valueView.setText(liveCouponHomeBean.maxWorth + "");
    }

    @Override
    public void dismiss() {

        super.dismiss();

    }


}
