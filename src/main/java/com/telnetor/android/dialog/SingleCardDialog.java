/*
 * Shows a card fixed at 262 dp wide, with a close button and a link text, both wired to the shared
 * click listener. setupView reads the link's URL from its bundle under "url" and stores it as the
 * link's tag. Nothing is wired when no listener is set.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * @desc 单卡片提示框
 */

public class SingleCardDialog extends BaseDialogFragment {

    public TextView linkText;
    public ImageView closeImage;

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        closeImage = (ImageView) ViewUtils.findView(view, R.id.single_card_button);
        linkText = (TextView) ViewUtils.findView(view, R.id.show_link_text);

        if (null != onClickListener) {
            closeImage.setOnClickListener(onClickListener);

            linkText.setOnClickListener(onClickListener);
            // getString returns null for a missing key, in which case the link's tag is null.
            linkText.setTag(savedInstanceState.getString("url"));
        }
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dip2px(activity, 262);
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_single_card_layout;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
