/*
 * Full-screen dialog whose image area passes taps to the click listener held by the base dialog
 * fragment; the window spans the screen's width and height and is centred vertically.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class VipDialogFragment extends BaseDialogFragment {
    RelativeLayout imageLayout;

    @Override
    public int getLayoutId() {
        return R.layout.vip_dialog_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // imageLayout is assigned only in initView, so this needs initView to have run first; with
        // no listener the image does not respond to taps.
        if(clickListener!=null){
            imageLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        imageLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.vip_image_layout);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getWidth() {
        return ViewUtils.getScreenWidth(getActivity());
    }

    @Override
    public int getStyle() {
        return R.style.vipDialog;
    }

    @Override
    public int getHeight() {
        return ViewUtils.getScreenHeight(getActivity());
    }
}
