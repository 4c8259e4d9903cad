/*
 * Shows a centred, 270dp-wide dialog with only a close view and a confirm button, both reporting
 * to the shared listener when one is set. It reads no data, since setupData is empty.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class LiveRedPacketMorseDialog extends BaseDialogFragment {

    public ImageView closeView;
    public TextView confirmButton;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_red_packet_morse_dialog;
    }

    @Override
    public int getDialogWidth() {
        // 270dp is converted to pixels, so the width stays the same physical size across screen
        // densities.
        return ViewUtils.dp2px(activity, 270);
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
        closeView = (ImageView) ViewUtils.findView(view, R.id.text);
        confirmButton = (TextView) ViewUtils.findView(view, R.id.btn);

        // One listener handles both controls and must tell them apart by view: the close view has
        // id text and the confirm button has id btn.
        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            confirmButton.setOnClickListener(onClickListener);
        }
    }


    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
