/*
 * Shows a centred progress dialog with a message and a row of animated dots. initView makes the
 * progress bar and dot text visible. initData sets the message from the messageTag argument and
 * starts dotHandler only when the message is non-empty. onDestroyView removes every pending
 * message, which ends the self-rescheduling loop.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class ToastDialog extends BaseDialogFragment {

    TextView messageText;

    String message;

    ProgressBar progressBar;

    TextView countText;

    // cycles the dots ".", ". .", ". . ." once per second
    Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each state sets its text and queues the next state one second later (0, 1, 2, then
            // back to 0). The pattern therefore repeats every three seconds until the messages are
            // removed.
            switch (msg.what) {
                case 0:
                    this.sendEmptyMessageDelayed(1, 1000);
                    countText.setText(".");
                    break;
                case 1:
                    countText.setText(". .");
                    this.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    this.sendEmptyMessageDelayed(0, 1000);
                    countText.setText(". . .");
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.toast_dialog_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        message = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            countText.setText(".");
            // Message 0 is handled at once: it sets "." again and queues the next step.
            dotHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void initView(View dialogView, Bundle savedInstanceState) {
        messageText = ViewUtils.findViewInView(dialogView, R.id.toast_message);
        progressBar = ViewUtils.findViewInView(dialogView, R.id.toast_progress);
        countText = ViewUtils.findViewInView(dialogView, R.id.toast_count);
        progressBar.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    @Override
    public int getStyle() {
        return R.style.toastDialog;
    }

    @Override
    public void onDestroyView() {
        // null matches every token, so all pending dot messages are dropped. This stops the loop
        // before the views go away, so countText is never updated afterwards.
        dotHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
