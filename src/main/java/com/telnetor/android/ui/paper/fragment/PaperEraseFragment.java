/*
 * Lets the user paint over a loaded paper image with a brush, then exports the edits, scales the
 * export back to the source image's width, uploads it and returns the updated item to the caller
 * as JSON. initView parses the ImageItem from the arguments, sets up the brush-size bar and
 * PhotoEditor, and loads the image into a view sized to fit the screen. That load sets imageWidth,
 * which the save path needs to be non-zero. Saving runs in order: PhotoEditor export on click,
 * scaling and writing on a background executor, then FileUploader, with each failure routed
 * through failSave. viewCount, fed by the editor's listener, decides whether leaving asks for
 * confirmation.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

import java.io.File;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.upload.UploadCallback;

/**
 * 擦除试卷上的笔迹，保存后上传并返回结果
 **/

public class PaperEraseFragment extends BaseFragment {

    public TextView                saveButton;
    public PhotoEditorView         photoEditorView;
    public PhotoEditor             photoEditor;
    public SeekBar                 brushSizeBar;
    /**
     * Smallest brush size in px (10 dp), set in initView; it is added to the bar's progress, which
     * starts at zero, to get the brush and preview size.
     */
    public int                     brushOffset;
    public ImageView               undoButton;
    /**
     * Running total of added views as reported by the editor's add and remove callbacks; any value
     * above zero makes the back button ask before leaving.
     */
    public int                     viewCount = 0;
    /**
     * The item being edited, parsed from the JSON argument; saving overwrites its imagePath and
     * renovateImgUrl.
     */
    public ImageItem               imageItem;
    public View                    brushPreview;
    public CommonDialog            exitDialog;
    /**
     * Bounding box the editor view is fitted into: screen height minus the status bar and 150 dp,
     * and screen width minus 30 dp.
     */
    public int                     maxImageHeight;
    public int                     maxImageWidth;
    /**
     * Pixel width of the loaded source bitmap; it stays 0 until the load callback delivers a
     * bitmap, and the save path will not run while it is 0.
     */
    public int                     imageWidth;
    public int                     sourceWidth;

    @Override
    public int getLayout() {
        return 2131493578;
    }

    /**
     * OK closes the dialog and finishes the host activity, dropping the edits; cancel only closes
     * it. Every click, including unknown ids, is reported to Sensors Data analytics.
     */
    private void onDialogClick(View v) {
        switch (v.getId()) {
            // 确认退出
            case R.id.tvOk:
                exitDialog.dismiss();
                mContext.finish();
                break;
            // 取消
            case R.id.tvCancel:
                exitDialog.dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void showExitDialog() {
        // A new dialog is built on each call and replaces the field, so onDialogClick dismisses
        // the one last shown.
        exitDialog = new CommonDialog();
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickListener(view -> onDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "出后此次编辑内容不保留， <br> 确认退出？");
        bundle.putString("okTag", "退出");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, exitDialog);
    }

    /**
     * Only the drawable changes; the button's click listener and state are left as they are.
     */
    public final void updateUndoIcon(boolean isEnabled) {
        if (isEnabled) {
            undoButton.setImageResource(2131232059);
        } else {
            undoButton.setImageResource(2131232058);
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.close_button:
                // Any added view counts as unsaved edits, so the user confirms first; with none
                // the page closes directly.
                if (viewCount > 0) {
                    showExitDialog();
                } else {
                    mContext.finish();
                }
                break;
            // 保存
            case 2131300256:
                // Before the page's image has loaded the editor has nothing to export, so the save
                // fails at once.
                if (imageWidth == 0) {
                    failSave();
                    break;
                }
                showToastDialog("保存中");
                // Exports to a new timestamped JPEG in the image cache dir; the same path is later
                // passed to saveScaledImage as its output path.
                String inputImagePath = FileUtils2.getImageCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
                photoEditor.saveAsFile(inputImagePath, new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(String imagePath) {
                        // Decoding, scaling and writing the bitmap run on the shared background
                        // executor rather than inside the editor's callback.
                        BackgroundExecutor.getInstance().getExecutor().execute(() -> saveScaledImage(imagePath,inputImagePath));
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        failSave();
                    }
                });
                break;

            // 撤销
            case 2131298221:
                // The editor's boolean result drives the undo icon directly.
                boolean ret = photoEditor.undo();
                updateUndoIcon(ret);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the click handler, the background executor and the upload callbacks, so it goes
     * through runOnUiThread before closing the dialog and showing the toast.
     */
    private void failSave() {
        mContext.runOnUiThread(() -> {
            dismissToastDialog();
            ToastUtils.show("保存失败");
        });
    }

    /**
     * Scales the exported image back to the width of the loaded source. For example, a 1200 px
     * source exported at 900 px gives a factor of 1200 / 900 ≈ 1.33. If decoding fails (or no
     * image was loaded, imageWidth 0), nothing is written or uploaded: the saving dialog closes
     * and 保存失败 shows.
     */
    private void saveScaledImage(String imagePath,String outputPath){
        Bitmap bitmap = ImageLoader.decodeBitmap(mContext, imagePath);
        if (imageWidth>0&&bitmap!=null){
            // 缩放回原图宽度
            double radio = (double) imageWidth / bitmap.getWidth();
            // Height uses the same ratio, so the aspect ratio is kept: an 800×1000 export with a
            // 1200 px source gives ratio 1.5 and a 1200×1500 bitmap.
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, (int) (bitmap.getHeight() * radio), true);
            FileUtils2.saveBitmap(bitmap, outputPath);
            // The item now points at the scaled local file before it is handed to the uploader.
            imageItem.imagePath = outputPath;
            saveAndReturn(imageItem);
        } else {
            failSave();
        }
    }

    /**
     * Uploads the item. On a non-empty URL, the URL replaces renovateImgUrl and the whole item
     * goes back as JSON under "jsonData" with RESULT_OK. An empty URL or a failure keeps the page
     * open, closes the saving dialog and shows 保存失败, after a failure's non-empty message.
     */
    public final void saveAndReturn(ImageItem imageItem) {
        new FileUploader(imageItem, new UploadCallback() {
            @Override
            public void onSuccess(String url, int imageWidth, int imageHeight) {
                if (!TextUtils.isEmpty(url)) {
                    imageItem.renovateImgUrl = url;
                    String json = JsonUtils.toJson(imageItem);
                    Intent resultData = new Intent();
                    resultData.putExtra("jsonData", json);
                    mContext.setResult(Activity.RESULT_OK, resultData);
                    mContext.finish();
                } else {
                    failSave();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                failSave();
            }
        }).upload();
    }

    @Override
    public void initView(View view) {
        setPageTitle("擦除笔迹");
        // The "imagePath" argument holds the whole ImageItem as JSON, not a file path.
        String imageItemStr = getArguments().getString("imagePath");
        imageItem = JsonUtils.fromJson(imageItemStr, ImageItem.class);
        saveButton = (TextView) ViewUtils.findView(view, 2131300256);
        saveButton.setVisibility(View.VISIBLE);
        ImageView backBtn = (ImageView) ViewUtils.findView(view, R.id.close_button);
        backBtn.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        int imgWidth = ViewUtils.getScreenWidth(mContext);
        int imgHeight = ViewUtils.dp2px(mContext, 23.0F);
        photoEditorView = (PhotoEditorView) ViewUtils.findView(view, 2131299780);
        brushSizeBar = (SeekBar) ViewUtils.findView(view, 2131300379);
        undoButton = (ImageView) ViewUtils.findView(view, 2131298221);
        brushPreview = ViewUtils.findView(view, 2131297109);
        undoButton.setOnClickListener(this);
        // Brush sizes span 10 to 50 dp. The bar runs from 0 to max − min and starts halfway, with
        // brushOffset added back. If dp2px gives 20 and 100 px, the bar runs 0–80, starts at 40,
        // and the first brush is 60 px.
        int min = ViewUtils.dp2px(mContext, 10.0F);
        int max = ViewUtils.dp2px(mContext, 50.0F);
        brushOffset = min;
        int progressSize = max - min;
        int startIndex = progressSize / 2;
        brushSizeBar.setMax(progressSize);
        brushSizeBar.setProgress(startIndex);
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the preview view is resized to the would-be brush size in
                // px; the editor's brush changes in onStopTrackingTouch.
                int previewSize = seekBar.getProgress() + brushOffset;

                brushPreview.setVisibility(View.VISIBLE);
                brushPreview.getLayoutParams().width = previewSize;
                brushPreview.getLayoutParams().height = previewSize;
                brushPreview.requestLayout();

                // Each change schedules its own hide one second later on the bar's handler.
                seekBar.postDelayed(()->hidePreview(),1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A new ShapeBuilder built from the final progress replaces the editor's shape, in
                // the same colour as the initial brush.
                int brushSize = seekBar.getProgress() + brushOffset;
                ShapeBuilder shapeBuilder = new ShapeBuilder();
                shapeBuilder.withShapeOpacity(38);
                shapeBuilder.withShapeColor(Color.parseColor("#FF2244"));
                shapeBuilder.withShapeSize(brushSize);
                photoEditor.setShape(shapeBuilder);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            private void hidePreview(){
                brushPreview.setVisibility(View.GONE);
            }
        });

        photoEditor = new PhotoEditor.Builder(mContext, photoEditorView)
                .build();

        photoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onEditTextChangeListener(View rootView, String text, int colorCode) {

            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
                // The editor passes its running total, so the count is overwritten, not
                // incremented; a new view enables the undo icon.
                viewCount = numberOfAddedViews;
                updateUndoIcon(viewCount > 0);
            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
                // Removal only refreshes the count; the undo icon is updated by the undo click
                // instead.
                viewCount = numberOfAddedViews;
            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onTouchSourceImage(MotionEvent event) {

            }
        });

        // The initial brush matches the bar's starting position (startIndex + brushOffset), so the
        // first strokes agree with the thumb.
        int brushSize = startIndex + brushOffset;
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        shapeBuilder.withShapeOpacity(100);
        shapeBuilder.withShapeColor(Color.parseColor("#FF2244"));
        shapeBuilder.withShapeSize(brushSize);
        photoEditor.setShape(shapeBuilder);
        // Brush mode makes touches on the editor draw strokes with this shape.
        photoEditor.setBrushDrawingMode(true);

        new StringBuilder().append("===UIUtils.getScreenHeight(mContext)===").append(ViewUtils.getScreenHeight(mContext));
        maxImageHeight = ViewUtils.getScreenHeight(mContext) - ViewUtils.getStatusBarHeight(mContext) - (3 * ViewUtils.dp2px(mContext, 50.0F));
        maxImageWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 30.0F);

        // Loads the page from renovateImgUrl. A null bitmap leaves imageWidth at 0, and saving
        // then fails at once.
        ImageLoader.loadBitmap(mContext, imageItem.renovateImgUrl, new ImageLoadCallback() {
            @Override
            public void loadImage(Bitmap bitmap) {
                if (bitmap != null) {
                    imageWidth = bitmap.getWidth();
                    sourceWidth = bitmap.getWidth();
                    int height = 0;
                    int width = 0;
                    float radio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                    // Fits the bitmap into the box while keeping its aspect ratio: height is
                    // capped when the image is relatively taller than the box, width otherwise.
                    // With a 1000×1500 box (ratio 1.5), a 1200×2400 image (ratio 2) becomes
                    // 750×1500 and a 1200×900 image (ratio 0.75) becomes 1000×750.
                    if (radio >= (float) maxImageHeight / (float) maxImageWidth) {
                        height = maxImageHeight;
                        width = (int) ((float) maxImageHeight / radio);
                    } else {
                        width = maxImageWidth;
                        height = (int) ((float) maxImageWidth * radio);
                    }

                    // The cast requires the editor view's parent to be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEditorView.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    photoEditorView.getSource().setBackgroundColor(ContextCompat.getColor(mContext, 2131100404));
                    // The view was sized to the bitmap's aspect ratio, so CENTER_CROP crops at
                    // most the pixels lost to integer rounding.
                    photoEditorView.getSource().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoEditorView.getSource().setImageBitmap(bitmap);
                }
            }
        });
    }
}
