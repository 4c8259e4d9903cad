/*
 * Shows a centered message dialog whose title, message and two buttons each appear only when their
 * argument string is non-empty. The keys are "titleTag", "messageTag", "okTag" and "cancelTag",
 * and one click listener serves both buttons.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class HttpResultDialog extends BaseDialogFragment {
    TextView messageView;
    Button okButton;
    Button cancelButton;
    View divider;
    View titleDivider;
    TextView titleView;
    /**
     * initView reads this once, so setShowDivider must be called before the view is created.
     */
    boolean showDivider = false;

    @Override
    public int getLayoutId() {
        return R.layout.http_result_dialog_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        Bundle outBundle = getArguments();

        String titleTag = outBundle.getString("titleTag");
        // The title divider follows the title, so a missing title hides both.
        if (!TextUtils.isEmpty(titleTag)) {
            titleView.setText(titleTag);
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        String messageTag = outBundle.getString("messageTag");
        // A non-empty message sets the text without touching visibility, so the view keeps the
        // visibility its layout defines.
        if (!TextUtils.isEmpty(messageTag)) {
            messageView.setText(messageTag);
        } else {
            messageView.setVisibility(View.GONE);
        }
        String okTag = outBundle.getString("okTag");
        // An empty label hides the button; passing only "okTag" leaves a single OK button. The
        // click listener is still attached to a hidden button.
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
        Logger.info("===onClickListener======" + clickListener);
        // Both buttons get the same listener, which can tell them apart by the clicked view's id.
        if (clickListener != null) {
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        messageView = (TextView) ViewUtils.findViewInView(view, R.id.message);
        okButton = (Button) ViewUtils.findViewInView(view, R.id.http_result_ok);
        cancelButton = (Button) ViewUtils.findViewInView(view, R.id.http_result_cancel);
        divider = ViewUtils.findViewInView(view, R.id.http_result_devide);
        titleView = (TextView) ViewUtils.findViewInView(view, R.id.dialog_title);
        titleDivider = ViewUtils.findViewInView(view, R.id.dialog_devider);
        // This divider is separate from the title divider, which initData sets.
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
