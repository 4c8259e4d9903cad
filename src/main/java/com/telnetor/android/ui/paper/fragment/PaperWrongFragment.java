/*
 * Screen for sorting wrong answers out of photographed exam papers: it pages horizontally through
 * ImageItem pages, uploads each photo and asks the server to split it into suggested regions, lets
 * the user tick regions, then crops, uploads and saves the ticked regions under a chosen grade,
 * half year and subject. In normal mode initView starts uploadAllWrongImages, which leads through
 * renovateImage and splitPaper to a processed image URL plus suggested coordinates on each item.
 * Ticking moves a PaperPositionBean from an item's coordinates to its positions and adjusts
 * savedCount, which drives the save button. Saving runs requestGradeSubject, the picker,
 * cropAllPositions on a background thread, uploadWrongImages, and finally saveWrongPaper once
 * pendingUploadCount reaches the crop count. In collect mode the items arrive already built, and
 * save returns them as JSON to the calling activity instead.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.ui.paper.bean.PaperPositionBean;
import com.telnetor.android.ui.paper.bean.PaperWrongSaveJsonBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.OnViewPagerListener;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.ViewPagerLayoutManager;
import com.view.text.R;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.telnetor.android.util.BackgroundExecutor;

import com.bumptech.glide.Glide;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.upload.UploadCallback;

public class PaperWrongFragment extends BaseFragment {
    @APIService
    HomeService homeService;

    public TextView originalToggle;
    public TextView pageIndicator;
    public TextView saveButton;
    public TextView cropButton;
    public RecyclerView recyclerView;
    public TextView eraseButton;
    public CommonDialog confirmDialog;
    /**
     * Grade, subject and half-year options from the last successful requestGradeSubject; non-null
     * means the picker was built, so a save click can show it without a new request.
     */
    public PaperImageBean gradeBean;
    public ViewPagerLayoutManager layoutManager;
    public TelnetorAdapter adapter;
    /**
     * Built by showGradeSubjectPicker and null until the options arrive.
     */
    public OptionsPickerView pickerView;
    /**
     * Argument holding either a JSON list of ImageItem (collect mode) or a JSON list of image path
     * strings.
     */
    public String jsonData;
    /**
     * Codes chosen in the picker; saveWrongPaper sends each one only when it is non-empty.
     */
    public String grade;
    public String halfYear;
    public String subject;
    /**
     * Page count shown after the slash in the indicator, set once from the arguments.
     */
    public int totalCount;
    /**
     * Ticked regions across all pages: raised by ticking or by a crop result that adds a region,
     * lowered by unticking; the save button does nothing while it is zero or below.
     */
    public int savedCount;
    /**
     * Crops uploaded so far in the current save; cropAllPositions resets it and the upload that
     * makes it equal the crop count triggers saveWrongPaper.
     */
    public int pendingUploadCount;
    public int showPosition;
    /**
     * Box the processed image is fitted into by RenovatedImageSizer, computed in initView.
     */
    public int contentHeight;
    public int contentWidth;
    public boolean collectMode;
    /**
     * Toggled by the original button; the adapter reads it on every bind to choose the display.
     */
    public boolean showOriginal = false;
    /**
     * One entry per page, handed to the adapter in initView; items are mutated in place and shown
     * again through notify calls.
     */
    public List<ImageItem> imageItems = new ArrayList<>();

    /**
     * 上传原图，成功后切图
     *
     * @param position
     * @param item
     */
    public final void renovateImage(final int position, final ImageItem item) {
        //上传原图
        new FileUploader(item, new UploadCallback() {
            @Override
            public void onUploaded(String url, int imageWidth, int imageHeight) {
                // An empty URL is ignored; otherwise the original URL is stored on the item before
                // the split so later results can be matched against it.
                if (!TextUtils.isEmpty(url)) {
                    item.originalImgUrl = url;
                    // The page index captured at call time lets splitPaper refresh exactly this
                    // page when the split returns.
                    splitPaper(position, item, url);
                }
            }

            @Override
            public void onFailure(String msg) {
                // An upload failure only shows the message; the page keeps its local photo and is
                // never split.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        }).upload();
    }

    /**
     * 页面上传所有图片
     */
    public final void uploadAllWrongImages() {
        // Nothing is uploaded for a null or empty page list.
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        // Each page's upload is started in turn with its own index, so each callback updates only
        // its own page.
        for (int i = 0, count = imageItems.size(); i < count; i++) {
            ImageItem item = imageItems.get(i);
            renovateImage(i, item);
        }
    }

    /**
     * 上传错题图片，全部上传完成后保存
     *
     * @param imageItem
     */
    public final void uploadWrongImage(final List<ImageItem> uploadItems, final ImageItem imageItem) {
        //上传错题
        new FileUploader(imageItem, new UploadCallback() {
            @Override
            public void onUploaded(String url, int imageWidth, int imageHeight) {
                // Each successful crop upload stores its URL and counts up; the upload that makes
                // the count equal the crop list size saves, e.g. with 3 crops the third success
                // calls saveWrongPaper.
                if (!TextUtils.isEmpty(url)) {
                    imageItem.wrongImgUrl = url;
                    pendingUploadCount++;
                    if (pendingUploadCount == uploadItems.size()) {
                        saveWrongPaper(uploadItems);
                    }
                } else {
                    // A success with no URL is treated the same as a failed upload.
                    failSave();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                // Any failed crop upload ends the save with the failure toast.
                failSave();
            }
        }).upload();
    }

    /**
     * 上传错题
     *
     * @param uploadItems
     */
    public final void uploadWrongImages(List<ImageItem> uploadItems) {
        // Nothing is uploaded and no save is attempted for a null or empty crop list.
        if (uploadItems == null || uploadItems.isEmpty()) {
            return;
        }
        // All crop uploads start together; the shared list is passed along so each callback can
        // compare the counter against its size.
        for (ImageItem item : uploadItems) {
            uploadWrongImage(uploadItems, item);
        }
    }

    /**
     * 页标提示
     *
     * @param position
     */
    public void updatePageIndicator(int position) {
        // The 1-based current page is wrapped in a black font tag before the total, e.g. position
        // 2 with 5 pages gives "<font color='#000000'>3</font>/5".
        String indicatorText = String.format(
                "<font color='#000000'>%s</font>/" + totalCount, position + 1);
        ViewUtils.setHtmlText(pageIndicator, indicatorText);
    }

    @Override
    public void clickView(View v) {
        // Buttons are dispatched by view id; ids matching no case are ignored.
        switch (v.getId()) {
            case R.id.close:
                showExitDialog();
                break;
            case R.id.original:
                // Every page is rebound because the adapter picks the original or processed
                // display per bind.
                showOriginal = !showOriginal;
                originalToggle.setText(showOriginal ? "关闭原图"
                        : "查看原图");
                adapter.notifyDataSetChanged();
                break;
            case R.id.save:
                // With no ticked region the save click does nothing.
                if (savedCount <= 0) {
                    return;
                }
                // Collect mode skips the server: the whole list, including each item's positions,
                // goes back to the caller as JSON with RESULT_OK.
                if (collectMode) {
                    String jsonData = JsonUtils.toJson(imageItems);
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", jsonData);
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    return;
                }
                // With options already loaded the picker is shown at once; otherwise
                // requestGradeSubject(true) fetches them and shows the picker once it is built.
                if (gradeBean != null) {
                    dismissPicker();
                } else {
                    requestGradeSubject(true);
                }
                break;
            case R.id.erase: {
                Intent intent = new Intent();
                // Only a page fully on screen counts; mid-swipe there may be none, and then the
                // click is ignored.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    break;
                }
                String json = JsonUtils.toJson(imageItems.get(position));
                intent.putExtra("imagePath", json);
                // Request code 100 routes the erase result to updateImageFromResult with
                // savePostionFlag false, replacing the processed image.
                goActionPage("telnetor://paper/erase", intent, 100);
            }
            break;
            case R.id.tv_crop:
                Intent cropIntent = new Intent();
                int cropPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (cropPosition == RecyclerView.NO_POSITION) {
                    break;
                }
                cropIntent.putExtra("imagePath", JsonUtils.toJson(imageItems.get(cropPosition)));
                // Request code 101 routes the crop result to updateImageFromResult with
                // savePostionFlag true, replacing the page's positions.
                goActionPage("telnetor://paper/wrong/crop", cropIntent, 101);
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_paper_wrong;
    }

    @Override
    public void initView(View view) {
        // Reads jsonData, collectFlag and showPosition (default 0) from the arguments.
        jsonData = getArguments().getString("jsonData");
        collectMode = getArguments().getBoolean("collectFlag");
        showPosition = getArguments().getInt("showPosition", 0);
        if (!TextUtils.isEmpty(jsonData)) {
            // Collect mode gets full ImageItem objects; otherwise each path string becomes a new
            // item with only imagePath set. An empty jsonData leaves the list empty and totalCount
            // at 0.
            if (collectMode) {
                imageItems = JsonUtils.fromJsonType(jsonData, new TypeToken<List<ImageItem>>() {
                }.getType());
                totalCount = imageItems.size();
            } else {
                List<String> imageUrls = JsonUtils.fromJsonType(jsonData, new TypeToken<List<String>>() {
                }.getType());
                totalCount = imageUrls.size();
                for (String url : imageUrls) {
                    ImageItem item = new ImageItem();
                    item.imagePath = url;
                    imageItems.add(item);
                }
            }
        }

        ImageView closeButton = ViewUtils.findView(view, R.id.close);
        closeButton.setOnClickListener(this);
        originalToggle = ViewUtils.findView(view, R.id.original);
        originalToggle.setOnClickListener(this);
        saveButton = ViewUtils.findView(view, R.id.save);
        saveButton.setOnClickListener(this);

        cropButton = ViewUtils.findView(view, R.id.tv_crop);
        cropButton.setOnClickListener(this);
        recyclerView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.recycler);
        pageIndicator = ViewUtils.findView(view, R.id.pagetip);
        eraseButton = ViewUtils.findView(view, R.id.erase);
        eraseButton.setOnClickListener(this);

        // Horizontal paging layout, so one page fills the screen and onPageSelected fires on each
        // page change.
        layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL);
        int horizontalWidth = ViewUtils.getScreenWidth(mContext);
        int padding = ViewUtils.dip2px(mContext, 15);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the screen width and a 15dp padding, which ScaledHeightLoader uses to
        // size local photos at the screen width minus 30dp.
        adapter = new WrongImageAdapter(this, R.layout.item_paper_wrong_imager, horizontalWidth, padding);
        adapter.setItems(imageItems);
        recyclerView.setAdapter(adapter);
        //提前加载
        layoutManager.setInitialPrefetchItemCount(10);
        // 设置翻页监听
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isBottom, boolean isUp) {
                // Keeps the indicator in step with the page the user swipes to.
                updatePageIndicator(position);
            }
        });
        recyclerView.smoothScrollToPosition(showPosition);
        // The indicator is set to page 1 here; later changes come only from onPageSelected.
        updatePageIndicator(0);
        // Collect mode hides erase and starts no uploads, using the items as given; normal mode
        // uploads every page at once.
        if (collectMode) {
            setPageTitle("收集错题");
            eraseButton.setVisibility(View.GONE);
        } else {
            setPageTitle("错题整理");
            eraseButton.setVisibility(View.VISIBLE);
            uploadAllWrongImages();
        }
        new StringBuilder().append("===UIUtils.getScreenHeight(mContext)===").append(ViewUtils.getScreenHeight(mContext));
        // measure(0, 0) passes UNSPECIFIED in both directions, giving the indicator's natural
        // height before layout has run.
        pageIndicator.measure(0, 0);
        // Content height is the screen minus the status bar, three 50dp bars and the indicator;
        // e.g. 2340px screen, 80px status bar, 150px per bar at density 3 and a 60px indicator
        // give 2340 - 80 - 450 - 60 = 1750.
        int recyleHeight = ViewUtils.getScreenHeight(mContext) - ViewUtils.getStatusBarHeight(mContext)
                - ViewUtils.dip2px(mContext, 50) * 3 - pageIndicator.getMeasuredHeight();
        contentHeight = recyleHeight;
        // Content width is the screen minus 30dp, matching the 15dp padding on each side.
        contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 30);
        // In collect mode the count starts at the regions the items already carry, e.g. items with
        // 2 and 1 positions start savedCount at 3.
        if (collectMode && imageItems != null && !imageItems.isEmpty()) {
            for (ImageItem item : imageItems) {
                if (item.positions != null) {
                    savedCount += item.positions.size();
                }

            }
        }
        updateSaveButton(savedCount);
    }

    /**
     * 获取年级和科目
     */
    public final void requestGradeSubject(final boolean isShow) {
        // Without the injected service no request is made and the picker is never built.
        if (homeService == null) {
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        HttpUtil.request(this, homeService.exampaperGradeAndSubject(mapData), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean data) {
                handleResult(data);
            }

            public void handleResult(PaperImageBean data) {
                if (data != null) {
                    gradeBean = data;
                    // On success the picker is always built, but shown only when isShow is true.
                    showGradeSubjectPicker(data);
                    if (isShow) {
                        dismissPicker();
                    }
                }
            }

            // A failed request leaves gradeBean null, so the next save click requests the options
            // again.
            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; 101 comes from the crop page and 100 from the erase page,
        // and a missing changePosition reads as -1.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                String jsonString = data.getStringExtra("jsonData");
                int changePosition = data.getIntExtra("changePosition", -1);
                updateImageFromResult(true, jsonString, changePosition);
            }

            if (requestCode == 100) {
                String jsonString = data.getStringExtra("jsonData");
                int changePosition = data.getIntExtra("changePosition", -1);
                updateImageFromResult(false, jsonString, changePosition);
            }
        }
    }

    /**
     * 从裁剪页面返回，更新当前图片信息
     *
     * @param jsonString
     */
    public final void updateImageFromResult(boolean savePostionFlag, String jsonString, int changePosition) {
        // Pages are matched by originalImgUrl, so the returned JSON must carry the same original
        // URL as the page; the first match wins and a page with no match is left unchanged.
        ImageItem imageItem = JsonUtils.fromJson(jsonString, ImageItem.class);
        if (savePostionFlag) {
            // -1 marks a region added on the crop page rather than an edited one, so one more
            // region is counted.
            if (changePosition == -1) {
                savedCount++;
            }
            for (ImageItem item : imageItems) {
                if (TextUtils.equals(item.originalImgUrl, imageItem.originalImgUrl)) {
                    // The page's whole positions list is replaced by the one returned from the
                    // crop page.
                    item.positions = imageItem.positions;
                    break;
                }
            }
            updateSaveButton(savedCount);
        } else {
            for (ImageItem item : imageItems) {
                if (TextUtils.equals(item.originalImgUrl, imageItem.originalImgUrl)) {
                    // Only the processed URL changes; the stored view size stays, so the adapter
                    // reuses it for the new image.
                    item.renovateImgUrl = imageItem.renovateImgUrl;
                    break;
                }
            }
        }
        // Refreshes whichever page is fully visible now.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        adapter.notifyItemChanged(position);
    }

    /**
     * 切图
     *
     * @param position
     * @param imageItem
     * @param imageUrl
     */
    public final void splitPaper(int position, ImageItem imageItem, String imageUrl) {
        // Without the injected service the page is never split and keeps its local photo.
        if (homeService == null) {
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("originalImgUrl", imageUrl);
        // The tag joins the fragment, the URL and the current time, so each split request gets its
        // own tag, unlike the other requests here which pass only the fragment.
        HttpUtil.request(this + imageUrl + System.currentTimeMillis(), homeService.paperSplit(mapData), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean data) {
                handleResult(data);
            }

            public void handleResult(final PaperImageBean paperImageBean) {
                // A response without a processed URL is ignored and the page keeps its current
                // display.
                if (paperImageBean != null && !TextUtils.isEmpty(paperImageBean.renovateImgUrl)) {
                    imageItem.originalImgUrl = paperImageBean.originalImgUrl;
                    imageItem.renovateImgUrl = paperImageBean.renovateImgUrl;
                    // The server's coordinates become the page's suggested regions, drawn as
                    // unticked overlays.
                    imageItem.coordinates = paperImageBean.coordinate;
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * 保存错题
     *
     * @param uploadItems
     */
    public final void saveWrongPaper(List<ImageItem> uploadItems) {
        if (homeService == null) {
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        // Each picker code is sent only when it is non-empty.
        if (!TextUtils.isEmpty(grade)) {
            mapData.put("grade", grade);
        }
        if (!TextUtils.isEmpty(halfYear)) {
            mapData.put("halfYear", halfYear);
        }
        if (!TextUtils.isEmpty(subject)) {
            mapData.put("subject", subject);
        }
        List<PaperWrongSaveJsonBean> beans = new ArrayList<>();
        // Each crop becomes one entry holding its uploaded URL, its source original URL and its
        // rectangle; the list is sent as a single JSON string field.
        for (int i = 0, count = uploadItems.size(); i < count; i++) {
            ImageItem item = uploadItems.get(i);
            PaperWrongSaveJsonBean bean = new PaperWrongSaveJsonBean();
            bean.wrongImgUrl = item.wrongImgUrl;
            bean.originalImgUrl = item.originalImgUrl;
            bean.width = item.width;
            bean.height = item.height;
            bean.x = item.x;
            bean.y = item.y;
            beans.add(bean);
        }
        String beanStr = JsonUtils.toJson(beans);
        mapData.put("wrongImgUrlList", beanStr);
        HttpUtil.request(this, homeService.paperWrongSave(mapData), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Only non-null data counts as success: it opens the success page with type
                // "wrong" and closes this screen; null data leaves the saving dialog as it is.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "wrong");
                    goActionPage("telnetor://paper/success", intent);
                    mContext.finish();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                failSave();
            }
        });
    }

    /**
     * 保存错题 区域裁剪
     * 裁剪图片
     */
    public final void cropAllPositions() {
        // Resetting here makes a repeated save count its uploads from zero.
        pendingUploadCount = 0;
        final List<ImageItem> uploadItems = new ArrayList<>();
        for (int i = 0, size = imageItems.size(); i < size; i++) {
            ImageItem item = imageItems.get(i);
            // Pages without ticked regions produce no crops.
            if (item.positions == null || item.positions.isEmpty()) {
                continue;
            }
            // Each ticked region becomes a separate item copying the page's URLs and the region's
            // rectangle, e.g. two pages with 2 and 1 regions give 3 crops.
            for (int j = 0, needCount = item.positions.size(); j < needCount; j++) {
                ImageItem uploadItem = new ImageItem();
                uploadItem.originalImgUrl = item.originalImgUrl;
                PaperPositionBean bean = item.positions.get(j);
                uploadItem.renovateImgUrl = item.renovateImgUrl;
                uploadItem.width = bean.width;
                uploadItem.x = bean.x;
                uploadItem.y = bean.y;
                uploadItem.height = bean.height;
                uploadItems.add(uploadItem);
            }
        }
        // Glide's submit().get() blocks until the bitmap is loaded, so loading and cropping run on
        // the background executor instead of the main thread.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, count = uploadItems.size(); i < count; i++) {
                    ImageItem item = uploadItems.get(i);
                    Future<Bitmap> futureTarget =
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(item.renovateImgUrl)
                                    .submit();
                    try {
                        Bitmap bitmap = futureTarget.get();
                        // Cuts the region at x, y with width and height in pixels of the loaded
                        // processed bitmap.
                        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, item.x, item.y,
                                item.width, item.height);
                        // Each crop is written to the image directory under the current time in
                        // milliseconds with a .jpg suffix, and its local path is what FileUploader
                        // then uploads.
                        String localName = FileUtils2.getImageDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils2.saveBitmap(cropBitmap, localName);
                        item.imagePath = localName;
                    } catch (ExecutionException | InterruptedException e) {
                        // The interrupt flag is set again so the executor thread still sees it.
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        // A failed load stops the whole save: crops already written stay on disk
                        // and nothing is uploaded.
                        failSave();
                        return;
                    }
                }
                // Called once after all crops have been saved.
                uploadWrongImages(uploadItems);
            }
        });
    }

    private void failSave() {
        // Posted to the UI thread because one caller is the background crop runnable.
        mContext.runOnUiThread(() -> {
            dismissToastDialog();
            ToastUtils.show("保存失败");
        });
    }

    /**
     * 效果点击退出对话框
     *
     * @param view
     */
    private void onDialogClick(View view) {
        // OK closes the dialog and the activity, dropping unsaved edits; cancel only closes the
        // dialog.
        switch (view.getId()) {
            case R.id.tvCancel:
                confirmDialog.dismiss();
                break;
            case R.id.tvOk:
                confirmDialog.dismiss();
                mContext.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 提示退出
     */
    public final void showExitDialog() {
        // A new dialog is made on each call and kept in confirmDialog so onDialogClick can dismiss
        // it.
        confirmDialog = new CommonDialog();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnClickListener(v -> onDialogClick(v));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "退出后此次编辑内容不保留， <br> 确认退出？");
        bundle.putString("okTag", "退出");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, confirmDialog);
    }


    /**
     * 展示批改切图区域
     *
     * @param imageItem
     * @param recycleItemView
     */
    public final void addItemViews(ImageItem imageItem, FrameLayout recycleItemView) {
        // Overlays are cleared from the recycled frame first, so rebinding never stacks a second
        // set.
        recycleItemView.removeAllViews();
        // The item is tagged on the frame so each delayed post can check the frame still shows
        // this item; if the holder was rebound within the 50ms, the tag differs and the stale
        // overlays are skipped.
        recycleItemView.setTag(R.id.checkbox, imageItem);
        //内部裁剪
        if (imageItem.coordinates != null) {
            recyclerView.postDelayed(() -> {
                if (recycleItemView.getTag(R.id.checkbox) == imageItem) {
                    addCoordinateViews(imageItem, recycleItemView);
                }
            }, 50);
        }
        //保存切图
        if (imageItem.positions != null) {
            new StringBuilder().append("===item.positions=====").append(imageItem.positions.size());
            recyclerView.postDelayed(() -> {
                if (recycleItemView.getTag(R.id.checkbox) == imageItem) {
                    addPositionViews(imageItem, recycleItemView);
                }
            }, 50);
        }
    }

    /**
     * 添加识别出的切图区域
     *
     * @param item
     */
    private void addCoordinateViews(ImageItem item, FrameLayout fl) {
        // In collect mode a page with no suggestions gets one default region: full width, a fifth
        // of the height, starting two fifths down, e.g. a 1000x2000 bitmap gives 1000x400 at y
        // 800.
        if (collectMode) {
            if (item.coordinates.isEmpty()) {
                PaperPositionBean coor = new PaperPositionBean();
                int height = item.height / 5;
                coor.height = height;
                coor.width = item.width;
                coor.x = 0;
                coor.y = (int) (height * 2f);
                item.coordinates.add(coor);
            }
        }
        // View size written by RenovatedImageSizer, used to scale bitmap rectangles to screen
        // pixels.
        int itemWidth = item.viewWidth;
        int itemHeght = item.viewHeight;
        for (int i = 0, count = item.coordinates.size(); i < count; i++) {
            PaperPositionBean coor = item.coordinates.get(i);
            // Inflated with the frame as parent only for layout params; addView attaches it below.
            View addItemView = inflater.inflate(R.layout.layout_paper_position_item, fl, false);
            ImageView checkBox = ViewUtils.findView(addItemView, R.id.checkbox);
            // Suggested regions start unticked, with only the empty checkbox made visible here.
            checkBox.setVisibility(View.VISIBLE);
            ImageView checkBoxCheck = ViewUtils.findView(addItemView, R.id.checkbox_check);
            ImageView crop = ViewUtils.findView(addItemView, R.id.crop);
            TextView index = ViewUtils.findView(addItemView, R.id.text);
            crop.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String json = JsonUtils.toJson(imageItems.get(position));
                    intent.putExtra("imagePath", json);
                    // indexOf finds this region in positions by equals, telling the crop page
                    // which one to edit; a region not in positions gives -1.
                    int xPosition = item.positions.indexOf(coor);
                    intent.putExtra("position", xPosition);
                    goActionPage("telnetor://paper/wrong/crop", intent, 101);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            checkBoxCheck.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Unticking counts the region off and moves it from positions back to the end
                    // of coordinates.
                    savedCount--;
                    item.positions.remove(coor);
                    updateSaveButton(savedCount);
                    index.setVisibility(View.GONE);
                    checkBoxCheck.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                    crop.setVisibility(View.GONE);
                    item.coordinates.add(coor);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Ticking moves the region from coordinates to positions, creating positions on the
            // first tick, and counts it.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    checkBox.setVisibility(View.GONE);
                    crop.setVisibility(View.VISIBLE);
                    savedCount++;
                    item.coordinates.remove(coor);
                    if (item.positions == null) {
                        item.positions = new ArrayList<>();
                    }
                    checkBoxCheck.setVisibility(View.VISIBLE);
                    index.setVisibility(View.VISIBLE);
                    item.positions.add(coor);
                    updateSaveButton(savedCount);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            //当前坐标
            int addItemWidth = (int) (itemWidth / (float) item.width * coor.width);
            // Rectangles are scaled by viewWidth/width and viewHeight/height, e.g. a
            // 1000-pixel-wide bitmap shown 500 wide turns x 200 and width 300 into a 100 margin
            // and 150 width.
            int addItemHeight = (int) (itemHeght / (float) item.height * coor.height);
            int marginLeft = (int) (itemWidth / (float) item.width * coor.x);
            int marginTop = (int) (itemHeght / (float) item.height * coor.y);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addItemWidth, addItemHeight);
            params.topMargin = marginTop;
            params.leftMargin = marginLeft;
            //添加切图 图片
            fl.addView(addItemView, params);
        }
    }

    /**
     * 添加切图区域
     *
     * @param item
     * @param fl
     */
    private void addPositionViews(ImageItem item, FrameLayout fl) {
        // Ticked regions get the same layout and handlers as suggestions, but with the check,
        // index and crop controls visible from the start.
        int itemWidth = item.viewWidth;
        int itemHeght = item.viewHeight;
        for (int i = 0, count = item.positions.size(); i < count; i++) {
            PaperPositionBean coor = item.positions.get(i);
            View addItemView = inflater.inflate(R.layout.layout_paper_position_item, fl, false);
            ImageView checkBoxCheck = ViewUtils.findView(addItemView, R.id.checkbox_check);
            checkBoxCheck.setVisibility(View.VISIBLE);
            TextView index = ViewUtils.findView(addItemView, R.id.text);
            index.setVisibility(View.VISIBLE);
            ImageView checkBox = ViewUtils.findView(addItemView, R.id.checkbox);
            ImageView crop = ViewUtils.findView(addItemView, R.id.crop);
            crop.setVisibility(View.VISIBLE);
            crop.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String json = JsonUtils.toJson(imageItems.get(position));
                    intent.putExtra("imagePath", json);
                    intent.putExtra("position", item.positions.indexOf(coor));
                    goActionPage("telnetor://paper/wrong/crop", intent, 101);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            checkBoxCheck.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Unchecking here removes the region from positions and puts it back into
                    // coordinates.
                    savedCount--;
                    item.positions.remove(coor);
                    // The list is created if missing, since a page can carry positions without a
                    // coordinates list.
                    if (item.coordinates == null) {
                        item.coordinates = new ArrayList<>();
                    }
                    item.coordinates.add(coor);
                    updateSaveButton(savedCount);
                    checkBox.setVisibility(View.VISIBLE);
                    index.setVisibility(View.GONE);
                    crop.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    checkBox.setVisibility(View.GONE);
                    crop.setVisibility(View.VISIBLE);
                    savedCount++;
                    // Re-ticking a region unticked here moves it back out of coordinates into
                    // positions.
                    item.coordinates.remove(coor);
                    if (item.positions == null) {
                        item.positions = new ArrayList<>();
                    }
                    checkBoxCheck.setVisibility(View.VISIBLE);
                    index.setVisibility(View.VISIBLE);
                    item.positions.add(coor);
                    updateSaveButton(savedCount);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //当前坐标
            int addItemWidth = (int) (itemWidth / (float) item.width * coor.width);
            int addItemHeight = (int) (itemHeght / (float) item.height * coor.height);
            int marginLeft = (int) (itemWidth / (float) item.width * coor.x);
            // Same scaling from bitmap pixels to view pixels as for the suggested regions.
            int marginTop = (int) (itemHeght / (float) item.height * coor.y);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addItemWidth, addItemHeight);
            params.topMargin = marginTop;
            params.leftMargin = marginLeft;
            fl.addView(addItemView, params);
        }
    }

    /**
     * Shows the picker when it has been built; before requestGradeSubject succeeds this does
     * nothing.
     */
    public final void dismissPicker() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    public final void updateSaveButton(int saved) {
        // A positive count is shown in the label with the highlighted background; zero or below
        // shows the plain label with the other background.
        if (saved > 0) {
            saveButton.setText("保存错题（" + saved + "）");
            saveButton.setBackgroundResource(R.drawable.edge_f43f72ff_radius_r13dp);
        } else {
            saveButton.setText("保存错题");
            saveButton.setBackgroundResource(R.drawable.edge_d9d9d9ff_radius_r13dp);
        }
    }


    /**
     * 展示选择对话框
     *
     * @param gradeSubjectBean
     */
    public final void showGradeSubjectPicker(PaperImageBean gradeSubjectBean) {
        // 选项一 subject
        final List<String> options1Items = new ArrayList<>();

        // 选项二  grade
        final List<String> options2Items = new ArrayList<>();

        // Third column, holding the half-year titles.
        final List<String> options3Items = new ArrayList<>();

        List<PaperImageBean.GradeListDTO> gradeList = gradeSubjectBean.gradeList;
        if (gradeList != null) {
            for (PaperImageBean.GradeListDTO subjectBean : gradeList) {
                options2Items.add(subjectBean.title);
            }
        }
        List<PaperImageBean.SubjectListDTO> subjectList = gradeSubjectBean.subjectList;
        if (subjectList != null) {
            for (PaperImageBean.SubjectListDTO gradeBean : subjectList) {
                options1Items.add(gradeBean.title);
            }
        }
        List<PaperImageBean.HalfYearListDTO> halfYearList = gradeSubjectBean.halfYearList;
        if (halfYearList != null) {
            for (PaperImageBean.HalfYearListDTO gradeBean : halfYearList) {
                options3Items.add(gradeBean.title);
            }
        }
        //选项选择器初始化
        pickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Chosen indexes map back to codes in the same lists the titles came from: column
                // 1 subjects, column 2 grades, column 3 half years.
                grade = gradeSubjectBean.gradeList.get(option2).code;
                subject = gradeSubjectBean.subjectList.get(options1).code;
                halfYear = gradeSubjectBean.halfYearList.get(options3).code;
                // Choosing starts the save: a progress dialog, then cropAllPositions.
                showToastDialog("正在保存");
                cropAllPositions();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {

            }
        }).setLayoutRes(R.layout.layout_paper_wrong_select_pop, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView sure = (TextView) v.findViewById(R.id.tv_finish);
                sure.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // returnData hands the current wheel selection to the select listener,
                        // which starts the save, before the dialog is dismissed.
                        pickerView.returnData();
                        pickerView.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }).setItemsVisibleCount(7).isDialog(true).build();
        pickerView.setPicker(options1Items, options2Items, options3Items);
        // Every column starts at its first entry.
        pickerView.setSelectOptions(0, 0, 0);
    }

    // Accessors used by the adapter and its image callbacks.
    public static boolean isShowOriginal(PaperWrongFragment fragment) {
        return fragment.showOriginal;
    }

    public static int getContentHeight(PaperWrongFragment fragment) {
        return fragment.contentHeight;
    }

    public static int getContentWidth(PaperWrongFragment fragment) {
        return fragment.contentWidth;
    }

    /**
     * Entry point for the adapter and RenovatedImageSizer to draw the region overlays on a page
     * frame.
     */
    public static void addItemViewsFor(PaperWrongFragment fragment, ImageItem item, FrameLayout layout) {
        fragment.addItemViews(item, layout);
    }
}
