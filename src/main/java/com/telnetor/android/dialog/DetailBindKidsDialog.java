/*
 * Shows a centered prompt with a close icon, title, body text and confirm button, all filled from
 * the fragment arguments. setupView reads four string arguments, binds the views and sends both
 * taps to the shared onClickListener. It replaces the layout's own texts only where an argument is
 * non-empty.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class DetailBindKidsDialog extends BaseDialogFragment {


    public ImageView closeView;
    public TextView confirmView;
    public TextView titleView;
    public TextView contentView;
    public String buttonBean, promptTitle, promptContent, promptButton;

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // The confirm button stores this value as its tag, so the shared click handler can read it
        // from the clicked view.
        buttonBean = getArguments().getString("buttonBean");
        promptTitle = getArguments().getString("promptTile");
        promptContent = getArguments().getString("promptContent");
        promptButton = getArguments().getString("promptBtn");
        closeView = (ImageView) ViewUtils.findView(view, 2131297427);
        titleView = (TextView) ViewUtils.findView(view, 2131297429);
        contentView = (TextView) ViewUtils.findView(view, 2131297428);
        confirmView = (TextView) ViewUtils.findView(view, R.id.know_btn);
        closeView.setOnClickListener(onClickListener);
        confirmView.setOnClickListener(onClickListener);

        // A null or empty argument leaves the text the layout already holds.
        if (!TextUtils.isEmpty(promptTitle)) {
            titleView.setText(promptTitle);
        }
        if (!TextUtils.isEmpty(promptContent)) {
            contentView.setText(promptContent);
        }
        if (!TextUtils.isEmpty(promptButton)) {
            confirmView.setText(promptButton);
        }
        confirmView.setTag(buttonBean);
    }

    @Override
    public int getDialogId() {
        return 2131493159;
    }

    @Override
    public int getDialogWidth() {
        // Width is about 82.67 percent of the screen: on a 1080 px wide screen, 1080 × 0.82666665
        // ≈ 892.8, which the cast cuts to 892 px.
        return (int) (ViewUtils.getScreenWidth(activity) * 0.82666665f);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

}
