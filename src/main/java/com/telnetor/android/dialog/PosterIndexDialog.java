/*
 * Shows a poster image in a bottom-anchored dialog, with actions to save it, share it to one of
 * two targets, or close. setupView reads the poster size and image location from the bundle and
 * wires every control to one listener. It then posts a Runnable to the main handler that sizes the
 * image from the container's measured height and, if there is an image path, loads the bitmap and
 * reveals the image, the save control and the close view. clickListener switches on the clicked
 * view's id. Each save or share action reloads the bitmap and dismisses the dialog from inside the
 * load callback. The static getters give the anonymous inner classes access to the dialog's
 * fields.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.app.CBKApplication;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.FileUtils2;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

public class PosterIndexDialog extends BaseDialogFragment{

    /**
     * posterHeight is the divisor of the scale ratio computed in the posted Runnable.
     */
    public float posterWidth,posterHeight;
    /**
     * Holds the local file path, or the uploaded URL when no path was given; it is the source for
     * display, saving and sharing alike.
     */
    public String imageFilePath;
    public String uploadedImageUrl;
    public ImageView posterImage;
    public LinearLayout posterContainer;

    @Override
    public void setupView(final View v, Bundle savedState) {
        posterWidth = savedState.getFloat("width");
        posterHeight = savedState.getFloat("height");
        imageFilePath = savedState.getString("imgFilePath");
        uploadedImageUrl = savedState.getString("uploadedImgUrl");
        if(TextUtils.isEmpty(imageFilePath)){
            imageFilePath = uploadedImageUrl;
        }
        posterImage = (ImageView) ViewUtils.findView(v, 2131298672);
        posterContainer = (LinearLayout)ViewUtils.findView(v, 2131298822);
        final LinearLayout saveView = (LinearLayout) ViewUtils.findView(v,2131298674);
        final ImageView closeView = (ImageView)ViewUtils.findView(v,2131298665);

        // The sizing is posted to run after the current main-thread work, because before the first
        // layout pass getMeasuredHeight returns 0 and the poster would get a negative height.
        CBKApplication.getInstance2().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The target height is the container's measured height minus 50 dp converted to
                // pixels, for example 1600 px minus 150 px at density 3, which gives 1450 px.
                int desireHeight = getPosterContainer(PosterIndexDialog.this).getMeasuredHeight() - ViewUtils.dpToPx(activity,50.0F);
                // The ratio scales the poster to that height; for example, 1450 divided by a
                // posterHeight of 2900 gives 0.5.
                final float ratio = desireHeight/(posterHeight*1.0f);
                Logger.i("height-->" + posterHeight + "  ratio-->" + ratio);
                // The width applies the same ratio to the screen width rather than to posterWidth;
                // for example, 1080 × 0.5 gives 540 px.
                int desireWidth = (int)(ViewUtils.getScreenWidth(activity)*ratio);
                LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams)posterImage.getLayoutParams();
                imgLp.height = desireHeight;
                imgLp.width = desireWidth;
                posterImage.setLayoutParams(imgLp);
                // With no path, the save control is never made visible, and the image and close
                // view stay in their layout state because nothing is loaded.
                if(!TextUtils.isEmpty(getImageFilePath(PosterIndexDialog.this))) {
                    saveView.setOnClickListener(clickListener);
                    saveView.setVisibility(View.VISIBLE);
                    ImageLoader.loadOriginalBitmap(activity,getImageFilePath(PosterIndexDialog.this), new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            posterImage.setVisibility(View.VISIBLE);
                            posterImage.setImageBitmap(bitmap);
                            closeView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        });


        closeView.setOnClickListener(clickListener);
        // Clicks on the root view also reach the shared listener; an id with no matching case only
        // reaches the tracking call at the end.
        v.setOnClickListener(clickListener);
        LinearLayout timelineLayout = (LinearLayout) ViewUtils.findView(v,2131298680);
        LinearLayout friendsLayout = (LinearLayout)ViewUtils.findView(v,2131298669);
        timelineLayout.setOnClickListener(clickListener);
        friendsLayout.setOnClickListener(clickListener);
        timelineLayout.setVisibility(View.VISIBLE);
        friendsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This is a field initializer, so the listener already exists when setupView runs and assigns
     * it to the views.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()){
                case 2131298674:
                    // Saving reloads the bitmap at its original size, while sharing uses
                    // loadBitmap. The dialog is dismissed only inside the callback, so it stays
                    // open until the load completes.
                    ImageLoader.loadOriginalBitmap(activity,getImageFilePath(PosterIndexDialog.this), new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            FileUtils2.saveBitmap(bitmap, "");
                            ToastUtils.show("保存成功");
                            dismiss();
                        }
                    });
                    break;
                case 2131298680:
                    ImageLoader.loadBitmap(activity,getImageFilePath(PosterIndexDialog.this), new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            // The second argument selects the share target: 0 for this control and
                            // 1 for the other share control. The uploaded URL is passed along with
                            // the bitmap.
                            PassTrackHelper.shareBitmap(getContext(),0,bitmap,getUploadedImageUrl(PosterIndexDialog.this),false);
                            dismiss();
                        }
                    });
                    break;
                case 2131298669:
                    ImageLoader.loadBitmap(activity,getImageFilePath(PosterIndexDialog.this), new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            PassTrackHelper.shareBitmap(getContext(),1,bitmap,getUploadedImageUrl(PosterIndexDialog.this),false);
                            dismiss();
                        }
                    });
                    break;
                case 2131298665:
                case 2131297458:
                    dismiss();
                    break;
            }
            // The tracking call runs after every click, including clicks whose id matches no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void setupData(Bundle savedState) {
    }

    @Override
    public int getDialogTheme() {
        return 2131886371;
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return 2131493909;
    }

    /**
     * These are static accessors that take the dialog, which the Runnable and the callbacks use to
     * read its fields.
     */
    public static String getUploadedImageUrl(PosterIndexDialog dialog) {
        return dialog.uploadedImageUrl;
    }

    public static String getImageFilePath(PosterIndexDialog dialog) {
        return dialog.imageFilePath;
    }

    public static LinearLayout getPosterContainer(PosterIndexDialog dialog) {
        return dialog.posterContainer;
    }
}
