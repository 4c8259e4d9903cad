/*
 * Shows a centred notice with a fixed tip text and fixed button text. The cancel layout, the
 * confirm button and the flip image all report to the same inherited onClickListener. setChild
 * should be called before setupView so that the confirm button's tag holds the child; otherwise
 * the tag is null.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ChildBean;

import com.telnetor.android.util.ViewUtils;

public class KidsHintDialog extends BaseDialogFragment{
    public ChildBean child;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returns the full display width in pixels.
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        RelativeLayout cancelButton = ViewUtils.findView(view, R.id.hint_cancel_button);
        cancelButton.setOnClickListener(onClickListener);

        TextView tipView = ViewUtils.findView(view, R.id.hint_text_view);
        tipView.setText("请重新上传宝贝真实清晰的正");

        TextView confirmButton = ViewUtils.findView(view, R.id.confirm_button);
        // The tag holds whichever child is set at this moment; a later setChild does not update
        // it.
        confirmButton.setTag(child);
        confirmButton.setOnClickListener(onClickListener);
        confirmButton.setText("我知道了");

        ImageView flipButton= ViewUtils.findView(view, R.id.flip_button);
        flipButton.setOnClickListener(onClickListener);

    }

    @Override
    public int getDialogId() {
        return R.layout.kids_hint_dialog;
    }

    @Override
    public int getDialogTheme() {
        return R.style.FadeInAnimation;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    public void setChild(ChildBean child) {
        this.child = child;
    }
}
