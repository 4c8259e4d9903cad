/*
 * Shows a live room cover image whose URL comes from the "imageUrl" fragment argument. When that
 * argument is null or empty, no load starts and the ImageView keeps whatever the layout gives it;
 * getArguments() is read directly, so the fragment needs arguments set.
 */
package com.telnetor.android.ui.live.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telnetor.android.base.BaseFragment;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class LiveCoverFragment extends BaseFragment {
    public String imageUrl;
    public ImageView coverImage;


    @Override
    public int getLayout() {
        return R.layout.ui_live_room_cover;
    }

    @Override
    public void initView(View root) {
        imageUrl = getArguments().getString("imageUrl");
        coverImage = (ImageView) ViewUtils.findView(root, R.id.cover_image);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.display(mContext,imageUrl,coverImage);
        }
    }

    @Override
    public void clickView(View v) {

    }
}
