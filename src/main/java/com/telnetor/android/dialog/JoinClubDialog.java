/*
 * Shows a centred dialog whose close and join buttons both report to the inherited
 * onClickListener, with a width that is computed once the view is set up.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class JoinClubDialog extends BaseDialogFragment {
    public TextView joinButton;
    public ImageView closeButton;
    public int dialogWidth2;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeButton = ViewUtils.findView(view, R.id.close_button);
        joinButton = ViewUtils.findView(view, R.id.join_button);
        closeButton.setOnClickListener(onClickListener);
        joinButton.setOnClickListener(onClickListener);

        // Subtracts 113 raw pixels, not dip, from the screen width, so a 1080-pixel screen gives
        // 967.
        dialogWidth2 = ViewUtils.getScreenWidth(activity) - 113;
    }

    @Override
    public int getDialogId() {
        return R.layout.join_club_dialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
    @Override
    public int getDialogWidth() {
        // Returns 0 until setupView has stored the width.
        return dialogWidth2;
    }
}
