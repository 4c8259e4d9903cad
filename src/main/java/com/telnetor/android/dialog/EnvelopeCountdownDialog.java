/*
 * Shows a full-width, top-aligned coupon popup described by a HongbaoResult read from
 * savedInstanceState under "HongbaoResult". setupView binds the image, content area, button and
 * countdown, and forwards taps on the button and on the whole root view to onClickListener.
 * setupData then loads the coupon image, applies optional bottom margins and starts the countdown.
 * setupData uses the views bound by setupView, so setupView must have run first. When the
 * countdown ends, the dialog dismisses itself.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.telnetor.android.R;
import com.telnetor.android.ui.bean.HongbaoResult;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class EnvelopeCountdownDialog extends BaseDialogFragment {

    public ImageView couponImageView;

    public LinearLayout contentLayout;

    public TextView buttonView;

    public CountdownView countdownView;

    public HongbaoResult hongbaoResult;

    @Override
    public void setupData(Bundle savedInstanceState) {
        // A null result skips all of this setup and leaves the layout as inflated.
        hongbaoResult = savedInstanceState.getParcelable("HongbaoResult");
        if (hongbaoResult != null) {
            //设置优惠券的投放图片
            try {
                // SIZE_ORIGINAL for both dimensions makes Glide decode the bitmap at its source
                // size rather than the view's size.
                Glide.with(activity).asBitmap().load(hongbaoResult.couponImage).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new RequestListener() {
                    public boolean onImageLoaded(Bitmap imageBitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                        // Returning false lets Glide go on to put the bitmap into couponImageView
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onImageLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }
                }).into(couponImageView);
            } catch (Exception e) {
                // A failure to start the load is only logged; the margins and countdown below
                // still apply.
                Logger.error("" + e);
            }

            // 设置按钮距离底部边距
            if (hongbaoResult.btnBottomMargin > 0) {
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                buttonLayoutParams.bottomMargin = ViewUtils.dpToPx(activity, hongbaoResult.btnBottomMargin / 2);
                buttonView.setLayoutParams(buttonLayoutParams);
            }

            //设置内容区域距离底部边距
            if (hongbaoResult.distance > 0) {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                contentLayoutParams.bottomMargin = ViewUtils.dpToPx(activity, hongbaoResult.distance / 2);
                contentLayout.setLayoutParams(contentLayoutParams);
            }

            // The countdown runs only for a positive timestamp, which is passed straight to start.
            if (hongbaoResult.timestamp > 0) {
                countdownView.start(hongbaoResult.timestamp);
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // Closes the dialog when the countdown reaches its end.
                        dismiss();
                    }
                });
            }

        }
    }

    @Override
    public int getDialogId() {
        return 2131493192;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        couponImageView = (ImageView) ViewUtils.findView(view, 2131297437);
        RelativeLayout.LayoutParams couponLayoutParams = (RelativeLayout.LayoutParams) couponImageView.getLayoutParams();
        buttonView = (TextView) ViewUtils.findView(view, R.id.button);
        contentLayout = (LinearLayout) ViewUtils.findView(view, 2131298757);
        countdownView = (CountdownView) ViewUtils.findView(view, 2131297315);
        if (onClickListener != null) {
            buttonView.setOnClickListener(onClickListener);
            // Taps anywhere on the root view reach the same listener as the button, so the handler
            // has to tell them apart by view.
            view.setOnClickListener(onClickListener);
        }
    }


    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.TOP;
    }

    @Override
    public int getDialogWidth() {
        // Width is the display's full pixel width, read from the activity's default display
        // metrics.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
