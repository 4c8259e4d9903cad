/*
 * Shows a full-width bottom sheet, three quarters of the screen tall, for the bargain order flow.
 * setupData reads the isPay flag: when it is true, a LiveCutOrderFragment for liveCutItemId goes
 * into content_view; otherwise a LiveCutResultFragment receives orderNo and the failed flag. Each
 * fragment gets a reference to this dialog and can drive it through the confirm and cancel
 * helpers. Those helpers simulate clicks on the two buttons, so the same onClickListener handles
 * them either way.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import cn.jpush.client.android.R;

import com.telnetor.android.ui.live.fragment.LiveCutOrderFragment;
import com.telnetor.android.ui.live.fragment.LiveCutResultFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

/**
 *
 * 直播 - 砍价订单页面
 */
public class LiveCutPayDialog extends BaseDialogFragment {

    /**
     * This field is bound to the close_button view and serves as the confirm action for the helper
     * methods below.
     */
    public ImageView confirmButton;
    public ImageView cancelButton;

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // Uses the same height rule as the cut detail sheet: 3/4 of the screen height plus the
        // status bar height.
        return (int) (3f * (ViewUtils.getScreenHeight(activity) + ViewUtils.getStatusBarHeight(activity)) / 4f);
    }

    @Override
    public int getDialogTheme() {
        return R.style.BottomSheetStyleNotAnimation;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_cut_detail;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        confirmButton = ViewUtils.findView(view, R.id.close_button);
        cancelButton = ViewUtils.findView(view, R.id.cancel_button);
        // With a listener, both buttons report to it. Without one, only confirmButton does
        // anything: it dismisses the dialog and reports the click to SensorsDataAutoTrackHelper.
        if (onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        } else {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupData(Bundle bundle) {
        String liveCutItemId = bundle.getString("liveCutItemId");
        String orderNo = bundle.getString("orderNo");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Missing keys read as false, so a bundle without isPay shows the result fragment.
        boolean isOrder = bundle.getBoolean("isPay");
        boolean failed = bundle.getBoolean("failed");
        if (isOrder) {

            LiveCutOrderFragment fragment = null;
            try {
                // A failed reflective construction leaves fragment null and the sheet empty.
                fragment = LiveCutOrderFragment.class.newInstance();
            } catch (IllegalAccessException | java.lang.InstantiationException e) { }
            if (fragment != null) {
                fragment.setCurrentPayDialog(this);
                Bundle params = new Bundle();
                fragment.setCurrentPayDialog(this);
                params.putString("liveCutItemId", liveCutItemId);
                fragment.setArguments(params);
                transaction.add(R.id.content_view, fragment, "LiveCutOrderFragment");
                transaction.commitAllowingStateLoss();
            }
        } else {
            LiveCutResultFragment fragment = null;
            try {
                fragment = LiveCutResultFragment.class.newInstance();
            } catch (IllegalAccessException | java.lang.InstantiationException e) { }
            if (fragment != null) {
                Bundle params = new Bundle();
                fragment.setPayDialog(this);
                params.putString("orderNo", orderNo);
                params.putBoolean("failed", failed);
                fragment.setArguments(params);
                transaction.add(R.id.content_view, fragment, "LiveCutResultFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * performClick runs the click handler synchronously before dismiss is called, so the handler
     * runs while the dialog is still showing.
     */
    public void confirmAndDismiss() {
        if (confirmButton != null) {
            confirmButton.performClick();
        }
        dismiss();
    }

    /**
     * Unlike confirmAndDismiss, this leaves dismissal to whatever handler the click reaches.
     */
    public void triggerConfirm() {
        if (confirmButton != null) {
            confirmButton.performClick();
        }
    }

    public void cancelAndDismiss() {
        if (confirmButton != null) {
            cancelButton.performClick();
        }
        dismiss();
    }
}
