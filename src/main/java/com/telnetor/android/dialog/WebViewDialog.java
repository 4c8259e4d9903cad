/*
 * Builds the card from a Bundle in two steps. setupView looks up the views and stores them in the
 * public fields, then setupData fills them from the Bundle, so setupData needs setupView to have
 * run first. The dialog is a fixed 280 dp wide, centred, with a transparent theme.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ViewUtils;

/**
 * Centered card that a web page asks for: its title ("titleTag"), image ("imageUrl") and QR code
 * ("qrCodeUrl"). The save button holds the card in its tag, so the page's listener can save the
 * card as a picture.
 */
public class WebViewDialog extends BaseDialogFragment {
    public View cardView;
    public TextView titleView;
    public ImageView imageView;
    public ImageView qrCodeImage;
    public View saveButton;

    @Override
    public int getDialogId() {
        return R.layout.dialog_web_view;
    }

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogWidth() {
        // The fixed card width, converted from dp to pixels for the current screen.
        return ViewUtils.dp2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        // These fields are null until this runs, and setupData reads every one of them.
        cardView = ViewUtils.findView(view, R.id.root_view);
        titleView = ViewUtils.findView(view, R.id.title);
        imageView = ViewUtils.findView(view, R.id.image);
        qrCodeImage = ViewUtils.findView(view, R.id.qr);
        saveButton = ViewUtils.findView(view, R.id.btn_save);
    }

    @Override
    public void setupData(Bundle bundle) {
        String title = bundle.getString("titleTag");
        titleView.setText(title);
        // A missing or empty title hides the title row instead of leaving blank space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(activity, bundle.getString("imageUrl"), imageView);
        ImageLoader.loadImage(activity, bundle.getString("qrCodeUrl"), qrCodeImage);
        // The tag carries the card's root view, so the page's listener gets the whole card from
        // the clicked button.
        saveButton.setTag(cardView);
        // When the page sets no listener, the save button gets no click handler at all.
        if (onClickListener != null) {
            saveButton.setOnClickListener(onClickListener);
        }
    }
}
