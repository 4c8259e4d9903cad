/*
 * Edits one crop box on a paper image and returns the updated image as JSON. initView reads an
 * ImageItem from the imagePath argument and sizes the crop view to the item's stored view size. It
 * then places the box either from an existing entry in positions, scaled from bitmap units into
 * view units, or as a default band. Saving crops the bitmap to a JPEG, swaps the edited entry for
 * a new one holding the crop rectangle and file path, and returns the JSON together with the index
 * that was edited.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.paper.bean.PaperPositionBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.utils.json.JsonUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

/**
 * 试卷错题定位编辑
 */
public class PaperWrongCropFragment extends BaseFragment {

    public CropImageView cropView;
    /**
     * Index of the entry in positions being edited. A negative value means a new box is being
     * added.
     */
    public int position;
    public ImageItem imageItem;
    public TextView saveButton;

    @Override
    public int getLayout() {
        return R.layout.dia_corp_view;
    }

    @Override
    public void clickView(View view) {
        if (view.getId() == R.id.save_text) {
            //给外面返回crop
            Bitmap res = cropView.getCroppedImage();
            String savePath = FileUtils2.getSaveDir() + File.separator + System.currentTimeMillis() + ".jpg";
            FileUtils2.saveBitmap(res, savePath);
            //crop的尺寸
            Rect windRect = cropView.getCropRect();
            // Creates the list on first use so the add below cannot fail.
            if (imageItem.positions == null) {
                imageItem.positions = new ArrayList<>();
            }
            // Removing and then appending moves an edited entry to the end of the list: editing
            // index 1 of a, b, c gives a, c, b2.
            if (position >= 0) {
                try {
                    // An index beyond the list throws, and the exception is ignored, so the new
                    // entry is simply appended.
                    imageItem.positions.remove(position);
                } catch (Exception e) {
                }
            }
            PaperPositionBean positionBean = new PaperPositionBean();
            // Stores the getCropRect values as they are. initView reads these fields as bitmap
            // pixels when scaling them back into the view.
            positionBean.x = windRect.left;
            positionBean.y = windRect.top;
            positionBean.path = savePath;
            positionBean.width = windRect.width();
            positionBean.height = windRect.height();
            //加进去
            imageItem.positions.add(positionBean);
            String bean = JsonUtils.toJson(imageItem);
            Intent intent = new Intent();
            intent.putExtra("jsonData", bean);
            // Returned so the caller knows which entry was replaced, with a negative value for an
            // added box.
            intent.putExtra("changePosition", position);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }

    @Override
    public void initView(View v) {
        String imagePath = getArguments().getString("imagePath");
        // Bundle.getInt returns 0 when the key is absent, so a missing position means editing the
        // first entry.
        position = getArguments().getInt("position");
        // The imagePath argument holds ImageItem JSON, not a file path.
        imageItem = JsonUtils.fromJson(imagePath, ImageItem.class);
        saveButton = ViewUtils.findView(v, R.id.save_text);
        cropView = ViewUtils.findView(v, R.id.crop_view);

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        int pHeight = ViewUtils.dp2px(mContext, 15f);
        // The view takes the item's stored size, which the scaling below uses as the target for
        // bitmap coordinates.
        cropView.getLayoutParams().width = imageItem.viewWidth;
        cropView.getLayoutParams().height = imageItem.viewHeight;
        ImageLoader.loadBitmap(mContext, imageItem.renovateImgUrl, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap res) {
                if (res != null) {
                    float rateWidth = res.getWidth();
                    int imageHeight = res.getHeight();
                    //设置底图
                    cropView.setImageBitmap(res);
                    // Waits 300 ms after setting the bitmap before placing the box, and the
                    // default branch reads the view's laid-out height.
                    cropView.postDelayed(() -> {
                        if (position >= 0) {
                            // Requires positions to hold this index, or get throws inside the
                            // posted task.
                            PaperPositionBean cropPosition = imageItem.positions.get(position);
                            // Scales bitmap units to view units per axis. With a bitmap 2000 wide
                            // and viewWidth 1000, a stored x of 400 and width of 600 become x 200
                            // and width 300.
                            int width = (int) (imageItem.viewWidth / rateWidth * cropPosition.width);
                            // The float cast keeps the height ratio from being cut to an integer,
                            // while rateWidth is already a float.
                            int height = (int) (imageItem.viewHeight / (float) imageHeight * cropPosition.height);
                            int x = (int) (imageItem.viewWidth / rateWidth * cropPosition.x);
                            int y = (int) (imageItem.viewHeight / (float) imageHeight * cropPosition.y);
                            cropView.setShowCropOverlay(true);
                            // 定义目标位置和大小
                            RectF viewRect = new RectF(x, y, x + width, y + height);
                            cropView.setWindRect(viewRect);
                        } else {
                            // 计算图片视图的高度
                            int imageViewHeight = cropView.getHeight();
                            // The default box spans the full width and the middle fifth of the
                            // height. A view 1000 high gets top 400 and bottom 600.
                            int padding = imageViewHeight / 5;
                            cropView.setShowCropOverlay(true);
                            RectF viewRect = new RectF(0, padding * 2, cropView.getWidth(), padding * 3);
                            cropView.setWindRect(viewRect);
                        }
                    }, 300);
                }
            }
        });
    }
}
