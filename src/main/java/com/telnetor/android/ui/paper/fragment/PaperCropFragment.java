/*
 * Lets the user crop one paper image, uploads the crop and asks the server for a renovated copy,
 * then returns the updated item to the caller. initView parses an ImageItem from the imagePath
 * argument and loads its originalImgUrl into the crop view. Confirm saves the crop as a JPEG,
 * uploads it, then posts the uploaded URL to the renovate request. On success the item is
 * rewritten and returned as jsonData with RESULT_OK. A progress dialog opens on confirm and is
 * dismissed when the upload or the request fails.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import java.io.File;
import java.util.HashMap;

import me.pqpo.smartcropperlib.view.CropImageView;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.WindowUtil;

public class PaperCropFragment extends BaseFragment {

    public CropImageView cropView;
    public TextView confirmButton;
    /**
     * Parsed from JSON in initView, then changed by the upload chain before it is sent back.
     */
    public ImageItem imageItem;
    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.paper_crop_layout;
    }

    @Override
    public void initView(View contentView) {
        setPageTitle("裁剪");
        imageItem = JsonUtils.fromJson(getArguments().getString("imagePath"), ImageItem.class);
        cropView = ViewUtils.findView(contentView, R.id.cropView);
        confirmButton = ViewUtils.findView(contentView, R.id.confirmButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        WindowUtil.setFullScreen(mContext);
        ViewUtils.dp2px(mContext, 23.0F);
        ImageLoader.loadBitmap(mContext, imageItem.originalImgUrl, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                // If the bitmap fails to load, the crop view gets no image.
                if (bitmap != null) {
                    cropView.setImageToCrop(bitmap);
                }
            }
        });
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                for (Point point : cropView.getCropPoints()) {

                }
                // Crops only when the crop view accepts its current corner points; otherwise
                // nothing is saved or uploaded.
                if (cropView.canRightCrop()) {
                    showToastDialog("保存中");
                    // A millisecond timestamp as the file name keeps successive crops in the same
                    // directory from overwriting each other.
                    String path = FileUtils2.getDir() + File.separator + System.currentTimeMillis() + ".jpg";
                    String imagePath = FileUtils2.saveBitmap(cropView.crop(),
                            path);
                    // Stores the crop's local path on the item before that item is handed to the
                    // uploader.
                    imageItem.imagePath = imagePath;
                    uploadImage(imageItem);
                } else {
                    ToastUtils.showToast("cannot crop correctly");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a non-empty upload URL continues to the renovate request; the width and height from the
     * upload are not used.
     */
    public final void uploadImage(ImageItem imageItem) {
        FileUploader fileUploader = new FileUploader(imageItem, new UploadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                if (!TextUtils.isEmpty(url)) {
                    uploadRenovate(imageItem, url);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
                dismissToastDialog();
            }
        });
        fileUploader.execute();
    }

    public final void uploadRenovate(ImageItem imageItem, String originalUrl) {
        if (homeService == null) {
            return;
        }
        // The uploaded crop's URL is sent as originalImgUrl, and the response's renovateImgUrl
        // completes the item.
        HashMap<String, Object> params = new HashMap<>();
        params.put("originalImgUrl", originalUrl);
        HttpUtil.request(this, homeService.exampaperRenovate(params), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean data) {
                onResult(data);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
                ToastUtils.showToast("保存失败");
            }

            private void onResult(PaperImageBean data) {

                // Order matters: the old originalImgUrl is copied into lastOriginalImageUrl before
                // it is overwritten with the uploaded crop's URL. A response without
                // renovateImgUrl sends nothing back to the caller.
                if (data != null && !TextUtils.isEmpty(data.renovateImgUrl)) {
                    imageItem.lastOriginalImageUrl = imageItem.originalImgUrl;
                    imageItem.originalImgUrl = originalUrl;
                    imageItem.renovateImgUrl = data.renovateImgUrl;
                    String json = JsonUtils.toJson(imageItem);
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", json);
                    // The caller gets the whole updated item as JSON under jsonData, and then this
                    // activity closes.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }
            }
        });
    }
}
