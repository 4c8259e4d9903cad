/*
 * A centered dialog 280dp wide with an optional title, a QR image whose source string in
 * "messageTag" is passed to ImageLoader, and an optional OK label from "okTag". setupView only
 * looks up the four views. setupData reads the arguments and shows each part only when its value
 * is non-empty, hiding it otherwise, so it must run after setupView. The close button is always
 * visible and sends its clicks to onClickListener when one is set.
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

import com.telnetor.android.image.ImageLoader;

public class AppointQrDialog extends BaseDialogFragment {

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 按钮文字
     */
    public TextView okButton;

    /**
     * 二维码图片
     */
    public ImageView qrImage;

    /**
     * 关闭按钮
     */
    public ImageView closeButton;

    @Override
    public int getDialogWidth() {
        // The width is fixed at 280dp, converted to pixels for the current density.
        return ViewUtils.dip2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_appoint_qr;
    }

    @Override
    public void setupData(Bundle bundle) {

        Bundle arguments = getArguments();
        String titleTag = arguments.getString("titleTag");
        // An empty or missing title hides the view with GONE, so the layout closes the gap.
        if (!TextUtils.isEmpty(titleTag)) {
            titleView.setText(titleTag);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String qrTag = arguments.getString("messageTag");
        if (!TextUtils.isEmpty(qrTag)) {
            // The image is loaded with the activity as context.
            ImageLoader.load(activity, qrTag, qrImage);
            qrImage.setVisibility(View.VISIBLE);
        } else {
            qrImage.setVisibility(View.GONE);
        }

        String btnNameTag = arguments.getString("okTag");
        if (!TextUtils.isEmpty(btnNameTag)) {
            ViewUtils.setText(okButton,btnNameTag);
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }

        // 关闭按钮
        closeButton.setVisibility(View.VISIBLE);
        // Only closeButton gets the listener; okButton gets no click handler in this class.
        if (this.onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        titleView =  ViewUtils.findView(view,com.view.text.R.id.title);
        okButton =  ViewUtils.findView(view,R.id.ok);
        qrImage =  ViewUtils.findView(view,R.id.qr);
        closeButton =  ViewUtils.findView(view,R.id.close_button);
    }

    @Override
    public int getDialogTheme() {
        return R.style.Dialog_Big;
    }
}
