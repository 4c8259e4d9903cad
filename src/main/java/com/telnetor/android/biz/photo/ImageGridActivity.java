/*
 * Lets the user pick one or more photos from the device, take a new photo with the camera, or crop
 * a single image, and then routes the result onward. Once storage read permission is granted, a
 * worker thread loads the image folders from ImageHelper and puts a synthetic "全部" folder at index
 * 0, with a camera tile as its first item, before a Handler fills the grid on the UI thread.
 * Checked images are collected by path in selectedImages and sent to FilterPhotoActivity.
 * onActivityResult then chains the camera, crop and filter results, and the intent extras crop,
 * skip, type and shop decide whether it starts a deep link or returns a result and finishes.
 */
package com.telnetor.android.biz.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.ui.photo.FilterPhotoActivity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.collection.OrderedMap;
import com.telnetor.android.widget.LFImageButton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 这个页面是用来 多张图片选取的
 */
public class ImageGridActivity extends BaseActivity {
    /**
     * Request code for FilterPhotoActivity, used both by the confirm button and after a plain
     * camera shot, so both paths reach the same shop/pickType dispatch in onActivityResult.
     */
    public static final int REQUEST_CODE_IMAGE_PAGER_SHOP = 23;

    /**
     * The crop screen is reached from a gallery tap or a camera shot in crop mode, and both return
     * here under this code with a "crop_path" extra.
     */
    public static final int REQUEST_CODE_CROP = 2001;
    /**
     * Camera capture in crop mode; its result is sent on to CropImageActivity rather than the
     * filter screen.
     */
    private static final int REQUEST_CROP_CAMERA_IMAGE = 47;
    private static final int REQUEST_CAMERA_IMAGE = 35;
    /**
     * Result of the search_shop screen when pickType is 2; its data is passed up unchanged.
     */
    public static final int REQUEST_TO_FILTER_IMG = 46;
    private static final int REQUEST_PERMISSION_STORAGE = 59;

    GridView gridView;
    ImageGridAdapter gridAdapter;
    ImageBucketAdapter bucketAdapter;
    ImageHelper photoHelper;
    RelativeLayout navBar;

    List<ImageFolder> bucketList;
    /**
     * Holds a reference to the images of the bucket on screen, not a copy, and it is replaced
     * whenever the bucket changes; grid positions and callback indexes are looked up in this list.
     */
    List<ImageItem> imageList = new ArrayList<ImageItem>();//当前显示的图片
    /**
     * Overwritten from the "count" extra in initViews; the grid adapter also gets it as its
     * selection limit.
     */
    int maxCount = 50;// 默认最多只能选取50张
    /**
     * Keyed by image path, so a selection survives switching buckets, and checking the same path
     * again replaces the entry rather than adding a second one.
     */
    OrderedMap<String, ImageItem> selectedImages = new OrderedMap<String, ImageItem>();

    /**
     * From the "type" extra: 2 and 0 lead to the search_shop deep link, and any other value
     * returns the images to the caller.
     */
    private int pickType; // 图片选择类型
    boolean cropMode = false;
    boolean stepMode;

    private ArrayList<String> tagList;
    private String tag; //所有拍照上传的Tag
    private ShopEntity shop;
    private String shopId, shopName;
    private View contentView;
    private View loadingView;

    /* 显示正在加载提示框 和 图片目录 */
    protected ArrayList<View> viewsToToggle = new ArrayList<View>();
    /**
     * Crop height given against a 720 reference width; the real crop height is scaled to the
     * screen width in proportion.
     */
    private float cropHeight;
    /**
     * Set just before each camera launch and read when the capture result arrives; it is saved in
     * instance state because the activity may be recreated while the camera app is in front.
     */
    private Uri cameraImageUri;
    ListPopupWindow bucketPopup;
    RelativeLayout openGalleryLayout;
    TextView openGalleryText;
    TextView titleText;
    Button confirmButton;
    private ArrayList<String> shopIds = new ArrayList<String>();
    /**
     * Shows the limit toast when message 0 arrives; this Handler is passed to ImageGridAdapter,
     * which is the only thing given it here.
     */
    Handler maxCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this,
                            "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the selection into a list in the map's key order, which becomes the "images" extra
     * for FilterPhotoActivity.
     */
    private ArrayList<ImageItem> selectedToList(OrderedMap<String, ImageItem> selected) {
        ArrayList<ImageItem> image = new ArrayList<ImageItem>();
        for (Object key : selected.keySet()) {
            image.add(selected.get(key.toString()));
        }
        return image;
    }

    /**
     * Created with the no-arg constructor while the activity is being built on the main thread, so
     * handleMessage runs on the UI thread even though loadRunnable posts from a worker.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If no folders came back, nothing changes and the loading view stays visible.
            if (bucketList != null && bucketList.size() > 0) {
                showStateView(contentView);
                // Bucket 0 is always the "全部" folder added by addAllBucket, so the grid starts
                // with all images and the camera tile.
                imageList = bucketList.get(0).images;
                // The confirm button and the bucket popup are set up only here because the popup
                // adapter needs bucketList, which exists only after loading.
                initConfirmButton();
                gridAdapter.setImages(imageList);
            }
        }
    };
    //拿到选取相册的路径和图片数量
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("====allDataList==photos==");
            // Runs on the background thread started in initViews; bucketList is written here and
            // first read on the UI thread after the empty message below.
            bucketList = addAllBucket(photoHelper.getImageBuckets(true));
            Logger.info("====allDataList==photos==");
            dataHandler.sendEmptyMessage(0);
        }

    };

    /**
     * 加一个表示全部的相册目录
     */
    private List<ImageFolder> addAllBucket(List<ImageFolder> buckets) {

        // A null folder list from ImageHelper is treated as empty, so the "全部" entry is still
        // added and the grid still shows the camera tile.
        if (buckets == null) {
            buckets = new ArrayList<ImageFolder>();
        }
        ImageFolder data = new ImageFolder();
        // The placeholder has only isCamera set; the grid click handler uses position 0 and this
        // flag to launch the camera instead of treating it as a photo.
        ImageItem item = new ImageItem();
        item.isCamera = true;
        List<ImageItem> allRes = photoHelper.getAllImages();
        allRes.add(0, item);
        data.images.addAll(allRes);
        data.folderName = "全部";
        Logger.info("==helper.getAllImageLists()====" + photoHelper.getAllImages());
        // imageCount comes from a second getAllImages call, not from the list that got the camera
        // item.
        data.imageCount = photoHelper.getAllImages().size();
        // Inserted at index 0, which the popup click handler depends on to show the title without
        // the "/" prefix.
        buckets.add(0, data);
        return buckets;
    }

    /**
     * Reads the launch extras, wires the navigation bar, shows the loading view and starts the
     * background scan. The grid and its callbacks are set up right away with an empty list that
     * dataHandler fills later.
     */
    private void initViews() {

        //以下获取intent 中的信息
        maxCount = getIntParam("count", 50);
        cropMode = getBoolParam("crop", false);
        // With the default of 720, the crop height equals the screen width, so the crop is square.
        cropHeight = getFloatParam("height", 720);
        // Only matters in crop mode: a gallery tap then returns the raw path under "image_path"
        // without opening the crop screen.
        skipCrop = getBoolParam("skip", false);
        tag = getStringParamOrNull("tag");
        pickType = getIntParam("type", 0);
        stepMode = getBoolParam("step", false);
        shop = getIntent().getParcelableExtra("shop");

        shopId = getStringParamOrNull("shopId");
        shopName = getStringParamOrNull("shopName");
        // Both shopId and shopName must be non-empty; a shop built from them replaces any "shop"
        // parcelable read just above.
        if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(shopName)) {
            shop = new ShopEntity();
            shop.id = shopId;
            shop.title = shopName;
        }
        shopIds = getIntent().getStringArrayListExtra("shopIds");

        openGalleryLayout = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.open_gallery_layout);
        // The gallery shortcut is hidden in crop and step modes.
        if (cropMode || stepMode) {
            openGalleryLayout.setVisibility(View.GONE);
        } else {
            openGalleryLayout.setVisibility(View.VISIBLE);
        }

        // contentView and loadingView are registered in viewsToToggle so showStateView can show
        // exactly one of them.
        contentView = ViewUtils.findViewInActivity(this, R.id.content_view);
        loadingView = ViewUtils.findViewInActivity(this, R.id.loading_layout);
        TextView loadingText = (TextView) ViewUtils.findViewInActivity(this, R.id.upload_text);
        loadingText.setText("正在获取照片，扫描中...");
        //保存这些View 显示的时候隐藏其他View
        viewsToToggle.add(contentView);
        viewsToToggle.add(loadingView);

        photoHelper = new ImageHelper();
        photoHelper.init(getApplicationContext());

        navBar = (RelativeLayout) ViewUtils.findViewInActivity(this, R.id.rl_nav_bar);
        View titleLine = ViewUtils.findViewInActivity(this, R.id.title_divider);
        titleLine.setVisibility(View.GONE);

        LFImageButton closeAlbum = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        closeAlbum.setVisibility(View.VISIBLE);
        closeAlbum.setOnClickListener(clickListener);
        titleText = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        titleText.setText("全部");
        titleText.setOnClickListener(clickListener);
        titleText.setVisibility(View.VISIBLE);

        // 准备显示所有图片的数据
        showStateView(loadingView);
        // The scan runs off the UI thread; the grid below stays empty until dataHandler swaps in
        // bucket 0.
        new Thread(loadRunnable).start();

        gridView = (GridView) findViewById(R.id.gridview);

        // Gets the still-empty imageList and the maxCountHandler used for the over-limit toast;
        // cropMode is passed so the adapter can act differently when only one image is wanted.
        gridAdapter = new ImageGridAdapter(this, imageList, maxCountHandler, cropMode);
        gridAdapter.setDefaultCount(maxCount); //默认最大选中数
        gridView.setAdapter(gridAdapter);

        // 选择相片的回调
        gridAdapter.setTextCallback(new ImageGridAdapter.SelectCallback() {
            @Override
            public void onSelectChanged(int buttonId, String path, boolean isChecked, int index) {
                Logger.info("======path===" + path);
                // buttonId is used as the current selected count, e.g. 3 with maxCount 50 gives
                // "确定(3/50)".
                confirmButton.setText("确定(" + buttonId + "/" + maxCount + ")");
                if (isChecked) {
                    // index is a position in the bucket on screen, so the item comes from
                    // imageList while the key is its path.
                    selectedImages.put(path, imageList.get(index));
                } else if (selectedImages.containsKey(path)) {
                    selectedImages.remove(path);
                }
            }
        });

        // 点击图片的回调
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 选择照相机
                if (position == 0 && imageList.get(position).isCamera) {
                    /* 点击拍照 成功后的回调在 onActivityResult中 */
                    if (cropMode) {
                        Logger.info("===position=====" + position);
                        Logger.info("===dataList.get(position)=====" + imageList.get(position));
                        Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh timestamped file is made for each launch, and the camera writes
                        // into it through EXTRA_OUTPUT, so the photo is located through
                        // cameraImageUri rather than the returned intent.
                        cameraImageUri = Uri.fromFile(createCaptureFile());
                        toCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(toCamera, REQUEST_CROP_CAMERA_IMAGE);
                    } else {
                        /* 点击拍照 成功后的回调在 onActivityResult中 */
                        Logger.info("===position=====" + position);
                        Logger.info("===dataList.get(position)=====" + imageList.get(position));
                        Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraImageUri = Uri.fromFile(createCaptureFile());
                        toCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(toCamera, REQUEST_CAMERA_IMAGE);
                    }
                } else {
                    // Outside crop mode nothing happens here for a photo tile; multi-selection is
                    // handled by the adapter's SelectCallback.
                    if (cropMode) {
                        if (skipCrop) {
                            ImageItem imageItem = imageList.get(position);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("image_path", imageItem.imagePath);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else {
                            int width = ScreenUtil.getInstance().getScreenWidth();
                            // Crop height is the screen width times cropHeight/720, e.g. a 1080 px
                            // wide screen with cropHeight 360 gives 1080 × 0.5 = 540.
                            int height = (int) (width * (cropHeight / 720));
                            Intent toCrop = new Intent(ImageGridActivity.this, CropImageActivity.class);
                            toCrop.setData(Uri.fromFile(new File(imageList.get(position).imagePath)));
                            toCrop.putExtra("crop_image_w", width);
                            toCrop.putExtra("crop_image_h", height);
                            // Every crop writes to the same public Pictures/crop.jpg made by
                            // init(), so each crop replaces the previous output.
                            toCrop.putExtra("output", init().getAbsolutePath());
                            startActivityForResult(toCrop, REQUEST_CODE_CROP);
                        }
                    }
                }

            }
        });
    }

    //初始化确定按钮
    private void initConfirmButton() {
        // In crop mode a single tap finishes the flow, so the confirm button is hidden and gets no
        // listener.
        confirmButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_ok);
        if (cropMode) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("确定(0/" + maxCount + ")");
        }
        openGalleryText = (TextView) ViewUtils.findViewInActivity(this, R.id.open_gallery);
        initBucketPopup(); //相册选取 列表 View
    }

    /**
     * Builds the folder chooser shown under the navigation bar; it uses bucketList, so it must run
     * after loading.
     */
    private void initBucketPopup() {
        //初始化
        bucketPopup = new ListPopupWindow(this);
        bucketPopup.setAnimationStyle(com.telnetor.android.R.style.dialog_album);
        bucketPopup.setBackgroundDrawable(getResources().getDrawable(
                com.telnetor.android.R.drawable.popup_white_bg));
        int totalWidth = getResources().getDisplayMetrics().widthPixels;
        int dheight = getResources().getDisplayMetrics().heightPixels - ViewUtils.dpToPx(this, 15);
        bucketPopup.setWidth(totalWidth);
        // The popup is as wide as the screen and 100 px taller than that width.
        bucketPopup.setHeight(totalWidth + 100);
        bucketPopup.setModal(true);
        bucketPopup.setAnchorView(navBar);
        bucketPopup.setVerticalOffset(1);
        bucketAdapter = new ImageBucketAdapter(this, bucketList);
        bucketPopup.setAdapter(bucketAdapter);

        bucketPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching folders replaces imageList and resets the grid, while selectedImages,
                // keyed by path, is left as it is.
                imageList = bucketList.get(position).images;
                gridAdapter.setImages(imageList);
                // Only the "全部" folder at index 0 is shown without the "/" prefix in the title.
                if (position == 0) {
                    titleText.setText(bucketList.get(position).folderName);
                } else {
                    titleText.setText("/" + bucketList.get(position).folderName);
                }
                bucketPopup.dismiss();
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation so a camera result that arrives afterwards
        // can still find the file.
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the field is still empty, so a value already set in this instance is
        // kept.
        if (cameraImageUri == null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_grid;
    }

    /**
     * 显隐处理
     */
    @Override
    protected void showStateView(View view) {

        // A null view is ignored, which leaves the current visibility unchanged.
        if (view == null)
            return;
        // Every registered view is hidden first, so exactly the given view ends up visible.
        for (View child : viewsToToggle) {
            child.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupContent() {
        // Content setup is gated on storage permission; writeTask calls initViews only once
        // reading is allowed.
        writeTask();
    }

    /**
     * Returns the public Pictures/crop.jpg used as crop output; an IOException from creating the
     * file is only printed, and the File is returned either way.
     */
    public File init() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File f = new File(dir, "crop.jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The checks below are separate ifs, but each compares requestCode with a different
        // constant, so at most one branch acts on a result.
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回后重新检查权限
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // After returning from the system settings screen the permission is checked again, and
            // the screen either initializes or asks again.
            writeTask();
        }
        // A cancelled camera, crop or filter result is ignored, and the user stays on the grid.
        if (resultCode == Activity.RESULT_OK) {
            // The search_shop screen started for pickType 2 has returned, and its data is passed
            // to this activity's caller.
            if (requestCode == REQUEST_TO_FILTER_IMG) {
                setResult(RESULT_OK, data);
                finish();
            }
            // The crop result is repackaged with only "crop_path" and returned, which ends crop
            // mode.
            if (requestCode == REQUEST_CODE_CROP) {
                Logger.info("==REQUEST_CODE_CROP==crop_path==" + data.getStringExtra("crop_path"));
                Intent intent = new Intent();
                intent.putExtra("crop_path", data.getStringExtra("crop_path"));
                setResult(RESULT_OK, intent);
                finish();
            }

            // FilterPhotoActivity returned the processed images; a known shop goes to the addPlace
            // deep link, otherwise pickType picks the next step.
            if (requestCode == REQUEST_CODE_IMAGE_PAGER_SHOP) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("images");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                //如果是上传店铺照片
                if (shop != null) {
                    // Shop uploads start the addPlace deep link with the shop, the images, an
                    // optional single-item tag list and type 1, then close this screen.
                    intent.setData(Uri.parse("telnetor://addPlace"));
                    bundle.putParcelable("shop", shop);
                    intent.putExtras(bundle);
                    if (!TextUtils.isEmpty(tag)) {
                        tagList = new ArrayList<String>();
                        tagList.add(tag);
                        intent.putStringArrayListExtra("tags", tagList);
                    }
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else {
                    intent.putExtras(bundle);
                    // pickType 2 waits for the search_shop result under REQUEST_TO_FILTER_IMG so
                    // it can be passed back, and it also forwards shopIds.
                    if (pickType == 2) {
                        intent.setData(Uri.parse("telnetor://search_shop"));
                        if (!TextUtils.isEmpty(tag)) {
                            tagList = new ArrayList<String>();
                            tagList.add(tag);
                            intent.putStringArrayListExtra("tags", tagList);
                        }
                        intent.putExtra("type", 2);
                        intent.putStringArrayListExtra("shopIds", shopIds);
                        // This activity stays open here and finishes only when the
                        // REQUEST_TO_FILTER_IMG result arrives.
                        startActivityForResult(intent, REQUEST_TO_FILTER_IMG);
                    } else if (pickType == 0) {
                        intent.setData(Uri.parse("telnetor://search_shop"));
                        if (!TextUtils.isEmpty(tag)) {
                            tagList = new ArrayList<String>();
                            tagList.add(tag);
                            intent.putStringArrayListExtra("tags", tagList);
                        }
                        intent.putExtra("type", 1);
                        Logger.error("======imageGride====type==========" + pickType);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any pickType other than 0 or 2 returns the images bundle to the caller.
                        setResult(RESULT_OK, intent);
                        Logger.error("=====imageGride=====type==========" + pickType);
                        finish();
                    }
                }
            }
            // A camera shot in crop mode goes straight to CropImageActivity with the same size
            // rule as a gallery tap, and its result returns as REQUEST_CODE_CROP.
            if (requestCode == REQUEST_CROP_CAMERA_IMAGE) {
                Logger.error("===CROP_CAMERA===" + System.currentTimeMillis());
                String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                Logger.info("=======data===" + data);
                //跳转到裁剪页面
                if (cameraImageUri != null) {
                    try {
                        Logger.info("===1===" + System.currentTimeMillis());
                        // cameraImageUri is a file Uri, so getPath gives a filesystem path. The
                        // field is kept in instance state across recreation and is still
                        // null-checked above.
                        File file = new File(cameraImageUri.getPath());
                        Logger.info("======file===" + file.length());
                        //拿到sd卡的图片
                        ArrayList<ImageItem> imgs = new ArrayList<>();
                        ImageItem img = new ImageItem();
                        img.filterPath = "";
                        img.thumbnailPath = "";
                        img.imagePath = file.getPath();
                        imgs.add(img);

                        // Same proportion as the gallery path: screen width times cropHeight/720.
                        int width = ScreenUtil.getInstance().getScreenWidth();
                        int height = (int) (width * (cropHeight / 720));
                        Intent toCrop = new Intent(ImageGridActivity.this, CropImageActivity.class);
                        toCrop.setData(Uri.fromFile(new File(img.imagePath)));
                        toCrop.putExtra("crop_image_w", width);
                        toCrop.putExtra("crop_image_h", height);
                        toCrop.putExtra("output", init().getAbsolutePath());
                        startActivityForResult(toCrop, REQUEST_CODE_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A plain camera shot is wrapped as a one-item image list with empty filter and
            // thumbnail paths, so it can take the same filter route as a gallery selection.
            if (requestCode == REQUEST_CAMERA_IMAGE) {
                Logger.info("=======data===" + data);
                //跳转到滤镜页面
                if (cameraImageUri != null) {
                    try {
                        Logger.info("===1===" + System.currentTimeMillis());
                        File file = new File(cameraImageUri.getPath());
                        Logger.info("======file===" + file.length());
                        //拿到sd卡的图片
                        ArrayList<ImageItem> imgs = new ArrayList<>();
                        ImageItem img = new ImageItem();
                        img.filterPath = "";
                        img.thumbnailPath = "";
                        img.imagePath = file.getPath();
                        imgs.add(img);
                        Intent intent = new Intent();
                        intent.setClass(ImageGridActivity.this, FilterPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("images", imgs);
                        intent.putExtras(bundle);
                        // Reusing REQUEST_CODE_IMAGE_PAGER_SHOP sends the filtered shot through
                        // the shop/pickType dispatch above.
                        startActivityForResult(intent, REQUEST_CODE_IMAGE_PAGER_SHOP);
                        Logger.info("===2===" + System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Set from the "skip" extra in initViews and read only in crop mode when a gallery tile is
     * tapped.
     */
    boolean skipCrop = false;


    /**
     * Builds the camera output file path and creates the "carema" folder if it is missing; the
     * file itself is not created here.
     */
    private File createCaptureFile() {
        String path;
        // App-specific external storage is used when it is mounted or not removable; otherwise the
        // app's internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = getExternalFilesDir(null).getPath();
        } else {
            path = getFilesDir().getPath();
        }
        path = path + File.separator + "carema";
        String timeStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names follow IMG_yyyyMMdd_HHmmss.jpg, so the name changes only once per second.
        return new File(path + File.separator + "IMG_" + timeStr + ".jpg");
    }

    /**
     * One listener serves the confirm button, the back arrow and the title, telling them apart by
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.right_ok:
                    // Confirming with nothing checked only shows a toast and stays on the page.
                    if (selectedImages.isEmpty()) {
                        ViewUtils.showToast(ImageGridActivity.this, "请添加照片");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ImageGridActivity.this, FilterPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("images", selectedToList(selectedImages));
                        intent.putExtras(bundle);
                        // The result returns as REQUEST_CODE_IMAGE_PAGER_SHOP and is routed by
                        // shop and pickType.
                        startActivityForResult(intent, REQUEST_CODE_IMAGE_PAGER_SHOP);
                    }
                    break;
                case R.id.lfib_navigation_bar_left:
                    onBackPressed();
                    break;
                case R.id.tv_navigation_bar_title:
                    //显示/关闭对话框
                    Logger.info("====popupWindow.isShowing()===" + bucketPopup.isShowing());
                    // Tapping the title toggles the folder popup open and closed.
                    if (bucketPopup.isShowing()) {
                        bucketPopup.dismiss();//隐藏
                    } else {
                        /* 弹出 ”全部“ 点击相册对话框 */
                        bucketPopup.show();
                    }
                    break;
            }
        }
    };

    /**
     * If storage read permission is permanently denied, EasyPermissions shows a dialog leading to
     * the app settings, and cancelling it closes this screen; returning from settings reruns
     * writeTask through onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Logger.error("======onPermissionsDenied========" + list);
        boolean performAfterDenie = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "需要使用读写手机权限,获取手机上照片" +
                "在手机设置-应用-示例应用-权限中开启手机存储权限,以正常使用示例应用的功能", R.string.permissions_setting,
                R.string.permissions_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, list);
        // If no settings dialog was shown, the screen cannot work without the permission and
        // closes.
        if (!performAfterDenie)
            finish();

    }

    /**
     * Called first from setupContent, then again by EasyPermissions once
     * REQUEST_PERMISSION_STORAGE is granted, and again after returning from the settings screen.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    public void writeTask() {
        // Only read access is required because photos are only read here; camera and crop output
        // go to app and public picture folders.
        boolean hasPermission = EasyPermissions.hasPermissions(ImageGridActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            initViews();
        } else {
            EasyPermissions.requestPermissions(this, "", REQUEST_PERMISSION_STORAGE, Manifest.permission
                    .READ_EXTERNAL_STORAGE);
        }
    }

}
