/*
 * Shows a full-screen overlay with a coupon image loaded from the imageUrl argument and a close
 * button that a bottomMargin argument can raise. When the inherited onClickListener is set, clicks
 * on the close button and on the whole root view both go to it.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class LiveCouponDialog extends BaseDialogFragment {
    public ImageView couponImage;
    public TextView closeButton;

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.getScreenHeight(activity);
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int getDialogId() {
        return 2131493442;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        couponImage = (ImageView) ViewUtils.findView(view, 2131297437);
        closeButton = ViewUtils.findView(view, R.id.button);
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            // Wiring the root view lets a tap that no child consumes reach the same listener as
            // the close button.
            view.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String imageUrl = arguments.getString("imageUrl");
        ImageLoader.loadImage(activity, imageUrl, couponImage);
        int offsetBottom = arguments.getInt("bottomMargin");
        // bottomMargin is given in dp and is applied only when positive. A value of 0, which is
        // also what a missing key returns, keeps the layout's own margin. The cast requires the
        // close button's parent to be a RelativeLayout.
        if (offsetBottom > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.bottomMargin = ViewUtils.dp2px(activity, offsetBottom);
        }
     }
}
