/*
 * Lists the device's images and videos grouped by album in a three-column grid, lets the user pick
 * items, and then either returns their paths to the host activity or opens a large-photo preview
 * for the selection. Setup runs only after writeTask confirms storage permission. initImageGrid
 * reads the arguments, builds the grid adapter and starts the photos runnable on a background
 * executor. That runnable fills allDataList and signals handler, which shows the first album and
 * builds the album popup. selectedImageItems holds the selection: the grid callback toggles it, a
 * cancelled preview replaces it, and updateBottomBarState redraws the bottom bar from it.
 */
package com.telnetor.android.ui.group.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.photo.AlbumHelper;
import com.telnetor.android.ui.photo.ImageBucket;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.photo.PhotoGridAdapter;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.MypopupWindow;
import com.telnetor.android.widget.decoration.RecycleGridDivider;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.telnetor.android.util.BackgroundExecutor;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.google.gson.reflect.TypeToken;

/**
 * 图库列表
 */

public class GroupPhotoFragment extends BaseFragment implements PhotoGridAdapter.PhotoListener {

    /**
     * Durations are in milliseconds: 60 * 1000 = 60000, the default copied into video_duration and
     * handed to the album helper before each query.
     */
    private static int VIDEO_DEFAULT_DURATION = 60 * 1000;
    private static int VIDEO_LEVEL_DURATION = 5 * 60 * 1000;
    RecyclerView photoView;
    /**
     * Starts as an empty list rather than null, so the handler's isEmpty check still works when no
     * album is found.
     */
    List<ImageItem> dataList = new ArrayList<>();
    TextView title;
    RelativeLayout titleLayout;
    MypopupWindow popupWindow;
    TelnetorAdapter bucketAdapter;
    TextView sendPhoto, sendTips;
    private int screenWidth;
    AlbumHelper helper;
    PhotoGridAdapter adapter;
    /**
     * Written by the photos runnable on a background thread and read on the main thread only after
     * handler receives its message.
     */
    List<ImageBucket> allDataList;
    private int mediaType = 0;
    /**
     * defaultCount is the selection limit passed to the grid adapter. photoSize defaults to -1
     * when absent from the arguments, and its sign picks the bottom button's label.
     */
    int defaultCount = 9, photoSize;
    boolean isneedCrop = false;
    private int video_duration = VIDEO_DEFAULT_DURATION;//视频长度

    @Override
    public int getLayout() {
        return R.layout.fragment_groupchat_photo;
    }

    @Override
    public void initView(View v) {
        // All grid setup waits for the permission check; nothing is built if storage access is
        // still pending.
        writeTask();
    }

    /**
     * Shared selection state; the adapter callback toggles entries, and a cancelled preview result
     * swaps in a new list.
     */
    ArrayList<ImageItem> selectedImageItems = new ArrayList<>();

    private void initImageGrid() {
        View v = fragmentView;
        screenWidth = ViewUtils.getScreenWidth(mContext);
        helper = new AlbumHelper();
        helper.init(mContext.getApplicationContext());

        titleLayout = (RelativeLayout) ViewUtils.findView(v, R.id.title_layout);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle.
        defaultCount = getArguments().getInt("defaultCount", defaultCount);
        mediaType = getArguments().getInt("mediaType", mediaType);
        photoSize = getArguments().getInt("photoSize", -1);
        LFImageButton finishBtn = (LFImageButton) ViewUtils.findView(v, R.id.backButton);
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setImageResource(R.drawable.back);
        finishBtn.setOnClickListener(this);
        title = (TextView) ViewUtils.findView(v, R.id.title);
        title.setOnClickListener(this);
        title.setVisibility(View.GONE);
        // The loading view stays visible until handler switches to the content or no-data view.
        showOnlyView(v_loading);
        // Album scanning runs off the main thread; results come back through handler, so
        // allDataList is not read before that message arrives.
        BackgroundExecutor.getInstance().getExecutor().execute(photos);
        photoView = (RecyclerView) ViewUtils.findView(v, R.id.picGridview);
        // One cell per column of the three-span grid, e.g. a 1080 px screen gives 360 px cells.
        int gridWidth = screenWidth / 3;
        adapter = new PhotoGridAdapter(this, mContext, R.layout.ic_selected_image, gridWidth, defaultCount, isneedCrop);
        adapter.setAllSelect(true);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        photoView.setLayoutManager(manager);
        photoView.addItemDecoration(new RecycleGridDivider(ViewUtils.dp2px(mContext, 4.0F)));
        adapter.bindToRecyclerView(photoView);
        sendPhoto = (TextView) ViewUtils.findView(v, R.id.main_camera_preview);
        sendTips = (TextView) ViewUtils.findView(v, R.id.tv_tips);
        sendPhoto.setOnClickListener(this);
        sendTips.setOnClickListener(this);
        //刷新底部提示
        adapter.setTextcallback(new PhotoGridAdapter.TextCallback() {
            @Override
            public void onListen(int count, ImageItem selectImage, boolean isCameraCheckBox, int position) {
                // A null item is ignored. Otherwise a second report of the same item removes it,
                // relying on ImageItem equality for contains and remove.
                if (selectImage != null) {
                    if (!selectedImageItems.contains(selectImage))
                        selectedImageItems.add(selectImage);
                    else selectedImageItems.remove(selectImage);
                    updateBottomBarState();
                }
            }
        });
        // Draws the empty-selection state once before any callback fires.
        updateBottomBarState();
    }

    /**
     * photoSize > 0 shows "确定", 0 shows "下一步", and negative (the -1 default) shows "发送". With
     * items selected, the count is appended, e.g. two items and photoSize -1 give "发送 2".
     */
    private void updateBottomBarState() {
        if (selectedImageItems.isEmpty()) {
            sendTips.setTextColor(ContextCompat.getColor(mContext, R.color.color_c6cad9));
            if (photoSize > 0)
                sendPhoto.setText("确定");
            else if (photoSize == 0) {
                sendPhoto.setText("下一步");
            } else sendPhoto.setText("发送");
            sendPhoto.setBackgroundResource(R.drawable.tab_map);
        } else {
            sendTips.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            if (photoSize > 0)
                sendPhoto.setText("确定 " + selectedImageItems.size());
            else if (photoSize == 0) {
                sendPhoto.setText("下一步 " + selectedImageItems.size());
            } else sendPhoto.setText("发送 " + selectedImageItems.size());
            sendPhoto.setBackgroundResource(R.drawable.button_style_orange_5dp);
        }
    }

    //加载图片
    Runnable photos = new Runnable() {
        @Override
        public void run() {
            // The duration must be set before the query so video filtering uses it.
            helper.setVideoDuration(video_duration);
            allDataList = helper.getImagesBucketList(mediaType, true);
            if (handler != null)
                handler.sendEmptyMessage(0);
        }
    };
    /**
     * Handler() binds to the Looper of the thread creating the fragment, so handleMessage runs on
     * that thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first album is shown by default. If there are none, dataList keeps its earlier
            // contents, initially empty, which leads to the no-data view.
            if (null != allDataList && allDataList.size() > 0) {
                ImageBucket temp = allDataList.get(0);
                dataList = temp.imageList;
                title.setText(temp.bucketName);
                title.setVisibility(View.VISIBLE);
                // Built only when albums exist, so popupWindow stays null otherwise and the title
                // click returns early.
                initFloderPop();
            }
            if (adapter != null) adapter.setItems(dataList);
            if (dataList.isEmpty()) {
                showOnlyView(v_nodata);
            } else showOnlyView(v_content);
        }
    };

    private void initFloderPop() {
        RecyclerView recyclerView = (RecyclerView) View.inflate(mContext, R.layout.view_album, null);
        // Each row shows the album's name, its item count and the first item's image as a cover.
        bucketAdapter = new TelnetorAdapter<ImageBucket>(R.layout.item_photo_select) {
            @Override
            public void convert(BaseViewHolder holder, ImageBucket item) {
                ImageView img = holder.getView(com.view.text.R.id.image);
                TextView name = holder.getView(com.tencent.qcloud.tuikit.tuichat.R.id.name);
                TextView count = holder.getView(R.id.count);
                count.setText("" + item.imageList.size());
                name.setText(item.bucketName);
                if (item.imageList != null && item.imageList.size() > 0) {
                    String url = item.imageList.get(0).imagePath;
                    ImageLoader.loadImage(mContext, url, img);
                } else img.setImageBitmap(null);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(bucketAdapter);
        bucketAdapter.setItems(allDataList);
        // Sized to full width and content height, and shown below titleLayout when the title is
        // tapped.
        popupWindow = new MypopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the downward arrow that the title click replaced with a rotated copy
                // while the popup was open.
                Drawable drawable = getResources().getDrawable(
                        R.drawable.group_xia_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                title.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // Reads a colour resource only while the fragment is attached to its activity.
        if (isAdded())
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.fengeline)));
        // Row positions index allDataList directly because the bucket adapter was filled from that
        // same list.
        bucketAdapter.setOnItemClickListener((adapter, v, position) -> {
            dataList = allDataList.get(position).imageList;
            this.adapter.setItems(dataList);
            if (position == 0) {
                title.setText(allDataList.get(position).bucketName);
            } else {
                title.setText(allDataList.get(position).bucketName);
            }
            popupWindow.dismiss();
        });
    }


    @Override
    public void setCheckImage(ImageItem currentImage, int currenPosition) {
        // The preview page receives the whole current grid through preferences under
        // "selectPhototJson", plus the selection and the tapped position as extras. Request code
        // 114 is the one onActivityResult handles.
        String imageJson = JsonUtils.toJson(adapter.getData());//大图页面处理选择状态，并缓存
        PrefsUtils.putString(mContext, "selectPhototJson", imageJson, null);
        String selectedJson = JsonUtils.toJson(selectedImageItems);
        Intent intent = new Intent();
        intent.putExtra("selectedImageJson", selectedJson);
        intent.putExtra("position", currenPosition);
        intent.putExtra("defaultCount", defaultCount);
        intent.putExtra("photoSize", photoSize);
        goActionPage("telnetor://groupbigphoto", intent, 114);//去大图
    }

    /**
     * When permission 51 is granted, EasyPermissions calls this method again, which this time
     * reaches initImageGrid.
     */
    @AfterPermissionGranted(51)
    public void writeTask() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            initImageGrid();
        } else {
            EasyPermissions.requestPermissions(this, "",
                    51, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                mContext.onBackPressed();
                break;
            // Opens the preview at position 0 with only the selected items; both extras carry the
            // same JSON.
            case R.id.tv_tips:
                if (selectedImageItems.isEmpty()) {//如果没选图片
                    ToastUtils.show("请先选择图片/视频");
                } else {
                    String selectJson = JsonUtils.toJson(selectedImageItems);
                    String imageJson = JsonUtils.toJson(selectedImageItems);
                    Intent intent = new Intent();
                    intent.putExtra("selectedImageJson", imageJson);
                    intent.putExtra("jsonData", selectJson);
                    intent.putExtra("position", 0);
                    intent.putExtra("defaultCount", defaultCount);
                    intent.putExtra("photoSize", photoSize);
                    goActionPage("telnetor://groupbigphoto", intent, 114);//去大图
                }
                break;
            case R.id.main_camera_preview:
                if (selectedImageItems.isEmpty()) {//如果没选图片
                    ToastUtils.show("请先选择图片/视频");
                } else {
                    // Returns just the selected file paths as a JSON string array with RESULT_OK
                    // and closes the host activity.
                    Intent i = new Intent();
                    List<String> memos = new ArrayList<>();
                    for (ImageItem draft : selectedImageItems) {
                        memos.add(draft.imagePath);
                    }
                    i.putExtra("jsonData", JsonUtils.toJson(memos));
                    mContext.setResult(Activity.RESULT_OK, i);
                    mContext.finish();
                }
                break;
            case R.id.title:
                // Null until albums have loaded, so taps on the title before then do nothing.
                if (popupWindow == null) return;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    Matrix matrix = new Matrix();
                    // The down-arrow bitmap rotated 180 degrees serves as the "open" indicator;
                    // the popup's dismiss listener puts the original back.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.group_xia_icon);
                    //旋转180度
                    matrix.setRotate(180);
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title.setCompoundDrawables(null, null, drawable, null);
                    popupWindow.showAsDropDown(titleLayout);
                }
                break;
        }
    }

    @Override
    public void clickItemView(ImageItem imageItem, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed preview (RESULT_OK on 114) forwards its jsonData unchanged to the host
        // activity's caller and finishes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 114) {
                String selectJson = data.getStringExtra("jsonData");
                Intent intent = new Intent();
                intent.putExtra("jsonData", selectJson);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled preview that returns data carries the edited selection back, so the
                // grid and bottom bar are brought in line with it.
                if (requestCode == 114 && data != null) {
                    try {
                        String selectStr = data.getStringExtra("jsonData");
                        Type type = new TypeToken<ArrayList<ImageItem>>() {
                        }.getType();
                        ArrayList<ImageItem> selectedImages = JsonUtils.fromJson(selectStr, type);
                        // The fragment keeps the parsed list, and the adapter gets a shallow
                        // clone, so later toggles in one list do not change the other.
                        selectedImageItems = selectedImages;
                        if (adapter != null)
                            adapter.setmSelectedImage((ArrayList<ImageItem>) selectedImages.clone());
                        updateBottomBarState();
                    } catch (Exception e) {
                        // Any parse or cast failure is rethrown unchecked, ending in a crash
                        // rather than a silently kept old selection.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
