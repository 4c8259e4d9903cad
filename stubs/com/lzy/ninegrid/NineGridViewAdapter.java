// Stand-in for NineGridView (com.lzy.ninegrid): not served by the registry, and the app calls a modified copy
// (column count, an adapter that also carries the original image URLs); the images of one grid and what a tap on one opens.
package com.lzy.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class NineGridViewAdapter {
    protected final Context context;
    private final List<ImageInfo> imageInfo;
    private final ArrayList<String> originList;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo, ArrayList<String> originList) {
        this.context = context;
        this.imageInfo = imageInfo;
        this.originList = originList;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    void onImageItemClick(NineGridView view, int index) {
        openImagePager(context, view, index, imageInfo, originList);
    }

    /** Opens the images in full, at the tapped one. */
    public abstract void openImagePager(Context context, NineGridView view, int index, List list, ArrayList originList);
}
