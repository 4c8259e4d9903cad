/*
 * Shows a full-width bottom sheet of live-stream toggles. setupView reads three boolean states
 * ("flash", "voice", "portrait") from the arguments, where a missing key counts as false. It gives
 * each toggle its on or off top icon through applyTopIcon. When a click listener is present, it
 * forwards clicks on all four buttons to it. setupData does nothing, so all setup happens when the
 * view is built.
 */
package com.telnetor.android.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.core.BaseApplication;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.DimenUtil;

public class LiveSettingDialog extends BaseDialogFragment {

    public TextView flashToggle;
    public TextView voiceToggle;
    public TextView portraitToggle;
    public TextView settingsButton;

    @Override
    public int getDialogId() {
        return 2131493499;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogTheme() {
        return 2131886318;
    }

    @Override
    public int getDialogWidth() {
        // Width comes from the default display's metrics, so the sheet matches the current screen
        // width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        flashToggle = (TextView) ViewUtils.findView(view, R.id.iv_flash_light);
        voiceToggle = (TextView) ViewUtils.findView(view, R.id.iv_voice);
        portraitToggle = (TextView) ViewUtils.findView(view, R.id.iv_pose);
        // The fourth button receives clicks but no state-dependent icon.
        settingsButton = (TextView) ViewUtils.findView(view, R.id.iv_front_camera);

        // Assumes the arguments bundle is present.
        Bundle bundle = getArguments();
        boolean voiceState = bundle.getBoolean("voice");
        boolean flashState = bundle.getBoolean("flash");
        boolean portraitState = bundle.getBoolean("portrait");

        if (flashState) {
            applyTopIcon(flashToggle, 2131231740);
        } else {
            applyTopIcon(flashToggle, 2131231739);
        }

        if (voiceState) {
            applyTopIcon(voiceToggle, 2131231917);
        } else {
            applyTopIcon(voiceToggle, 2131231916);
        }

        if (portraitState) {
            applyTopIcon(portraitToggle, 2131231713);
        } else {
            applyTopIcon(portraitToggle, 2131231670);
        }

        if (onClickListener != null) {
            flashToggle.setOnClickListener(onClickListener);
            voiceToggle.setOnClickListener(onClickListener);
            portraitToggle.setOnClickListener(onClickListener);
            settingsButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    /**
     * Sets a drawable as the TextView's top compound drawable, with 10dp between icon and text.
     */
    public final void applyTopIcon(TextView textView, int resid) {
        // mutate() gives this drawable its own state, so changing its bounds does not affect other
        // users of the same resource.
        Drawable image = ContextCompat.getDrawable(BaseApplication.getInstance(), resid).mutate();
        // setCompoundDrawables draws nothing unless bounds are set, so bounds are set to the
        // drawable's intrinsic size.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        textView.setCompoundDrawablePadding(DimenUtil.dp2px(activity, 10.0f));
        textView.setCompoundDrawables(null, image, null, null);
    }
}
