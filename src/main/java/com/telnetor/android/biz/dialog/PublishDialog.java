/*
 * Shows a centred input dialog for a title and a comment, prefilled from fragment arguments.
 * initView finds the views, hands the cancel and OK buttons to the shared click listener and asks
 * for the soft keyboard on the title. initData then fills the fields from the arguments. OK is
 * enabled only while the title has text, both at start and after each edit. Cancelling hides the
 * keyboard again.
 */
package com.telnetor.android.biz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class PublishDialog extends BaseDialogFragment {

    private String title;

    private String comment;

    private String imageUrl;

    private String travelId;

    public EditText commentEdit;

    public EditText titleEdit;

    public ImageView cancelButton;

    public Button okButton;

    private TextView numberText;

    @Override
    public int getLayoutId() {
        return R.layout.publish_dialog_fragment_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments must be non-null. The keys travelId, title, imageUrl and comment may each
        // be absent.
        Bundle bundle = getArguments();
        travelId = bundle.getString("travelId");
        title = bundle.getString("title");
        imageUrl = bundle.getString("imageUrl");
        comment = bundle.getString("comment");
        // The starting state of OK matches the text watcher: enabled only for a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(this.comment)) {
            commentEdit.setText(this.comment);
        }
    }

    @Override
    public void initView(View dialogView, Bundle savedInstanceState) {
        cancelButton = ViewUtils.findViewInView(dialogView, R.id.dialog_cancel);
        titleEdit = ViewUtils.findViewInView(dialogView, R.id.title);
        commentEdit = ViewUtils.findViewInView(dialogView, R.id.comment);
        okButton = ViewUtils.findViewInView(dialogView, R.id.dialog_ok);
        numberText = ViewUtils.findViewInView(dialogView, R.id.number_txt);
        if (clickListener != null) {
            cancelButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
        }
        // Focuses the title and asks for the keyboard to be visible. Any exception, for example
        // when getDialog() returns null, is printed and setup continues.
        try {
            titleEdit.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {

                // An empty title disables OK and shows numberText. Any text re-enables OK and
                // removes numberText.
                if (TextUtils.isEmpty(s.toString())) {
                    okButton.setEnabled(false);
                    numberText.setVisibility(View.VISIBLE);
                } else {
                    okButton.setEnabled(true);
                    numberText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        super.onCancel(arg0);
        try {
            // Hides the keyboard through the OK button's window token. Any failure is swallowed,
            // because the dialog is already being cancelled.
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            Logger.info("=====imm-===" + imm);
            Logger.info("====ok.getWindowToken()===" + arg0);
            Logger.info("====mActivity.getCurrentFocus()====" + activity.getCurrentFocus());
            imm.hideSoftInputFromWindow(okButton.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

}
