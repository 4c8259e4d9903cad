/*
 * Shows lottery rules as a fixed 285×485dp centered dialog. The rule text comes from the
 * "ruleText" argument, and when "ruleImage" holds a URL, the bitmap is loaded asynchronously. That
 * image is shown at 255dp wide with its height scaled to keep the bitmap's aspect ratio. The close
 * button uses the base class's click listener when one was set.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.text.R;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class LiveLotteryRuleDialog extends BaseDialogFragment {
    public ImageView closeView;
    public TextView ruleTextView;
    public ImageView ruleImageView;

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_rule;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeView = ViewUtils.findView(view, R.id.close);
        ruleTextView = ViewUtils.findView(view, R.id.ruleRemark);
        ruleImageView = ViewUtils.findView(view, R.id.image);

        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * The height is the bitmap's height/width ratio times 255dp; a 500×1000 bitmap gives a ratio
     * of 2, so the view becomes 510dp tall in pixels. A null bitmap leaves the view unchanged, and
     * an exception skips the remaining steps.
     */
    private void showRuleImage(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                float width = (float) bitmap.getWidth();
                float w = bitmap.getHeight() / width;
                int imageW = ViewUtils.dp2px(activity, 255.0f);

                int height = (int) (w * imageW);
                ruleImageView.getLayoutParams().height = height;
                ruleImageView.setImageBitmap(bitmap);
                ruleImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                return;
            }
        }
    }


    @Override
    public void setupData(Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        String ruleRemark = arguments.getString("ruleText");
        String ruleImgUrl = arguments.getString("ruleImage");

        Logger.i(ruleRemark);

        ruleTextView.setText(ruleRemark);


        // The image is requested only for a non-empty URL; otherwise the view keeps its layout
        // state.
        if (!TextUtils.isEmpty(ruleImgUrl)) {

            ImageLoader.loadBitmap(activity, ruleImgUrl, bitmap -> showRuleImage(bitmap));
        }
    }

    @Override
    public int getDialogTheme() {
        return R.style.TranslucentDialog;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 285f);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(activity, 485f);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
