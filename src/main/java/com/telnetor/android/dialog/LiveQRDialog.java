/*
 * Shows a centred, 280dp-wide dialog with a QR image and an optional title, message, icon,
 * buttons, close view and tips, all driven by fragment arguments. setupView only binds the views.
 * setupData shows or hides each piece depending on whether its argument is present, loads the
 * image from the "qrCodeUrl" argument, and only then attaches the shared click listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.widget.MultiLineTextView;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class LiveQRDialog extends BaseDialogFragment {
    public View rootView;
    public TextView okButton;
    public TextView cancelButton;
    public MultiLineTextView messageView;
    public TextView titleView;
    public TextView tipsView;
    public ImageView channelView;
    public ImageView dialogIconView;
    public ImageView qrCodeImage;
    /**
     * -1 means "no icon"; in that case the icon view keeps whatever image the layout gives it.
     */
    public int iconResId = -1;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_qrcode_dialog;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        okButton = (TextView) ViewUtils.findView(view, R.id.btn3);
        cancelButton = (TextView) ViewUtils.findView(view, R.id.tvCancel);
        titleView = (TextView) ViewUtils.findView(view, R.id.title);
        messageView = (MultiLineTextView) ViewUtils.findView(view, R.id.content);
        channelView = (ImageView) ViewUtils.findView(view, R.id.close);
        tipsView = (TextView) ViewUtils.findView(view, R.id.tips);
        dialogIconView = (ImageView) ViewUtils.findView(view, 2131297449);
        qrCodeImage = (ImageView) ViewUtils.findView(view, R.id.image);
        rootView = ViewUtils.findView(view, R.id.root_view);
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String tagName = arguments.getString("titleTag");

        // Each text section follows the same rule: a non-empty argument is shown, while a null or
        // "" value hides the view.
        if (!TextUtils.isEmpty(tagName)) {
            titleView.setText(tagName);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        tagName = arguments.getString("messageTag");
        if (!TextUtils.isEmpty(tagName)) {
            // The message is treated as HTML, so tags in messageTag are rendered rather than shown
            // as text.
            ViewUtils.setHtmlText(messageView,tagName);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Any value other than -1 is taken as a drawable resource id and set on the icon view.
        iconResId = arguments.getInt("dialogIcon", -1);
        if (iconResId != -1) {
            dialogIconView.setImageResource(iconResId);
        }

        tagName = arguments.getString("okTag");
        // The OK button is only ever hidden here and never set visible, so with text it relies on
        // the layout's default visibility.
        if (!TextUtils.isEmpty(tagName)) {
            okButton.setText(tagName);
        }else{
            okButton.setVisibility(View.GONE);
        }

        tagName = arguments.getString("cancelTag");
        if (!TextUtils.isEmpty(tagName)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(tagName);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // This flag is read from the bundle passed into setupData, not from getArguments(), so
        // "channel" must be put in that bundle to show the close view.
        Boolean channelTag = bundle.getBoolean("channel", false);
        if (channelTag) {
            channelView.setVisibility(View.VISIBLE);
        } else {
            channelView.setVisibility(View.GONE);
        }

        tagName = arguments.getString("tips");
        if (!TextUtils.isEmpty(tagName)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tagName);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        String qrCodeUrl = arguments.getString("qrCodeUrl");
        ImageLoader.loadImage(activity, qrCodeUrl, qrCodeImage);

        // Only the OK button and the root view are wired. The cancel button and the close view get
        // no listener in this class.
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            rootView.setOnClickListener(onClickListener);
        }
    }
}
