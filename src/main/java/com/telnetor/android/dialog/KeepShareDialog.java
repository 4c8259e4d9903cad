/*
 * Shows a poster dialog anchored to the bottom of the screen. setupView reads the image URL and
 * size from the bundle, sizes the poster view to the image's aspect ratio, loads the bitmap, and
 * reveals the save and share buttons when a URL or ShareModel is present. Every button and the
 * root view route to clickListener, which saves the full-size bitmap, loads the share image and
 * hands it to PassTrackHelper, or dismisses. setShareModel has to be called before setupView runs,
 * because the share buttons are wired only if shareModel is non-null at that moment.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShareModel;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.FileUtils;
import com.telnetor.android.util.ViewUtils;

public class KeepShareDialog extends BaseDialogFragment {
    public String imageUrl;
    public float imageWidth;
    public float imageHeight;
    public ImageView posterView;
    public ShareModel shareModel;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public int getDialogWidth() {
        // Reports the whole display width in pixels, read from the activity's default display.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        imageUrl = savedInstanceState.getString("messageTag");
        imageWidth = savedInstanceState.getFloat("width");
        imageHeight = savedInstanceState.getFloat("height");
        posterView = ViewUtils.findView(view, R.id.poster_image2);
        int padding = ViewUtils.dip2px(activity, 20);
        int width = ViewUtils.getScreenWidth(activity);

        // Takes 20dp off six times; at density 3 on a 1080-pixel screen the padding is 60 and the
        // poster width is 1080 - 360 = 720.
        int dialogWidth2 = width - padding * 6;

        int imageHeight2 = 0;
        int imageHeightPadding = 0;
        // The ratio branch needs a non-zero width. For a 600x900 image at the width above it gives
        // 720 * 1.5 = 1080, and subtracting 8dp (24 px) below leaves 1056.
        if (imageWidth != 0) {
            imageHeight2 = (int) (dialogWidth2 * (imageHeight / imageWidth));
            imageHeightPadding = ViewUtils.dip2px(activity, 8);
        } else {
            imageHeightPadding = ViewUtils.dip2px(activity, 4);
            // Adding the padding here and subtracting it below cancel out, so the height ends as
            // WRAP_CONTENT.
            imageHeight2 = ViewGroup.LayoutParams.WRAP_CONTENT + imageHeightPadding;
        }
        imageHeight2 = imageHeight2 - imageHeightPadding;
        ViewGroup.LayoutParams layoutParams = posterView.getLayoutParams();
        layoutParams.height = imageHeight2;
        layoutParams.width = dialogWidth2;
        TextView saveButton = ViewUtils.findView(view, R.id.save_button2);
        ImageView closeButton = ViewUtils.findView(view, R.id.close_button2);
        // With an empty URL the save button is neither wired nor shown, and the poster and close
        // button keep whatever visibility the layout gives them; otherwise both appear only once
        // the bitmap arrives.
        if (!TextUtils.isEmpty(imageUrl)) {
            saveButton.setOnClickListener(clickListener);
            saveButton.setVisibility(View.VISIBLE);
            ImageLoader.loadOriginalBitmap(activity, imageUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    posterView.setVisibility(View.VISIBLE);
                    posterView.setImageBitmap(bitmap);
                    closeButton.setVisibility(View.VISIBLE);
                }
            });
        }
        closeButton.setOnClickListener(clickListener);
        // Clicks on the root view also reach clickListener, where the container case dismisses the
        // dialog.
        view.setOnClickListener(clickListener);

        TextView wechatButton = ViewUtils.findView(view, R.id.wechat_button2);
        TextView circleButton = ViewUtils.findView(view, R.id.circle_button2);
        if (shareModel != null) {
            wechatButton.setOnClickListener(clickListener);
            circleButton.setOnClickListener(clickListener);
            // Each share button is shown only when channels contains its number, 1 for
            // wechatButton and 2 for circleButton, and both carry the model as their tag.
            if (shareModel.channels.contains(1)) {
                wechatButton.setVisibility(View.VISIBLE);
            }
            if (shareModel.channels.contains(2)) {
                circleButton.setVisibility(View.VISIBLE);
            }
            wechatButton.setTag(shareModel);
            circleButton.setTag(shareModel);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.keep_share_dialog;
    }

    @Override
    public int getDialogTheme() {
        return R.style.TranspartDialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_button2:
                    // Saving loads the original bitmap again from imageUrl rather than reading it
                    // from posterView, then shows a toast and dismisses once the save call
                    // returns.
                    ImageLoader.loadOriginalBitmap(activity, imageUrl, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            FileUtils.saveBitmap(bitmap, "");
                            ToastUtils.showToast("保存成功");
                            dismiss();
                        }
                    });
                    break;

                case R.id.wechat_button2:
                    // Sharing loads shareModel.image, not imageUrl, and the dialog closes only
                    // after the bitmap callback fires.
                    ImageLoader.loadBitmap(activity, shareModel.image, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            PassTrackHelper.shareToWechat(activity, shareModel.title, shareModel.comment, bitmap, shareModel.url);
                            dismiss();
                        }
                    });
                    break;
                case R.id.circle_button2:
                    ImageLoader.loadBitmap(activity, shareModel.image, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            PassTrackHelper.shareToMoments(activity, shareModel.title, shareModel.comment, bitmap, shareModel.url);
                            dismiss();
                        }
                    });
                    break;
                case R.id.container:
                case R.id.close_button2:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void setShareModel(ShareModel shareModel){
        this.shareModel = shareModel;
    }
}
