/*
 * A bottom sheet for choosing an age range, with inputs for start and end age and an "unlimited"
 * option that excludes typed ages. setupView reads the initial "startAge" and "endAge" from the
 * bundle it receives, where a start age of "-1" means unlimited, and fills the inputs from them.
 * It then links the option and the inputs: focusing an input clears the option, and selecting the
 * option empties both inputs. Confirm and cancel share onClickListener, and the caller reads the
 * result through the three getters.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

/**
 * 设置年龄底部弹窗
 */

public class AgeBottomDialog extends BaseDialogFragment {

    public EditText startAgeInput;
    public EditText endAgeInput;

    public TextView unlimitedOption;

    public TextView confirmButton;
    public TextView cancelButton;

    public String startAge;
    public String endAge;


    @Override
    public int getDialogWidth() {
        // The width is the display's pixel width from DisplayMetrics, so the sheet spans the whole
        // screen.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_bottom_age;
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void setupView(View view,Bundle savedInstanceState) {

        startAgeInput =  ViewUtils.findView(view,R.id.start_age);
        endAgeInput =  ViewUtils.findView(view,R.id.end_age);

        confirmButton =  ViewUtils.findView(view,R.id.confirm_button);
        cancelButton =  ViewUtils.findView(view,R.id.cancel_button);

        // Both buttons share one listener, which can tell them apart only by the clicked view.
        if (this.onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }

        unlimitedOption =  ViewUtils.findView(view,R.id.unlimited);

        // This bundle carries the initial values. getString gives null for an absent key, and
        // TextUtils.equals("-1", null) is false, so missing ages take the else branch and the
        // inputs show no text.
        startAge = savedInstanceState.getString("startAge");
        endAge = savedInstanceState.getString("endAge");

        // A start age of "-1" marks unlimited: the option is selected and both inputs are blank.
        // With "18" and "30", the inputs are filled instead.
        if (TextUtils.equals("-1", startAge)) {
            unlimitedOption.setSelected(true);
            startAgeInput.setText("");
            endAgeInput.setText("");
        } else {
            startAgeInput.setText(startAge);
            endAgeInput.setText(endAge);
        }
        // Focus is cleared while the focus listeners are not yet attached, so the initial state of
        // the option is left as set above.
        startAgeInput.clearFocus();
        endAgeInput.clearFocus();

        unlimitedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The tap toggles the selection. Only turning it on empties the inputs; turning it
                // off leaves whatever they hold.
                if (view.isSelected()) {
                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                    //设置为不限
                    startAgeInput.setText("");
                    endAgeInput.setText("");
                }
                // Dropping focus means the next tap on an input fires onFocusChange with hasFocus
                // true, which clears the option again.
                startAgeInput.clearFocus();
                endAgeInput.clearFocus();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        startAgeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus in either input deselects unlimited, so a typed range and the
                // unlimited option are never both active.
                if (hasFocus)
                    unlimitedOption.setSelected(false);
            }
        });

        endAgeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    unlimitedOption.setSelected(false);
            }
        });
    }

    /**
     * The getters return the live views; the caller reads the input text and the option's
     * isSelected state from them.
     */
    public EditText getStartAgeInput() {
        return startAgeInput;
    }
    public EditText getEndAgeInput() {
        return endAgeInput;
    }
    public TextView getUnlimitedOption() {
        return unlimitedOption;
    }


    @Override
    public int getDialogTheme() {
        return R.style.Dialog_Transparent;
    }
}
