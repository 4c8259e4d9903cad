/*
 * Presents a full-screen-width bottom sheet with two image buttons for sharing a page screenshot;
 * both go to the shared click listener. The dialog takes no data, so setupData is empty.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 页面截图分享弹窗
 */

public class ShareScreenImageDialog extends BaseDialogFragment {

    @Override
    public int getDialogId() {
        return R.layout.dialog_share_screen_image;
    }


    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        ImageView friendImage = (ImageView) ViewUtils.findView(view, R.id.iconmoon_icon_share_friend_image);
        ImageView weixinImage = (ImageView) ViewUtils.findView(view, R.id.iconmoon_icon_share_weixin_image);

        // Unlike the other dialogs here, this sets the listener without a null check; a null
        // listener leaves the clicks with no effect.
        friendImage.setOnClickListener(onClickListener);
        weixinImage.setOnClickListener(onClickListener);
    }

    @Override
    public int getDialogTheme() {
        return R.style.dialog_bottom_view;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

}
