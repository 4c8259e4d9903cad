/*
 * Shows a centered, 280 dp wide notice with an optional title, multi-line content, icon, remote
 * image and ok button, plus a close icon. setupView binds the views, and setupData fills them from
 * the arguments, hiding the title, content, ok button and image when their argument is empty.
 * setupData uses the views bound in setupView, so setupView must run first. The ok button and the
 * close icon share onClickListener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.widget.MultiLineTextView;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * 通用提示框
 */
public class JifenDialog extends BaseDialogFragment {

    public TextView titleView, okView;
    public MultiLineTextView contentView;
    public ImageView closeView, iconView, imageView;
    /**
     * -1 marks "no icon"; setupData overwrites it from the arguments.
     */
    public int iconResId = -1;

    @Override
    public void setupData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        String title = bundle.getString("titleTag");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String message = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.setSafeText(contentView, message);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // A missing "dialogIcon" key also yields -1, so the icon view keeps whatever image the
        // layout gives it.
        iconResId = bundle.getInt("dialogIcon", -1);
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        } // 默认不设置

        String ok = bundle.getString("okTag");
        if (!TextUtils.isEmpty(ok)) {
            okView.setText(ok);
        } else {
            okView.setVisibility(View.GONE);
        }

        // A non-empty "imageUrl" makes the image view visible and hands the URL to ImageLoader;
        // otherwise the view is removed from the layout with GONE.
        String imageUrl = bundle.getString("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, imageUrl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (onClickListener != null) {
            okView.setOnClickListener(onClickListener);
            closeView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return 2131493381;
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        okView = (TextView) ViewUtils.findView(view, R.id.tvOk);
        titleView = (TextView) ViewUtils.findView(view, R.id.title);
        contentView = (MultiLineTextView) ViewUtils.findView(view, R.id.content);
        closeView = (ImageView) ViewUtils.findView(view, R.id.ivChannel);
        iconView = (ImageView) ViewUtils.findView(view, R.id.dialog_icon_iv);
        imageView = (ImageView) ViewUtils.findView(view, R.id.image);
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dpToPx(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
