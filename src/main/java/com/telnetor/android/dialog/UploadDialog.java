/*
 * Shows a centred dialog with an upload progress bar and percentage label; callers push each
 * update through setProgress once the view exists.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class UploadDialog extends BaseDialogFragment {
    public ProgressBar progressBar;
    public TextView percentView;

    @Override
    public int getDialogId() {
        return R.layout.upload_progress_dialog_layout;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.progress_bar);
        percentView = (TextView) ViewUtils.findView(rootView, R.id.percent_view);
    }

    /**
     * Calls made before setupView binds the views are ignored. The number is shown as given, so 42
     * becomes 42%, while ProgressBar clamps its own value to its range.
     */
    public void setProgress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
            percentView.setText(percent + "%");
        }
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

}
