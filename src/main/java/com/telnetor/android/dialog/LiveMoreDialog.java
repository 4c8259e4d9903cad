/*
 * Shows a full-width bottom sheet with three option views (ids share, redpacket and report). All
 * three report their clicks to the shared listener when one is set, and the dialog reads no
 * argument data.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class LiveMoreDialog extends BaseDialogFragment {

    public TextView firstOptionView;
    public TextView secondOptionView;
    public TextView thirdOptionView;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_bottom;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_more_dialog;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        firstOptionView = (TextView) ViewUtils.findView(view, R.id.share);
        secondOptionView = (TextView) ViewUtils.findView(view, R.id.redpacket);
        thirdOptionView = (TextView) ViewUtils.findView(view, R.id.report);

        // One listener serves all three options and must tell them apart by view; without a
        // listener, taps on the options do nothing in this class.
        if (onClickListener != null) {
            firstOptionView.setOnClickListener(onClickListener);
            secondOptionView.setOnClickListener(onClickListener);
            thirdOptionView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        // The arguments are fetched but not used, so no option text or state depends on the
        // caller's data.
        Bundle arguments = getArguments();


    }
}
