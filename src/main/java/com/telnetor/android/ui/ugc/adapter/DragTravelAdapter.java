/*
 * Binds each PlaceBean into a draggable list row: the shop name as title, a thumbnail of its first
 * image or a default drawable, a video marker when a video URL exists, and the comment text.
 * convert fills one recycled row per call.
 */
package com.telnetor.android.ui.ugc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorDragAdapter;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import java.util.List;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

public class DragTravelAdapter extends TelnetorDragAdapter<PlaceBean> {

    public DragTravelAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PlaceBean item) {
        // The title is written when shopName is non-empty; an empty name clears the view's
        // current text.
        if(!TextUtils.isEmpty(item.shopName)){
            helper.setText(R.id.item_title,item.shopName);
        }else{
            helper.setText(R.id.item_title,"");
        }
        // 渲染图片
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        // Only the first image is shown, requested at the C300 size; a null or empty list falls
        // back to the bundled placeholder, so a reused row never keeps an earlier place's picture.
        if (item.images != null && !item.images.isEmpty()) {
            ImageLoader.load(mContext, ImageUrlUtils.withSize(item.images.get(0), ImageUrlUtils.ImageSize.C300), imageView);
        } else {
            ImageLoader.loadResource(mContext,R.drawable.journal_normal,imageView);
        }
        // 渲染视频标签
        ImageView imageViewVideo = (ImageView) helper.getView(R.id.image_video);
        // Both branches set visibility because rows are reused; without the GONE branch, a video
        // marker from a previous place would stay visible.
        if(!TextUtils.isEmpty(item.videoUrl)){
            imageViewVideo.setVisibility(View.VISIBLE);
        }else{
            imageViewVideo.setVisibility(View.GONE);
        }
        // 渲染评论
        TextView textView = (TextView) helper.getView(R.id.txt_comment);
        if(!TextUtils.isEmpty(item.comment)){
            textView.setText(item.comment);
        }else{
         textView.setText("");
        }
        helper.setGone(R.id.relative_bt_right,true);
    }
}
