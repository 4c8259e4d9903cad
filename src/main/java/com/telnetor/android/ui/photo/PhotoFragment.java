/*
 * Lets the user pick photos or one video from the device's media buckets, preview and crop the
 * chosen photo to an aspect ratio, or capture new media with the camera, then passes the result on
 * to the next screen or back to the caller. initView checks the storage permission through
 * writeTask, which calls initImageGrid; that method reads every option from the fragment
 * arguments, builds the views and runs the photos task on a background executor. The task's
 * handler then fills the grid and the bucket pop-up on the main thread. A grid tap goes through
 * setImageData, which loads a photo into the crop view or plays a video, while map keeps the
 * selected photos in tap order. Pressing ok saves the current crop and polls saveHandler until the
 * file is written, and onActivityResult routes each returning screen's result by request code.
 */
package com.telnetor.android.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.LoopPlayer;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.RecycleGridDivider;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import com.telnetor.android.widget.VideoSource;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.BlurUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.analytics.AnalyticsTracker;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.BitmapLoader;
import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

/**
 * 图片选择页面
 *
 */
public class PhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener, PhotoGridAdapter.PhotoListener {

    /**
     * Request code for the image crop screen. Its result carries the cropped file under crop_path,
     * which onActivityResult returns to the caller as image_path before finishing.
     */
    public static final int REQUEST_CODE_CROP = 2001;
    /**
     * Grid adapter, created in initImageGrid; it is null until then, which is why the load handler
     * checks it before use.
     */
    PhotoGridAdapter adapter;
    /**
     * Adapter for the bucket pop-up, one row per bucket, built in initFloderPop once the buckets
     * are loaded.
     */
    TelnetorAdapter bucketAdapter;
    //是否加入滤镜直接发布
    boolean directRelease;
    /**
     * Read from the "isNote" argument and forwarded only on the type 0 path after the filters
     * screen.
     */
    boolean isNote;
    private TextView ratio;
    private TextView ratio1;
    private TextView ratio2;
    private TextView ratio3;
    private TextView ratio4;
    /**
     * Images of the bucket shown in the grid. It is reassigned to a bucket's own imageList, not
     * copied, so adding to it also changes that bucket.
     */
    List<ImageItem> dataList = new ArrayList<>();
    /**
     * Every bucket found by the background scan; the first entry is shown by default. It stays
     * null until the photos task finishes.
     */
    List<ImageBucket> allDataList;
    /**
     * Maximum number of selectable items handed to the grid adapter, from the "count" argument
     * with 50 as default.
     */
    int defaultCount = 50;
    /**
     * Selected photos keyed by image path. The LinkedHashMap keeps insertion order, so mapToList
     * returns them in the order they were picked, and selecting the same path again replaces the
     * entry rather than adding a second one.
     */
    LinkedHashMap<String, ImageItem> map = new LinkedHashMap<>();
    /**
     * Crop mode: hides the ok button, makes a photo tap open the crop screen, and makes the camera
     * use request 42 instead of 32.
     */
    boolean isneedCrop = false;
    /**
     * In crop mode, returns the raw path as image_path at once, without opening the crop screen.
     */
    boolean isSkip = false;
    /**
     * Requested crop height on a 720-wide scale. The crop screen gets screen width times
     * crop_height / 720, e.g. 1080 * (540 / 720) = 810.
     */
    private float crop_height;
    boolean filterAdd = false;
    // 相机拍照
    private Uri cameraUri;
    /**
     * File the camera writes to. cameraTask sets it before launching, and results 42 and 32 are
     * skipped while it is null.
     */
    private File cameraPath;
    CommonDialog commonDialog;
    /**
     * From the arguments and passed to the bucket query; 1 hides the video button and 2 hides the
     * camera button.
     */
    private int mediaType;
    //标签
    private String tag;
    private ArrayList<String> tags;
    //发布的对象类型
    private int type;
    boolean step;
    String keepId;
    /**
     * When set, the results of the filters screen (22) and of video capture or crop (82) go
     * straight back to the caller, together with keepId unless keepAddVoice is also set.
     */
    boolean keepVoice = false;
    private String shopId, shopName, shopType;
    /**
     * Shop to attach to the post. It comes from the "shop" argument, or initImageGrid builds it
     * from shopId and shopName. When set, results skip shop search and open the add-place page
     * with it.
     */
    private ShopEntity shopEntity;
    private String refItemId;
    private String refType;
    private boolean hasReward;
    ImageView blurImageBg;
    /**
     * When set, the filters screen result (22) returns without forwarding or finishing.
     */
    private boolean isRecommend = false;
    /**
     * Maximum video length in milliseconds, given to the album helper, the cropper and the
     * recorder. initImageGrid replaces the 60000 default with a positive "duration" argument, or
     * with 300000 when userLevel is above 0.
     */
    private int video_duration = 60000;
    private static int VIDEO_DEFAULT_DURATION = 60000;
    private static int VIDEO_LEVEL_DURATION = 300000;
    int userLevel;
    private boolean isJifen = false;
    private String trace;
    /**
     * Kept from result 82 so that result 106 from shop search can carry the video path and length
     * onward.
     */
    private String cropVideoPath;
    private long cropVideoDuration = 0;
    /**
     * Path of the selected video; it is set to an empty string when a photo is previewed. The ok
     * button uses it to choose between the video and photo paths.
     */
    private String videoPath;
    boolean keepAddVoice = false;
    AlbumHelper helper;
    RecyclerView photoView;
    TextView ok, title, changeImage;
    /**
     * Bucket picker pop-up. It stays null until buckets are loaded, so title taps before that do
     * nothing.
     */
    MypopupWindow popupWindow;
    /**
     * Runs on the background executor: it sets the duration limit on the helper, queries all
     * buckets, and then posts message 0 so that view work happens on the handler's thread.
     */
    Runnable photos = () -> {
        helper.setVideoDuration(video_duration);
        //获取所有图库
        allDataList = helper.getImagesBucketList(mediaType, true);
        if (this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }
    };
    /**
     * Created with the thread that constructs the fragment and handles the message sent when the
     * scan ends; it never reads msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When no bucket was found, dataList keeps its earlier value, which starts empty, so
            // the no-data view is shown.
            if (allDataList != null && allDataList.size() > 0) {
                //默认用第一个图库
                ImageBucket imageBucket = allDataList.get(0);
                //获取第一个图库所有图片
                dataList = imageBucket.imageList;
                title.setText(imageBucket.bucketName);
                title.setVisibility(View.VISIBLE);
                //初始化pop

                initTitleView();
                // The first image is preselected and previewed so that the crop or player area has
                // content at once.
                if (!(dataList.isEmpty())) {
                    dataList.get(0).isSelected = true;
                    setImageData(dataList.get(0));
                }
            }
            // The grid is refreshed even when no bucket exists, so it shows the current dataList.
            if (adapter != null) adapter.setItems(dataList);
            if (dataList.isEmpty()) {
                showOnlyView(v_nodata);
            } else {
                showOnlyView(v_content);
            }
        }
    };
    UCropView uCropView;
    /**
     * Last ratio picked with the ratio buttons; 0 stands for the image's own ratio.
     */
    private float aspectRatio = 1.0f;
    RadioGroup radioGroup;
    RadioButton radioAlbum, radioCamera, radioVideo;
    private LinearLayout ratioLayout;
    /**
     * Used as the height of the crop view, the video player and the backdrop image, which makes
     * that area square, and divided by 4 for the grid cell size.
     */
    private int screenWidth;
    LoopPlayer startPlayer;
    View topView;
    RelativeLayout titleLayout;

    /**
     * Routes each returning screen by request code. The checks are separate ifs, not else-ifs, so
     * every matching branch runs in order. Most branches finish the activity, and any result other
     * than RESULT_OK is dropped except the settings check above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This storage check runs before the RESULT_OK filter below, for the result codes of this
        // request that the filter would drop.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && resultCode != Activity.RESULT_OK) {
            writeTask();
        }
        if (resultCode != Activity.RESULT_OK)
            return;
        //结束页面
        if (requestCode == 41) {
            mContext.setResult(Activity.RESULT_OK, data);
            mContext.finish();
        }
        // Result of the crop screen opened by clickItemView or by camera result 42.
        if (requestCode == REQUEST_CODE_CROP) {
            Intent intent = new Intent();
            intent.putExtra("image_path", data.getStringExtra("crop_path"));
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }

        // Coming back from app settings with OK also re-checks storage, so the grid loads if
        // access was granted there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) writeTask();

        // 22 is the filters screen opened by saveHandler; it returns the processed images under
        // "images".
        if (requestCode == 22) {
            ArrayList imageList = (ArrayList) data.getSerializableExtra("images");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("images", imageList);
            // Caller wants only the images: return them with keepId, or without it when
            // keepAddVoice is set.
            if (keepVoice) {
                if (keepAddVoice) {
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra("images", imageList);
                    mContext.setResult(Activity.RESULT_OK, result);
                } else {
                    Intent result = new Intent();
                    result.putExtra("keepId", keepId);
                    result.putParcelableArrayListExtra("images", imageList);
                    mContext.setResult(Activity.RESULT_OK, result);
                }
                mContext.finish();
                return;
            }
            String itemCode = data.getStringExtra("itemCode");
            String itemType = data.getStringExtra("itemType");
            // Recommend mode stops here and leaves the activity open.
            if (this.isRecommend) {
                return;
            }
            // A known shop skips shop search: the add-place page opens with the shop, tag, refs
            // and reward flag, and this page finishes.
            if (shopEntity != null) {
                intent.setData(Uri.parse("telnetor://addPlace"));
                bundle.putParcelable("shop", shopEntity);
                intent.putExtras(bundle);
                if (!TextUtils.isEmpty(tag)) {
                    tags = new ArrayList<>();
                    tags.add(tag);
                    intent.putStringArrayListExtra("tags", tags);
                }
                intent.putExtra("type", 1);
                intent.putExtra("isJifen", isJifen);
                if (!TextUtils.isEmpty(refItemId)) {
                    intent.putExtra("refItemId", refItemId);
                }
                if (!TextUtils.isEmpty(refType)) {
                    intent.putExtra("refType", refType);
                }
                intent.putExtra("hasReward", hasReward);
                intent.putExtra("trace", trace);
                startActivity(intent);
                mContext.finish();
            } else {
                intent.putExtras(bundle);
                // Type 2 opens shop search for result 41, so this page finishes only when that
                // result returns.
                if (type == 2) {
                    intent.setData(Uri.parse("telnetor://search_shop"));
                    if (!TextUtils.isEmpty(tag)) {
                        tags = new ArrayList<>();
                        tags.add(tag);
                        intent.putStringArrayListExtra("tags", tags);
                    }
                    intent.putExtra("type", 2);
                    intent.putExtra("hasReward", hasReward);
                    intent.putExtra("source", "addPlace");
                    intent.putExtra("trace", trace);
                    startActivityForResult(intent, 41);
                } else if (type == 0) {
                    if (!TextUtils.isEmpty(tag)) {
                        tags = new ArrayList<>();
                        tags.add(tag);
                        intent.putStringArrayListExtra("tags", tags);
                    }
                    intent.putExtra("type", 1);
                    if (!TextUtils.isEmpty(refItemId)) {
                        intent.putExtra("refItemId", refItemId);
                    }
                    if (!TextUtils.isEmpty(refType)) {
                        intent.putExtra("refType", refType);
                    }
                    intent.putExtra("hasReward", hasReward);
                    intent.putExtra("isNote", isNote);
                    intent.putExtra("directRelease", directRelease);
                    intent.putExtra("trace", trace);
                    intent.setData(Uri.parse("telnetor://addPlace"));
                    ShopEntity shop = data.getParcelableExtra("shop");
                    if (shop != null) {
                        intent.putExtra("shop", shop);
                    }
                    startActivity(intent);
                    mContext.finish();
                } else {
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }
            }

        }
        // 42 is a camera capture in crop mode. With skip the file path is returned at once;
        // otherwise the photo opens in the crop screen, using the same size formula as
        // clickItemView.
        if (requestCode == 42 && cameraPath != null) {
            try {
                if (isSkip) {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", cameraPath.getPath());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    return;
                }
                int crop_image_w = GlideLoadListener.getInstance().getScreenWidth();
                // Example: screen width 1080 and crop_height 720 give 1080 * 1.0 = 1080; a
                // crop_height of 360 gives 540.
                int crop_image_h = (int) (crop_image_w * (crop_height / 720));
                Intent intent = new Intent();
                intent.putExtra("imagePath", cameraPath.getPath());
                intent.putExtra("crop_image_w", crop_image_w);
                intent.putExtra("crop_image_h", crop_image_h);
                goActionPage("telnetor://imagecrop", intent, REQUEST_CODE_CROP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 32 is a camera capture without crop. The file is first handed to the media scanner so
        // other apps can find it, and then added to the grid.
        if (requestCode == 32 && cameraPath != null) {
            try {
                String[] mimeTypes = new String[]{"image/jpeg"};
                MediaScannerConnection.scanFile(mContext.getApplicationContext(),
                        new String[]{cameraPath.getPath()}, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ImageItem imageItem = new ImageItem();
                // Empty filter and thumbnail paths; setImageData sets filterPath to a cache file
                // when the item is previewed.
                imageItem.filterPath = "";
                imageItem.thumbnailPath = "";
                imageItem.imagePath = cameraPath.getPath();
                // The new photo goes to the front of the grid, already selected.
                if (dataList != null) {
                    imageItem.isSelected = true;
                    dataList.add(0, imageItem);
                    // The photo is added to the first bucket too, unless dataList is that same
                    // list, which would add it twice.
                    if (allDataList != null && allDataList.size() > 0)
                        if (dataList != allDataList.get(0).imageList)
                            allDataList.get(0).imageList.add(0, imageItem);
                    adapter.setItemSelected(imageItem.imagePath);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 82 comes back from both the video cropper and the recorder with output_path and duration
        // in milliseconds.
        if (requestCode == 82 && data != null) {
            String videoOutputPath = data.getStringExtra("output_path");
            long duration = data.getLongExtra("duration", 0);
            cropVideoPath = videoOutputPath;
            cropVideoDuration = duration;
            if (keepVoice) {
                if (keepAddVoice) {
                    mContext.setResult(Activity.RESULT_OK, data);
                } else {
                    data.putExtra("keepId", keepId);
                    mContext.setResult(Activity.RESULT_OK, data);
                }
                mContext.finish();
                return;
            }
            // Type 3 only needs the video, so the path and duration go back to the caller.
            if (type == 3) {
                Intent intent = new Intent();
                intent.putExtra("videoPath", cropVideoPath);
                intent.putExtra("videoDuration", cropVideoDuration);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            } else {
                Intent intent = new Intent();
                // A known shop skips shop search: the add-place page opens with the video and
                // shop, and this page finishes.
                if (shopEntity != null) {
                    intent.putExtra("shop", shopEntity);
                    if (!TextUtils.isEmpty(tag)) {
                        tags = new ArrayList<>();
                        tags.add(tag);
                        intent.putStringArrayListExtra("tags", tags);
                    }
                    intent.putExtra("type", 1);
                    if (!TextUtils.isEmpty(refItemId)) {
                        intent.putExtra("refItemId", refItemId);
                    }
                    if (!TextUtils.isEmpty(refType)) {
                        intent.putExtra("refType", refType);
                    }
                    intent.putExtra("videoPath", cropVideoPath);
                    intent.putExtra("videoLength", cropVideoDuration);
                    intent.putExtra("hasReward", hasReward);
                    goActionPage("telnetor://addPlace", intent);
                    mContext.finish();
                    return;
                }
                // Otherwise shop search opens for result 106 with type 3; type 0 also marks the
                // post as a travel note.
                intent.putExtra("step", true);
                intent.putExtra("source", "addPlace");
                intent.putExtra("type", 3);
                if (type == 0) {
                    //游记
                    intent.putExtra("isTravel", true);
                }
                //视频
                goActionPage("telnetor://search_shop", intent, 106);
            }
        }
        // 106 is shop search for a video. The stored video path and length are added to its data,
        // which is returned as media type 2 for type 2 or forwarded to the add-place page
        // otherwise.
        if (requestCode == 106) {
            data.putExtra("videoPath", cropVideoPath);
            data.putExtra("videoLength", cropVideoDuration);
            if (type == 2) {
                data.putExtra(AlbumHelper.MEDIA_TYPE, 2);
                mContext.setResult(Activity.RESULT_OK, data);
            } else {
                if (!TextUtils.isEmpty(tag)) {
                    tags = new ArrayList<>();
                    tags.add(tag);
                    data.putStringArrayListExtra("tags", tags);
                }
                data.putExtra("type", 1);

                if (!TextUtils.isEmpty(refItemId)) {
                    data.putExtra("refItemId", refItemId);
                }
                if (!TextUtils.isEmpty(refType)) {
                    data.putExtra("refType", refType);
                }
                goActionPage("telnetor://addPlace", data);
            }
            mContext.finish();
        }
        // Result 57 rebuilds the view, which runs the storage check again.
        if (requestCode == 57) {
            initView(fragmentView);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fgm_photo_layout;
    }

    @Override

    public void initView(View v) {
        title = ViewUtils.findView(v, R.id.title);
        title.setOnClickListener(this);
        title.setVisibility(View.GONE);
        writeTask();
    }

    /**
     * The annotation makes EasyPermissions call this again once request 51 is granted, so
     * initImageGrid runs whether access was already held or has just been granted.
     */
    @AfterPermissionGranted(51)
    public void writeTask() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            initImageGrid();
        } else {
            EasyPermissions.requestPermissions(this, "", 51,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same pattern for video recording under request 50; it needs only the camera permission
     * before opening the recorder.
     */
    @AfterPermissionGranted(50)
    public void videoTask() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            goCameraVideo();
        } else {
            EasyPermissions.requestPermissions(this, "", 50,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Photo capture under request 49. The two branches differ only in the request code, 42 in crop
     * mode and 32 otherwise, which decides whether the shot goes to the crop screen or into the
     * grid.
     */
    @AfterPermissionGranted(49)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            try {
                if (isneedCrop) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraPath = getCameraImage();
                    // The authority is the package name plus ".fileProvider" and has to match the
                    // provider the app declares, or getUriForFile cannot resolve the file.
                    String authority = mContext.getPackageName() + ".fileProvider";
                    cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, 42);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraPath = getCameraImage();
                    String authority = mContext.getPackageName() + ".fileProvider";
                    cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, 32);
                }
            } catch (ActivityNotFoundException anf) {
                ToastUtils.show("相机无法使用");
            }
        } else {
            EasyPermissions.requestPermissions(this, "", 49,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Only the first denied permission is inspected. Camera denials (49, 50) show the settings
     * dialog when the permission can no longer be asked, and cancel does nothing. Storage denials
     * (51) finish the page on cancel, or when the check returns false.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case 49://相机权限申请失败
            case 50:
                if (perms != null) {
                    switch (perms.get(0)) {
                        case Manifest.permission.CAMERA:
                            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.picture_permission_camera),
                                    R.string.picture_setting, R.string.picture_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }, perms);
                            break;
                    }
                }
                break;
            case 51:
                //读写权限申请失败
                if (perms != null) {
                    switch (perms.get(0)) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            boolean isHasPermission;
                            try {
                                isHasPermission = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, getString(R.string.send_p2p_file_storage), R.string.picture_setting, R.string.picture_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mContext.finish();
                                    }
                                }, perms);
                            } catch (Exception e) {
                                // An exception is treated as if the dialog was shown, so the page
                                // stays open.
                                isHasPermission = true;
                                e.printStackTrace();
                            }
                            if (!isHasPermission) {
                                mContext.finish();
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires fragment arguments, since every option is read from them. It then builds the crop
     * area, player and grid and starts the background scan.
     */
    private void initImageGrid() {
        View v = fragmentView;
        mediaType = getArguments().getInt(AlbumHelper.MEDIA_TYPE);
        defaultCount = getArguments().getInt("count", 50);
        isneedCrop = getArguments().getBoolean("crop", false);
        crop_height = getArguments().getFloat("height", 720);
        isSkip = getArguments().getBoolean("skip", false);
        tag = getArguments().getString("tag");
        type = getArguments().getInt("type");
        step = getArguments().getBoolean("step", false);
        shopEntity = getArguments().getParcelable("shop");
        shopId = getArguments().getString("shopId");
        shopName = getArguments().getString("shopName");
        shopType = getArguments().getString("shopType");
        refItemId = getArguments().getString("refItemId");
        refType = getArguments().getString("refType");
        isNote = getArguments().getBoolean("isNote", false);
        directRelease = getArguments().getBoolean("directRelease", false);
        filterAdd = getArguments().getBoolean("filterAdd", false);
        keepVoice = getArguments().getBoolean("keepVoice", false);
        keepAddVoice = getArguments().getBoolean("keepAddVoice", false);
        keepId = getArguments().getString("keepId");
        // The current field value, false at first, is used as the default.
        hasReward = getArguments().getBoolean("hasReward", hasReward);
        isRecommend = getArguments().getBoolean("recommend");
        int duration = getArguments().getInt("duration", 0);
        filter = getArguments().getBoolean("filter");
        isJifen = getArguments().getBoolean("isJifen");
        userLevel = getArguments().getInt("userLevel");
        trace = getArguments().getString("trace");
        // Example: a "duration" of 15000 gives 15000; with 0 and userLevel 2 it gives 300000; with
        // 0 and userLevel 0 it stays 60000.
        if (duration > 0) {
            video_duration = duration;
        } else {
            if (userLevel > 0) {
                video_duration = VIDEO_LEVEL_DURATION;
            }
        }
        // A shopId together with a shopName replaces any parcelable shop taken from the arguments.
        if (TextUtils.isEmpty(shopId) == false &&
                TextUtils.isEmpty(shopName) == false) {
            shopEntity = new ShopEntity();
            shopEntity.id = shopId;
            shopEntity.title = shopName;
            if (TextUtils.isEmpty(shopType) == false) {
                shopEntity.type = shopType;
            }
        }
        ratioLayout = ViewUtils.findView(v, R.id.ratioLayout);
        ratio1 = ViewUtils.findView(v, R.id.ratio1);
        ratio2 = ViewUtils.findView(v, R.id.ratio2);
        ratio3 = ViewUtils.findView(v, R.id.ratio3);
        ratio = ViewUtils.findView(v, R.id.ratio);
        ratio4 = ViewUtils.findView(v, R.id.ratio4);
        ratio1.setOnClickListener(this);
        ratio2.setOnClickListener(this);
        ratio3.setOnClickListener(this);
        ratio.setOnClickListener(this);
        ratio4.setOnClickListener(this);
        ratio.setVisibility(View.VISIBLE);
        blurImageBg = ViewUtils.findView(v, R.id.blurImageBg);

        TextView txt = ViewUtils.findView(v, R.id.loading_hint);
        if (txt != null) txt.setText("正在获取照片，扫描中...");

        helper = new AlbumHelper();
        helper.init(mContext.getApplicationContext());
        titleLayout = ViewUtils.findView(v, R.id.titleLayout);
        LFImageButton btn = ViewUtils.findView(v, R.id.back);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        // Loading is shown before the scan starts; the handler later switches to the content or
        // no-data view.
        showOnlyView(v_loading);
        BackgroundExecutor.getInstance().getExecutor().execute(photos);

        screenWidth = ViewUtils.getScreenWidth(mContext);
        topView = ViewUtils.findView(v, R.id.topView);
        uCropView = ViewUtils.findView(v, R.id.uCropView);
        // The crop view, player and backdrop all use screen width as height, so the preview is
        // square.
        uCropView.getLayoutParams().height = screenWidth;

        startPlayer = ViewUtils.findView(v, R.id.video);
        startPlayer.getLayoutParams().height = screenWidth;

        blurImageBg.getLayoutParams().height = screenWidth;
        mGestureCropImageView = uCropView.getCropImageView();
        mOverlayView = uCropView.getOverlayView();
        // Once the overlay has the loaded bitmap, it is shown in blurImageBg behind the crop view.
        mOverlayView.setOnImageLoadFinishListener((bitmap) -> {
            blurImageBg.setVisibility(View.VISIBLE);
            blurImageBg.setImageBitmap(bitmap);
        });
        // Cropped output is capped at 1920 px on each side.
        mGestureCropImageView.setMaxResultImageSizeX(1920);
        mGestureCropImageView.setMaxResultImageSizeY(1920);
        mGestureCropImageView.setTransformImageListener(mImageListener);
        uCropViewConfig();
        photoView = ViewUtils.findView(v, R.id.photo_recycleView);
        // Four columns, each a quarter of the screen, e.g. 1080 / 4 = 270 px cells.
        int size = screenWidth / 4;
        adapter = new PhotoGridAdapter(this, mContext, R.layout.item_grid_layout, size, defaultCount, isneedCrop);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        photoView.setLayoutManager(manager);
        photoView.addItemDecoration(new RecycleGridDivider(ViewUtils.dp2px(mContext, 1)));
        adapter.bindToRecyclerView(photoView);
        // The adapter reports each check change. A check adds the photo to map and an uncheck
        // removes it, and the tapped item is then previewed either way.
        adapter.setTextcallback(new PhotoGridAdapter.TextCallback() {
            @Override
            public void onListen(int id, ImageItem uri, boolean checked, int count) {
                if (uri != null) {
                    if (checked) {
                        //选择
                        map.put(uri.imagePath, dataList.get(count));
                    } else {
                        if (map.containsKey(uri.imagePath)) {
                            map.remove(uri.imagePath);
                        }
                    }
                    setImageData(uri);
                }
            }
        });
        // The view starts in the original-ratio state, with no analytics event.
        setRatioState(ratio4, "原图", false);

        radioAlbum = ViewUtils.findView(v, R.id.photo);
        radioCamera = ViewUtils.findView(v, R.id.camera);
        radioVideo = ViewUtils.findView(v, R.id.video_1);
        radioGroup = ViewUtils.findView(v, R.id.radioGroup);
        if (mediaType == 1) radioVideo.setVisibility(View.GONE);
        if (mediaType == 2) radioCamera.setVisibility(View.GONE);
        // Camera and video act as action buttons, not tabs. After starting the action, album is
        // checked again, which calls this listener with the photo id, and that case does nothing.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.photo:

                    break;
                case R.id.camera:
                    clickItemView(null, 0);
                    if (radioAlbum != null) {
                        radioAlbum.setChecked(true);
                    }
                    break;
                case R.id.video_1:
                    videoTask();
                    if (radioAlbum != null) {
                        radioAlbum.setChecked(true);
                    }
                    break;
            }
        });
        if (txtNodata != null) txtNodata.setText(R.string.no_photo_text);
        AnalyticsTracker.getInstance().trackEvent("ugc_release_page_pho_pv");

    }

    /**
     * The ok button is hidden in crop mode because one photo tap already leads to the crop screen.
     */
    private void initTitleView() {
        ok = ViewUtils.findView(fragmentView, R.id.ok);
        //是否需要裁剪
        if (isneedCrop) {
            ok.setVisibility(View.GONE);
        } else {
            ok.setOnClickListener(this);
            ok.setVisibility(View.VISIBLE);
        }
        if (filter) {
            ok.setText("完成");
        }
        changeImage = ViewUtils.findView(fragmentView, R.id.changeImage);
        initFloderPop();
    }

    /**
     * A tap on a bucket row swaps dataList and the grid to that bucket and closes the pop-up. Rows
     * other than the first get a "/" prefix in the title.
     */
    private void initFloderPop() {
        RecyclerView rv = (RecyclerView) View.inflate(mContext, R.layout.pop_recyclerview, null);
        bucketAdapter = new TelnetorAdapter<ImageBucket>(R.layout.item_album_layout) {
            @Override
            public void convert(BaseViewHolder helper, ImageBucket item) {
                ImageView cover = helper.getView(R.id.image);
                TextView name = helper.getView(R.id.name);
                TextView numTxt = helper.getView(R.id.num);
                numTxt.setText(item.imageList.size() + "");
                name.setText(item.bucketName);
                if (item.imageList != null && item.imageList.size() > 0) {
                    String thumb = item.imageList.get(0).imagePath;
                    ImageLoader.loadImage(mContext, thumb, cover);
                } else {
                    cover.setImageBitmap(null);
                }
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setAdapter(bucketAdapter);
        bucketAdapter.setItems(allDataList);
        popupWindow = new MypopupWindow(rv,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background colour is set only while the fragment is attached.
        if (isAdded())
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.colorf8f8f8)));
        bucketAdapter.setOnItemClickListener((adapter, view, position) -> {
            dataList = allDataList.get(position).imageList;
            this.adapter.setItems(dataList);
            if (position == 0) title.setText(allDataList.get(position).bucketName);
            else title.setText("/" + allDataList.get(position).bucketName);
            popupWindow.dismiss();
        });
    }

    /**
     * The file name is stamped to the second, so two captures in the same second share one file.
     * It returns null when the Pictures directory cannot be made, and still returns the file if
     * createNewFile fails.
     */
    private File getCameraImage() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @Override
    public void clickItemView(ImageItem uri, int position) {
        if (uri == null) {
            AnalyticsTracker.getInstance().trackEvent("ugc_release_page_action_click");
            cameraTask();
        } else {
            if (isneedCrop) {
                if (isSkip) {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", uri.imagePath);
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    return;
                }
                int crop_image_w = GlideLoadListener.getInstance().getScreenWidth();
                int crop_image_h = (int) (crop_image_w * (crop_height / 720));
                Intent intent = new Intent();
                intent.putExtra("imagePath", uri.imagePath);
                intent.putExtra("crop_image_w", crop_image_w);
                intent.putExtra("crop_image_h", crop_image_h);
                // The crop screen writes to the shared crop file from getCropFile.
                intent.putExtra("output", getCropFile().getAbsolutePath());
                goActionPage("telnetor://imagecrop", intent, REQUEST_CODE_CROP);
            }
        }

    }

    /**
     * Always the same crop.jpg in the public Pictures folder, so every crop writes over the last
     * one; createNewFile leaves an existing file as it is.
     */
    public File getCropFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop.jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Video items show the player and hide the crop view and ratio controls. For photos, the
     * button text shows the selected count, e.g. "下一步(3)" when three are picked. Photos under 6000
     * px on both sides load into the crop view, and larger ones are downscaled first.
     */
    private void setImageData(ImageItem uri) {
        if (uri.mimeType == 2) {
            //视频
            videoPath = uri.imagePath;
            if (filter) ok.setText("完成");
            else ok.setText("下一步");
            ok.setBackgroundResource(R.drawable.bg_radius_btn);
            startPlayer.setVisibility(View.VISIBLE);
            uCropView.setVisibility(View.GONE);
            ratio.setVisibility(View.GONE);
            ratioLayout.setVisibility(View.GONE);
            startPlayer();

        } else {
            int count = map.size();
            if (count > 0) {
                if (filter) ok.setText("完成(" + count + ")");
                else ok.setText("下一步(" + count + ")");
                ok.setBackgroundResource(R.drawable.bg_radius_btn);
            } else {
                ok.setBackgroundResource(R.drawable.bg_btn_unable);
                if (filter) ok.setText("完成");
                else ok.setText("下一步");
            }
            videoPath = "";
            if (uri.width < 6000 && uri.height < 6000) {
                startPlayer.setVisibility(View.GONE);
                uCropView.setVisibility(View.VISIBLE);
                ratio.setVisibility(View.VISIBLE);
                ratioLayout.setVisibility(View.GONE);

                Uri imageUri = Uri.fromFile(new File(uri.imagePath));
                long timeStamp = System.currentTimeMillis();
                String fileName = FileUtils2.getCacheDirPath(mContext) + File.separator + "temp" + timeStamp + ".jpg";
                // filterPath is set only once per item, so coming back to a photo writes its crop
                // to the same cache file and keeps the earlier edit.
                if (TextUtils.isEmpty(uri.filterPath)) {
                    uri.filterPath = fileName;
                }
                Uri cropUri = Uri.fromFile(new File(uri.filterPath));
                mGestureCropImageView.cancelAllAnimations();
                // Before the new photo loads, the previous item's crop is saved if its bitmap was
                // decoded, so each photo keeps its own crop.
                if (mGestureCropImageView.ismBitmapDecoded()) {
                    cropAndSaveImage(currentItem);
                }
                currentItem = uri;
                mGestureCropImageView.setmBitmapDecoded(false);
                mGestureCropImageView.setmBitmapLaidOut(false);
                mGestureCropImageView.setMaxBitmapSize(0);
                try {
                    if (imageUri != null && cropUri != null) {
                        // isLoadFinish stays false until onLoadComplete. lastOutputUri marks the
                        // file whose save the ok flow waits for.
                        isLoadFinish = false;
                        lastOutputUri = cropUri;
                        mGestureCropImageView.setImageUri(imageUri, cropUri);
                    }
                } catch (Exception e) {

                }
            } else {
                // Large photos are decoded within 3000 x 3000, saved to a cache file that replaces
                // imagePath and size, and then passed through this method again, where the smaller
                // size takes the crop-view branch.
                showToastDialog("正在裁剪图片");
                long timeStamp = System.currentTimeMillis();
                String fileName = FileUtils2.getCacheDirPath(mContext) + File.separator + "temp" + timeStamp + ".jpg";
                ImageLoader.loadBitmap(mContext, uri.imagePath, 3000, 3000, bitmap -> {
                    if (bitmap != null) {
                        BitmapLoader.release(uri.imagePath);
                        uri.imagePath = FileUtils2.saveBitmap(bitmap, fileName);
                        uri.width = bitmap.getWidth();
                        uri.height = bitmap.getHeight();
                        setImageData(uri);
                        dismissToastDialog();
                    }
                });
            }
        }
    }

    /**
     * Sets all four options to normal grey, makes the chosen one bold white, closes the option row
     * and shows the label on the summary button. An analytics event is sent only when antalis is
     * true.
     */
    private void setRatioState(TextView ratio, String state, boolean antalis) {
        ratio1.setTypeface(null, Typeface.NORMAL);
        ratio1.setTextColor(ContextCompat.getColor(mContext, R.color.color46));
        ratio2.setTypeface(null, Typeface.NORMAL);
        ratio2.setTextColor(ContextCompat.getColor(mContext, R.color.color46));
        ratio3.setTypeface(null, Typeface.NORMAL);
        ratio3.setTextColor(ContextCompat.getColor(mContext, R.color.color46));
        ratio4.setTextColor(ContextCompat.getColor(mContext, R.color.color46));
        ratio4.setTypeface(null, Typeface.NORMAL);
        ratio.setTypeface(ratio.getTypeface(), Typeface.BOLD);
        ratio.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        this.ratio.setVisibility(View.VISIBLE);
        ratioLayout.setVisibility(View.GONE);
        this.ratio.setText(state);
        if (antalis) {
            AnalyticsTracker.getInstance().trackEvent("ugc_release_page_ratedown_click");
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // The summary button hides itself and opens the row of ratio options.
            case R.id.ratio:
                AnalyticsTracker.getInstance().trackEvent("ugc_release_page_rateup_click");
                ratio.setVisibility(View.GONE);
                ratioLayout.setVisibility(View.VISIBLE);
                break;
            // Each option stores its ratio in aspectRatio and on the current item, so
            // onLoadComplete restores it when that photo is shown again.
            case R.id.ratio1:
                setRatioState(ratio1, "1 : 1", true);
                aspectRatio = 1;
                if (currentItem != null) {
                    currentItem.aspectRatio = aspectRatio;
                }
                mGestureCropImageView.setTargetAspectRatio(aspectRatio);
                mGestureCropImageView.setImageToWrapCropBounds(false);
                HashMap<String, Object> ratio1Params = new HashMap<>();
                ratio1Params.put("type", "1:1");
                AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_page_switch_click", ratio1Params);
                break;

            case R.id.ratio2:
                setRatioState(ratio2, "4 : 3", true);
                aspectRatio = 4.0f/3.0f;
                if (currentItem != null) {
                    currentItem.aspectRatio = aspectRatio;
                }
                mGestureCropImageView.setTargetAspectRatio(aspectRatio);
                mGestureCropImageView.setImageToWrapCropBounds(false);
                HashMap<String, Object> ratio2Params = new HashMap<>();
                ratio2Params.put("type", "4:3");
                AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_page_switch_click", ratio2Params);
                break;

            case R.id.ratio3:
                setRatioState(ratio3, "4 : 5", true);
                aspectRatio = 0.8f;
                if (currentItem != null) {
                    currentItem.aspectRatio = aspectRatio;
                }
                mGestureCropImageView.setTargetAspectRatio(aspectRatio);
                mGestureCropImageView.setImageToWrapCropBounds(false);
                HashMap<String, Object> ratio3Params = new HashMap<>();
                ratio3Params.put("type", "4:5");
                AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_page_switch_click", ratio3Params);

                break;
            case R.id.ratio4:
                setRatioState(ratio4, "原图", true);
                // A ratio of 0 keeps the image's own proportions.
                aspectRatio = 0;
                if (currentItem != null) {
                    currentItem.aspectRatio = aspectRatio;
                }
                mGestureCropImageView.setTargetAspectRatio(aspectRatio);
                mGestureCropImageView.setImageToWrapCropBounds(false);
                HashMap<String, Object> ratio4Params = new HashMap<>();
                ratio4Params.put("type", "原图");
                AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_page_switch_click", ratio4Params);

                break;
            // Needs a video or at least one selected photo. A video goes to the cropper; photos
            // wait for the load to finish, then the current crop is saved and saveHandler polls
            // until it is written.
            case R.id.ok:
                if (TextUtils.isEmpty(videoPath) && map.isEmpty()) {
                    ToastUtils.show("请添加照片");
                } else {
                    if (TextUtils.isEmpty(videoPath) == false) {
                        AnalyticsTracker.getInstance().trackEvent("ugc_release_page_next_click");
                        goCropVideo();
                    } else {
                        if (isLoadFinish == false) {
                            ToastUtils.show("正在加载照片");
                            return;
                        }
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("count", map.size());
                        AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_page_next_click", param);
                        // The flag is reset before the save starts, so a true left from an earlier
                        // save cannot release the poll early.
                        isSaveImage = false;
                        cropAndSaveImage(currentItem);
                        showToastDialog("正在保存照片");
                        // The first check comes after 100 ms; saveHandler then checks again every
                        // 50 ms.
                        saveHandler.sendEmptyMessageDelayed(0, 100);
                    }

                }
                break;
            case R.id.back:
                AnalyticsTracker.getInstance().trackEvent("ugc_release_page_back_click");
                mContext.onBackPressed();
                break;
            // The title opens or closes the bucket pop-up, anchored below the title bar.
            case R.id.title:
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(titleLayout);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem uri = dataList.get(position);
        if (uri != null) {
            clickItemView(uri, position);
        }
    }


    /**
     * When a photo has loaded in the crop view: makes the view visible, marks loading done, and
     * restores the ratio saved on the item by exact float match against 1, 0.8 and 4/3, using the
     * original ratio when the item is null or its ratio is 0.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onLoadComplete() {
            uCropView.setAlpha(1);
            isLoadFinish = true;
            if (currentItem == null || currentItem.aspectRatio == 0) {
                setRatioState(ratio4, "原图", false);
                mGestureCropImageView.setTargetAspectRatio(0f);
            } else {
                if (currentItem.aspectRatio == 1) {
                    setRatioState(ratio1, "1 : 1", false);
                } else if (currentItem.aspectRatio == 0.8f) {
                    setRatioState(ratio3, "4 : 5", false);
                } else if (currentItem.aspectRatio == 4.0f/3.0f) {
                    setRatioState(ratio2, "4 : 3", false);
                } else {
                    setRatioState(ratio4, "4 : 3", false);
                }
                mGestureCropImageView.setTargetAspectRatio(currentItem.aspectRatio);
            }
            // Fits the image to the new crop bounds without animation.
            mGestureCropImageView.setImageToWrapCropBounds(false);
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {

        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

    };
    /**
     * Finish mode from the "filter" argument: the button reads "完成" and saved images go straight
     * back to the caller instead of to the filters screen.
     */
    private boolean filter;
    boolean isLoadFinish = false;
    /**
     * Photo shown in the crop view; its crop is saved when another photo is picked and when ok is
     * pressed.
     */
    ImageItem currentItem = null;
    private Uri lastOutputUri;
    /**
     * Stops any other player, sets up the loop player with a source whose "path" entry is the
     * video file, and fills the thumbnail and a blurred background once the first frame loads.
     */
    private void startPlayer() {
        try {
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtils.show("暂无视频");
                return;
            }
            Jzvd.releaseAllVideos();
            LinkedHashMap datas = new LinkedHashMap<>();
            datas.put("path", videoPath);
            VideoSource source = new VideoSource(datas, "");
            startPlayer.setUp(source, 0);
            ImageLoader.loadVideoThumbnail(mContext, videoPath, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        startPlayer.thumbImageView.setImageBitmap(bitmap);
                        startPlayer.setBackground(new BitmapDrawable(mContext.getResources(), BlurUtils.blur(bitmap, mContext.getApplicationContext())));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否保存完成图片
     */
    private boolean isSaveImage = false;

    /**
     * Polls every 50 ms until onBitmapCropped sets isSaveImage for lastOutputUri. Then filterAdd
     * returns the images, filter returns them in a bundle, and otherwise the filters screen opens
     * for result 22. A crop failure on the current item removes the pending message, which ends
     * the loop.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSaveImage) {
                if (filterAdd) {
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra("images", mapToList(map));
                    mContext.setResult(Activity.RESULT_OK, result);
                    mContext.finish();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", mapToList(map));
                    if (filter) {
                        intent.putExtras(bundle);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    } else {
                        intent.putExtra("directRelease", directRelease);
                        intent.putExtra("keepVoice", keepVoice);
                        intent.putExtra("type", type);
                        intent.putExtra("shopId", shopId);
                        intent.putExtra("trace", trace);
                        intent.putExtra("recommend", isRecommend);
                        intent.putExtras(bundle);
                        goActionPage("telnetor://filters", intent, 22);
                    }
                }
                dismissToastDialog();
            } else {
                saveHandler.sendEmptyMessageDelayed(0, 50);
            }
        }
    };

    /**
     * Returns the selected items in the order they were added to the map.
     */
    private ArrayList<ImageItem> mapToList(LinkedHashMap<String, ImageItem> getData) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (Object key : getData.keySet()) {
            imageItems.add(getData.get(key.toString()));
        }
        return imageItems;
    }

    /**
     * Pending messages are dropped so that neither handler touches views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (saveHandler != null) saveHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;


    /**
     * Configures and styles both views - scale and rotate.
     */
    private void uCropViewConfig() {
        if (isAdded()) {
            mGestureCropImageView.setScaleEnabled(true);
            // Rotation is turned off, so users can only zoom (up to 10x) and move the image, and
            // it snaps back to the crop bounds in 100 ms.
            mGestureCropImageView.setRotateEnabled(false);
            mGestureCropImageView.setMaxBitmapSize(0);
            mGestureCropImageView.setMaxScaleMultiplier(10);
            mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(100);

            mOverlayView.setDimmedColor(ContextCompat.getColor(mContext, R.color.colorDimmedUcrop));
            mOverlayView.setCircleDimmedLayer(false);
            mOverlayView.setShowCropGrid(false);
            mOverlayView.setShowCropFrame(false);
        }
    }

    /**
     * Writes the current crop as JPEG at quality 90 to the output URI set when the image loaded,
     * and stores the cropped size on the item. isSaveImage is set only when the written file
     * matches lastOutputUri, so saving the previous photo on a switch does not release the ok
     * poll.
     */
    public void cropAndSaveImage(ImageItem uri) {

        mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                if (uri != null) {
                    uri.width = imageWidth;
                    uri.height = imageHeight;
                }
                if (TextUtils.equals(resultUri.getPath(), lastOutputUri.getPath())) {
                    isSaveImage = true;
                }
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                // Failures for an earlier item are ignored; only the current item's failure stops
                // the wait and shows an error.
                if (uri == currentItem) {
                    saveHandler.removeCallbacksAndMessages(null);
                    dismissToastDialog();
                    ToastUtils.show("保存照片失败");
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mGestureCropImageView) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    @Override
    public void setCheckImage(ImageItem imageItem, int count) {
        if (imageItem != null) {
            setImageData(imageItem);
        }
    }

    /**
     * Opens the video cropper with a 2000 ms minimum and video_duration as the maximum. It uses
     * result 82, the same code as the recorder, so both flows share one result path.
     */
    private void goCropVideo() {
        Intent intent = new Intent(mContext, AliyunVideoCropActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_resolution", 3);
        intent.putExtra("crop_mode", VideoDisplayMode.FILL);
        intent.putExtra("video_quality", VideoQuality.HD);
        intent.putExtra("video_bitrate", 3000);
        intent.putExtra("action", 0);
        intent.putExtra("video_codec", VideoCodecs.H264_HARDWARE);
        intent.putExtra("crop_use_gpu", true);
        intent.putExtra("min_video_duration", 2000);
        intent.putExtra("max_video_duration", video_duration);
        intent.putExtra("userLevel", userLevel);
        startActivityForResult(intent, 82);
    }
    /**
     * Opens the recorder with the same length limits as the cropper and result code 82; if the
     * class reference throws, cls stays null and nothing starts.
     */
    private void goCameraVideo() {
        Class<?> cls = null;
        try {
            cls = AliyunVideoRecorder.class;
            // reading a static field forces the recorder class to be loaded
            String needGallery = AliyunVideoRecorder.NEED_GALLERY;
        } catch (Exception e) {
            cls = null;
        }
        if (cls != null) {
            Intent intent = new Intent(mContext, cls);
            intent.putExtra("video_resolution", 3);
            intent.putExtra("video_ratio", 1);
            intent.putExtra("video_quality", VideoQuality.HD);
            intent.putExtra("video_codec", VideoCodecs.H264_HARDWARE);
            intent.putExtra("crop_use_gpu", true);
            intent.putExtra("video_gop", 25);
            intent.putExtra("need_gallery", false);
            intent.putExtra("min_duration", 2000);
            intent.putExtra("max_duration", video_duration);
            startActivityForResult(intent, 82);
        }
    }
    private boolean isTopExpaned = true;

    private void showUserDialog(boolean isPhoto) {
        commonDialog = new CommonDialog();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOnClickListener((view) -> {
            switch (view.getId()) {
                case R.id.tvCancel:
                    commonDialog.dismiss();
                    break;
                case R.id.tvOk:
                    commonDialog.dismiss();
                    if (isPhoto) {
                        clickItemView(null, 0);
                        if (radioAlbum != null) {
                            radioAlbum.setChecked(true);
                        }
                    } else {
                        //视频
                        videoTask();
                        if (radioAlbum != null) {
                            radioAlbum.setChecked(true);
                        }
                    }
                    break;
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "为了实现上传图片/视频、发送图片/视频给在线客服，需要使用到您相机功能，请允许示例应用访问您的相机权限。如拒绝，不会使用影响您使用其他功能");
        bundle.putString("titleTag", "\"示例应用\"想要使用您的相机权限");
        bundle.putString("okTag", "同意");
        bundle.putString("cancelTag", "拒绝");
        showDialog(bundle, commonDialog);
    }
}
