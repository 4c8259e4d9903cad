/*
 * Shows a centred dialog at 80% of the screen width. setupView reads title, message, button label,
 * image URL, nickname and avatar strings from the bundle it receives. It shows or hides each
 * section depending on whether its value is empty. An image switches the message to a compact
 * two-line style and sizes the image from the dialog width. Clicks on the content layout and on
 * the whole root view go to the shared listener when one is set.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.widget.CircleImageView;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class MorseDialog extends BaseDialogFragment {

    public TextView titleView;
    public TextView messageView;
    public TextView buttonView;
    public ImageView closeIcon;
    public TextView nickNameView;
    public ImageView imageView;
    public LinearLayout contentLayout;
    public LinearLayout nickLayout;
    public CircleImageView avatarView;

    @Override
    public int getDialogId() {
        return 2131493908;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogTheme() {
        return 2131886361;
    }

    @Override
    public int getDialogWidth() {
        // For example, a 1080px screen gives a dialog 864px wide.
        return (int) (0.8f * ViewUtils.getScreenWidth(activity));
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        titleView = (TextView) ViewUtils.findView(view, R.id.tv_title);
        messageView = (TextView) ViewUtils.findView(view, 2131301293);
        buttonView = (TextView) ViewUtils.findView(view, 2131301285);
        nickNameView = (TextView) ViewUtils.findView(view, 2131301384);
        avatarView = (CircleImageView) ViewUtils.findView(view, 2131298535);
        imageView = (ImageView) ViewUtils.findView(view, 2131301360);
        nickLayout = (LinearLayout) ViewUtils.findView(view, 2131299029);
        closeIcon = (ImageView) ViewUtils.findView(view, 2131298545);
        contentLayout = (LinearLayout) ViewUtils.findView(view, com.aliyun.snap.R.id.content_layout);

        // Reads from the bundle passed to setupView, which must not be null.
        String titleTag = bundle.getString("titleTag");
        String messageTag = bundle.getString("messageTag");
        String imageUrl = bundle.getString("imageUrl");
        String nickName = bundle.getString("nickName");
        String avatar = bundle.getString("avatar");
        String button = bundle.getString("button");

        // Empty title or button values leave the layout's text in place rather than blanking it.
        if (!TextUtils.isEmpty(titleTag)) {
            titleView.setText(titleTag);
        }
        if (!TextUtils.isEmpty(messageTag)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageTag);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(button)) {
            buttonView.setText(button);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            // With an image, the message is limited to 2 lines and loses its padding and
            // background.
            messageView.setMaxLines(2);
            messageView.setPadding(0, 0, 0, 0);
            messageView.setBackground(null);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The image is sized to three quarters of the dialog width. For example, an 864px
            // dialog gives a 648px-high image.
            layoutParams.height = (int) (getDialogWidth() * 0.75f);
            ImageLoader.loadImage(activity, imageUrl, imageView);
        } else {
            // Without an image, the message may use up to 6 lines and gets a background resource.
            messageView.setMaxLines(6);
            messageView.setBackgroundResource(2131231259);
            imageView.setVisibility(View.GONE);
        }

        // The nickname row appears only with a nickname; an avatar is loaded only when its URL is
        // non-empty.
        if (!TextUtils.isEmpty(nickName)) {
            nickLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadImage(activity, avatar, avatarView);
            }
            if (!TextUtils.isEmpty(nickName)) {
                // The nickname is rendered as HTML, so it may carry markup.
                ViewUtils.setHtmlText(nickNameView, nickName);
            }
        } else {
            nickLayout.setVisibility(View.GONE);
        }


        if (onClickListener != null) {
            contentLayout.setOnClickListener(onClickListener);
            // The root view also forwards clicks, so taps anywhere on the dialog reach the
            // listener.
            view.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }
}
