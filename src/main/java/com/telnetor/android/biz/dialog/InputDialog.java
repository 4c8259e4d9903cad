/*
 * Shows a centered dialog with a public text field the caller can read, plus OK and Cancel buttons
 * labelled from the "okTag" and "cancelTag" arguments; each button is hidden when its label is
 * empty.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class InputDialog extends BaseDialogFragment {
    public EditText inputEdit;
    Button okButton;
    Button cancelButton;
    View divider;
    TextView titleView;
    /**
     * Must be set through setShowDivider before the view is created, since initView reads it only
     * once.
     */
    boolean showDivider = false;

    @Override
    public int getLayoutId() {
        return R.layout.input_dialog_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        Bundle outBundle = getArguments();

        String okTag = outBundle.getString("okTag");
        // With no label the button is gone, but the shared listener is still attached below.
        if (!TextUtils.isEmpty(okTag)) {
            okButton.setText(okTag);
        } else {
            okButton.setVisibility(View.GONE);
        }
        String cancelTag = outBundle.getString("cancelTag");
        if (!TextUtils.isEmpty(cancelTag)) {
            cancelButton.setText(cancelTag);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // One listener serves both buttons; without it neither button does anything.
        if (clickListener != null) {
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);

        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Views are found here because initView runs before initData, which then labels and wires
        // them.
        inputEdit = (EditText) ViewUtils.findViewInView(view, R.id.input);
        okButton = (Button) ViewUtils.findViewInView(view, R.id.dialog_ok);
        cancelButton = (Button) ViewUtils.findViewInView(view, R.id.dialog_cancel);
        divider = ViewUtils.findViewInView(view, R.id.dialog_devide);
        titleView = (TextView) ViewUtils.findViewInView(view, R.id.dialog_title);

        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    public void setShowDivider(boolean showDiv) {
        this.showDivider = showDiv;
    }

    @Override
    public int getStyle() {
        return R.style.BaseDialog;
    }
}
