/*
 * Edits a multi-page exam paper built from photos, or shows a saved paper read-only when a
 * renovate id is passed. In edit mode each photo is uploaded and then sent for renovation, and
 * each renovated URL that comes back refreshes the paging RecyclerView, whose PhotoAdapter reads
 * imageItems and the original-image flag. Crop, erase, sort and wrong-question pages open for a
 * result whose JSON is merged back into imageItems. Saving crops each marked box from its
 * renovated image, uploads the crops and posts the paper once all have uploaded; export builds a
 * PDF of the pages and opens the system print dialog.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.PaperItemDialog;
import com.telnetor.android.dialog.PaperSelectDialog;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.paper.bean.PaperImageBean;
import com.telnetor.android.ui.paper.bean.PaperPositionBean;
import com.telnetor.android.ui.paper.bean.PaperSaveJsonBean;
import com.telnetor.android.ui.paper.bean.PaperWrongSaveJsonBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.OnViewPagerListener;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.ViewPagerLayoutManager;
import com.view.text.R;

import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.Glide;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.telnetor.android.util.ToastUtils;

/**
 * 试卷 -编辑
 */
public class PaperEditPhotoFragment extends BaseFragment {

    /**
     * Service for the paper endpoints; every request method below returns without calling anything
     * when it is null.
     */
    @APIService
    HomeService homeService;
    /**
     * Pages in display order; passed to the adapter with setItems and replaced wholesale after a
     * detail load or a sort or wrong-question result.
     */
    public List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Denominator of the page indicator; set from the argument list size, the loaded detail, or
     * the adapter count after a delete.
     */
    public int pageCount;
    /**
     * Grade and subject options from the server, handed to the info dialog as JSON; null until
     * loadPaperInfo succeeds.
     */
    public PaperImageBean paperInfo;
    public ArrayList<ImageItem> cachedItems = new ArrayList<>();
    public ArrayList<ImageItem> tempItems = new ArrayList<>();
    // 是否显示原图
    public boolean showOriginal = false;
    public RecyclerView recyclerView;
    public TextView pageIndicator;
    public ViewPagerLayoutManager layoutManager;
    public TelnetorAdapter adapter;
    /**
     * Page to scroll to at start, read from the position argument.
     */
    public int initialPosition;
    public TextView eraseButton;
    public TextView cropButton;
    public TextView sortButton;
    public TextView wrongButton;
    public LinearLayout bottomBar;
    /**
     * JSON string list of local photo paths from the arguments; empty in read-only mode.
     */
    public String jsonData;
    public RelativeLayout contentLayout;
    public PaperSelectDialog selectDialog;
    public PaperItemDialog itemDialog;
    public CommonDialog deleteDialog;
    public CommonDialog exitDialog;
    /**
     * Non-empty when viewing a saved paper; it switches the screen to read-only mode and makes
     * back close without asking.
     */
    public String renovateId;
    public ImageView deleteButton;
    public TextView originalButton;

    @Override
    public int getLayout() {
        return R.layout.fragment_paper_photo;
    }

    /**
     * Reads the arguments, wires every button to clickView, sets up the paging list and then picks
     * one of two modes: read-only for a renovate id, editing otherwise.
     */
    @Override
    public void initView(View view) {
        // Arguments must be present; jsonData and renovateId may each be absent, which yields null
        // here.
        jsonData = getArguments().getString("jsonData");
        renovateId = getArguments().getString("renovateId");
        if (!TextUtils.isEmpty(jsonData)) {
            List<String> imagePaths = JsonUtils.fromJsonType(jsonData, new TypeToken<List<String>>() {
            }.getType());
            //原始图片页码
            pageCount = imagePaths.size();
            // Each path becomes an ImageItem with only imagePath set; its URLs arrive later from
            // upload and renovation.
            for (String imagePath : imagePaths) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = imagePath;
                imageItems.add(imageItem);
            }
        }
        contentLayout = (RelativeLayout) ViewUtils.findView(view, R.id.content_layout);
        // Every listener set here is this fragment, so all taps end up in clickView keyed by view
        // id.
        View saveButton = (TextView) ViewUtils.findView(view, R.id.save_button);
        View back_button = (ImageView) ViewUtils.findView(view, R.id.back_button);
        back_button.setOnClickListener(this);
        deleteButton = (ImageView) ViewUtils.findView(view, R.id.delete_button);
        originalButton = (TextView) ViewUtils.findView(view, R.id.original);
        deleteButton.setOnClickListener(this);
        originalButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        View select_button = (TextView) ViewUtils.findView(view, R.id.select_button);
        select_button.setOnClickListener(this);
        View export_button = (TextView) ViewUtils.findView(view, R.id.export_button);
        export_button.setOnClickListener(this);
        initialPosition = getArguments().getInt("position");
        recyclerView = (RecyclerView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.recycler);
        pageIndicator = (TextView) ViewUtils.findView(view, R.id.page_indicator);
        setPageTitle("试卷翻新");
        eraseButton = (TextView) ViewUtils.findView(view, R.id.erase_pen);
        cropButton = (TextView) ViewUtils.findView(view, R.id.crop);
        sortButton = (TextView) ViewUtils.findView(view, R.id.sort);
        wrongButton = (TextView) ViewUtils.findView(view, R.id.wrong);
        bottomBar = (LinearLayout) ViewUtils.findView(view, R.id.bottom_bar);
        eraseButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
        // Horizontal view-pager style layout manager; its page-selected callback below keeps the
        // indicator in step with swipes.
        layoutManager = new ViewPagerLayoutManager(mContext, LinearLayoutManager.HORIZONTAL);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        //左右边距
        int spacing = ViewUtils.dp2px(mContext, 15);
        recyclerView.setLayoutManager(layoutManager);
        // Screen width and the 15 dp side gap let the adapter size placeholder rows to each
        // image's aspect ratio.
        adapter = new PhotoAdapter(this, R.layout.item_paper_photo, screenWidth, spacing);
        recyclerView.setAdapter(adapter);
        // Only page selection matters here; init and release callbacks are left empty.
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isBottom, boolean isUserSelected) {
                updatePageIndicator(position);
            }
        });
        recyclerView.scrollToPosition(initialPosition);
        afterInitView();
        // Read-only mode: editing controls and save are hidden, export and select get 7 dp inner
        // margins and left and right rounded backgrounds so they sit as a pair, and pages come
        // from the server instead of the arguments.
        if (!TextUtils.isEmpty(renovateId)) {
            bottomBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            eraseButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            wrongButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams exportParams = (LinearLayout.LayoutParams) export_button.getLayoutParams();
            LinearLayout.LayoutParams selectParams = (LinearLayout.LayoutParams) select_button.getLayoutParams();
            exportParams.rightMargin = ViewUtils.dp2px(mContext, 7);
            selectParams.leftMargin = ViewUtils.dp2px(mContext, 7);
            export_button.setBackgroundResource(R.drawable.blue_radius_left);
            select_button.setBackgroundResource(R.drawable.blue_radius_right);
            // The adapter is not given items here; it stays empty until the detail request
            // succeeds.
            loadPaperDetail(renovateId);
        } else {
            //上传所有的图片
            uploadAllImages();
            // Pages show at once from their local paths; upload and renovation later update the
            // same item objects in place.
            adapter.setItems(imageItems);
            // Delete is offered only while more than one page remains; deleteCurrentItem hides it
            // again when the count reaches one.
            if (imageItems.size() > 1) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            updatePageIndicator(0);
            // Options are fetched quietly now so a later save tap can open the info dialog without
            // waiting.
            loadPaperInfo(false);
        }
    }

    public final void afterInitView() {
    }

    /**
     * Fetches the saved paper by id; an empty image list, a null body or a failure leaves the
     * screen as it was.
     */
    public final void loadPaperDetail(String renovateId) {
        if (homeService == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(renovateId)) {
            map.put("renovateId", renovateId);
        }
        String body = JsonUtils.toJson(map);
        HttpUtil.request(this, homeService.pagePaperDetail(map), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean bean) {
                if (bean != null) {
                    List<ImageItem> imgUrlList = bean.imgUrlList;
                    if (imgUrlList != null && !imgUrlList.isEmpty()) {
                        // The server list replaces imageItems, so later clicks and exports work on
                        // the saved pages.
                        imageItems = imgUrlList;
                        pageCount = imageItems.size();
                        adapter.setItems(imageItems);
                        updatePageIndicator(0);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode t) {
            }
        });
    }

    /**
     * Loads grade and subject options into paperInfo; failures are ignored, so the next save tap
     * simply tries again.
     */
    public final void loadPaperInfo(boolean showDialog) {
        if (homeService == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        HttpUtil.request(this, homeService.exampaperGradeAndSubject(map), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean bean) {
                if (bean != null) {
                    paperInfo = bean;
                    // True only when save was tapped before the options had arrived, so the dialog
                    // opens as soon as they do.
                    if (showDialog) {
                        showPaperInfoDialog();
                    }
                }
            }

            @Override
            public void onFailure(HttpCode t) {
            }
        });
    }

    /**
     * Single dispatcher for every button wired in initView, branching on the view id.
     */
    @Override
    public void clickView(View view) {
        int id = view.getId();
        if (id == R.id.delete_button) {
            showDeleteDialog();
        } else if (id == R.id.original) {
            // Flips between uploaded originals and renovated images; the full rebind makes every
            // row reread the flag through isShowOriginal.
            showOriginal = !showOriginal;
            originalButton.setText(showOriginal ? "关闭原图" : "查看原图");
            adapter.notifyDataSetChanged();
        } else if (id == R.id.back_button) {
            // A new session has nothing saved, so leaving asks for confirmation; a saved paper
            // closes directly.
            if (TextUtils.isEmpty(renovateId)) {
                showExitDialog();
            } else {
                mContext.finish();
            }
        } else if (id == R.id.save_button) {
            // With options already loaded the dialog opens now; otherwise it opens after
            // loadPaperInfo succeeds.
            if (paperInfo != null) {
                showPaperInfoDialog();
            } else {
                loadPaperInfo(true);
            }
        } else if (id == R.id.select_button) {
            showSelectDialog();
        } else if (id == R.id.export_button) {
            exportPdf();
        } else if (id == R.id.crop) {
            // Edits apply to the page that is fully on screen; mid-swipe no page qualifies and the
            // tap is ignored.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ImageItem imageItem = imageItems.get(position);
            // The page travels as JSON; the editor's result is matched back by URL in
            // updateItemFromJson.
            String json = JsonUtils.toJson(imageItem);
            Intent intent = new Intent();
            intent.putExtra("imagePath", json);
            // Request codes 100 to 103 tie each editor to its branch in onActivityResult.
            goActionPage("telnetor://paper/crop", intent, 100);
        } else if (id == R.id.erase_pen) {
            // Same flow as crop, but opens the eraser with request code 101.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ImageItem imageItem = imageItems.get(position);
            String json = JsonUtils.toJson(imageItem);
            Intent intent = new Intent();
            intent.putExtra("imagePath", json);
            goActionPage("telnetor://paper/erase", intent, 101);
        } else if (id == R.id.sort) {
            // The sorter receives the whole list, and the list it returns replaces imageItems.
            Intent intent = new Intent();
            intent.putExtra("jsonData", JsonUtils.toJson(imageItems));
            goActionPage("telnetor://paper/sort", intent, 102);
        } else if (id == R.id.wrong) {
            //错题合集
            Intent intent = new Intent();
            // The wrong-question page also gets the full list plus a collect flag, and its
            // returned list replaces imageItems as well.
            intent.putExtra("jsonData", JsonUtils.toJson(imageItems));
            intent.putExtra("collectFlag", true);
            //把需要显示的位置传递过去
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            intent.putExtra("showPosition", position);
            goActionPage("telnetor://paper/wrong", intent, 103);
        }
    }

    /**
     * Confirmation dialog configured through bundle strings for message and button labels; a tap
     * outside closes it.
     */
    public final void showDeleteDialog() {
        deleteDialog = new CommonDialog();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setOnClickListener(this::onDeleteDialogClick);
        Bundle dialogData = new Bundle();
        dialogData.putString("messageTag", "删除后不可编辑本张图片，" + "<br>" + " 是否确认删除？");
        dialogData.putString("okTag", "删除");
        dialogData.putString("cancelTag", "取消");
        showDialog(dialogData, deleteDialog);
    }

    /**
     * Only the ok button deletes; each tap, whichever button, is also passed to the click tracker.
     */
    private void onDeleteDialogClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCancel) {
            deleteDialog.dismiss();
        } else if (id == R.id.tvOk) {
            deleteDialog.dismiss();
            deleteCurrentItem();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removes the fully visible page from the adapter's data, recounts and redraws; e.g. deleting
     * once from 3 pages leaves 2, and deleting again leaves 1 and hides the delete button.
     */
    public final void deleteCurrentItem() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        adapter.getData().remove(position);
        if (adapter.getItemCount() == 1) {
            deleteButton.setVisibility(View.GONE);
        }
        pageCount = adapter.getItemCount();
        adapter.notifyDataSetChanged();
        updatePageIndicator(layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    /**
     * Same dialog pattern as delete; confirming finishes the host activity and keeps none of the
     * edits.
     */
    public final void showExitDialog() {
        exitDialog = new CommonDialog();
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickListener(this::onExitDialogClick);
        Bundle dialogData = new Bundle();
        dialogData.putString("messageTag", "退出后此次编辑内容不保留，" + "<br>" + " 确认退出？");
        dialogData.putString("okTag", "退出");
        dialogData.putString("cancelTag", "取消");
        showDialog(dialogData, exitDialog);
    }

    private void onExitDialogClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCancel) {
            exitDialog.dismiss();
        } else if (id == R.id.tvOk) {
            exitDialog.dismiss();
            mContext.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows the select dialog with the page list as JSON; its click listener only reports to the
     * tracker.
     */
    public final void showSelectDialog() {
        selectDialog = new PaperSelectDialog();
        selectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle args = new Bundle();
        args.putString("jsonData", JsonUtils.toJson(imageItems));
        showDialog(args, selectDialog);
    }

    /**
     * Opens the info form prefilled with the grade, halfYear and subject chosen last time, so
     * reopening keeps the earlier choice.
     */
    public final void showPaperInfoDialog() {
        itemDialog = new PaperItemDialog();
        itemDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.back) {
                    itemDialog.dismiss();
                } else if (id == R.id.tv_confirm) {
                    // Codes are copied out before dismiss so savePaper can read them after the
                    // dialog is gone.
                    gradeCode = itemDialog.gradeCode;
                    halfYearCode = itemDialog.halfYearCode;
                    subjectCode = itemDialog.subjectCode;
                    // The typed text gets a fixed suffix appended, so even an empty input yields a
                    // non-empty title and savePaper always sends it.
                    paperTitle = ViewUtils.getText(itemDialog.titleInput) + "试卷";
                    itemDialog.dismiss();
                    // The saving dialog stays up until success navigates away or failSave
                    // dismisses it.
                    showToastDialog("正在保存");
                    // True means no page has wrong-question boxes, so the paper is saved now
                    // without crops; false means the background chain calls savePaper itself.
                    if (cropPositions()) {
                        savePaper(null);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Bundle args = new Bundle();
        args.putString("jsonData", JsonUtils.toJson(paperInfo));
        args.putString("gradeCode", gradeCode);
        args.putString("halfYearCode", halfYearCode);
        args.putString("subjectCode", subjectCode);
        showDialog(args, itemDialog);
    }

    /**
     * Choices copied from the info dialog on confirm; null until then, and savePaper leaves out
     * null or empty ones.
     */
    public String gradeCode;
    public String halfYearCode;
    public String subjectCode;
    public String paperTitle;

    /**
     * Flattens every box on every page into one crop item carrying the box and its page's URLs,
     * e.g. 3 pages with 0, 2 and 1 boxes give 3 items; returns true when there are none, false
     * when the crop and upload chain has been started.
     */
    public final boolean cropPositions() {
        // The upload success counter restarts with each save attempt.
        pendingSaveCount = 0;
        List<ImageItem> cropItems = new ArrayList<>();
        for (int i = 0, size = imageItems.size(); i < size; i++) {
            ImageItem imageItem = imageItems.get(i);
            if (imageItem.positions == null || imageItem.positions.isEmpty()) {
                continue;
            }
            int positionCount = imageItem.positions.size();
            for (int j = 0; j < positionCount; j++) {
                ImageItem cropItem = new ImageItem();
                cropItem.originalImgUrl = imageItem.originalImgUrl;
                PaperPositionBean bean = imageItem.positions.get(j);
                cropItem.renovateImgUrl = imageItem.renovateImgUrl;
                cropItem.width = bean.width;
                cropItem.x = bean.x;
                cropItem.y = bean.y;
                cropItem.height = bean.height;
                cropItems.add(cropItem);
            }
        }
        //裁切每张图片错题位置
        if (cropItems.isEmpty()) {
            // Nothing to crop: the caller saves directly.
            return true;
        }
        // Downloading and cropping run on a worker thread, so UI work from here goes through
        // failSave's post.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, size = cropItems.size(); i < size; i++) {
                    ImageItem imageItem = cropItems.get(i);
                    // submit returns a future; get blocks this worker until Glide has decoded the
                    // full renovated bitmap.
                    Future<Bitmap> future = Glide.with(mContext).asBitmap().load(imageItem.renovateImgUrl).submit();
                    try {
                        // Box x, y, width and height are taken as pixels of the downloaded bitmap;
                        // a failed download stops the whole chain with the save error.
                        Bitmap cropBitmap = Bitmap.createBitmap(future.get(), imageItem.x, imageItem.y, imageItem.width, imageItem.height);
                        // A millisecond timestamp names each crop file in the save directory.
                        String targetPath = FileUtils2.getSaveDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils2.saveBitmap(cropBitmap, targetPath);
                        imageItem.imagePath = targetPath;
                    } catch (ExecutionException e) {
                        failSave();
                        return;
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored before reporting failure and stopping.
                        Thread.currentThread().interrupt();
                        failSave();
                        return;
                    }
                }
                // Reached only when every crop has a local file in imagePath, which the uploader
                // then sends.
                uploadWrongImages(cropItems);
            }
        });
        return false;
    }

    /**
     * Starts one upload per page; each callback updates only its own item.
     */
    public final void uploadAllImages() {
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        for (ImageItem imageItem : imageItems) {
            uploadImage(imageItem);
        }
    }

    /**
     * Uploads the item's local file; a failure only shows the message, so that page keeps showing
     * its local file in the placeholder.
     */
    public final void uploadImage(ImageItem imageItem) {
        FileUploader uploader = new FileUploader(imageItem, new UploadCallback() {
            @Override
            public void onSuccess(String imageUrl, int width, int height) {
                // An empty URL is treated as nothing to do.
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                // Stored before renovation so original-image mode can show the upload even if
                // renovation never returns.
                imageItem.originalImgUrl = imageUrl;
                renovateImage(imageItem, imageUrl);
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
            }
        });
        uploader.start();
    }

    /**
     * Asks the server to renovate an uploaded original; a failure or an empty result leaves the
     * page on its local file.
     */
    public final void renovateImage(ImageItem imageItem, String imageUrl) {
        if (homeService == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("originalImgUrl", imageUrl);
        // The tag combines fragment and URL, so each page's request carries its own tag rather
        // than the fragment's alone.
        HttpUtil.request(this + imageUrl, homeService.exampaperRenovate(map), new HttpResponse<PaperImageBean>() {
            @Override
            public void onSuccess(PaperImageBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.renovateImgUrl)) {
                    imageItem.originalImgUrl = imageUrl;
                    imageItem.renovateImgUrl = bean.renovateImgUrl;
                    // This redraws every row, switching this page from placeholder to renovated
                    // image.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode t) {
            }
        });
    }

    /**
     * Counts crop uploads that succeeded in the current save; reaching the crop count triggers
     * savePaper.
     */
    public int pendingSaveCount = 0;

    /**
     * Posting to a view runs the dismiss and error toast on the main thread, since the crop worker
     * thread calls this too.
     */
    private void failSave() {
        contentLayout.post(() -> {
            dismissToastDialog();
            ToastUtils.showError("保存失败");
        });
    }

    /**
     * Starts one upload per crop; each gets the shared list so its callback can compare the
     * success count with the total.
     */
    public final void uploadWrongImages(List<ImageItem> cropItems) {
        if (cropItems == null || cropItems.isEmpty()) {
            return;
        }
        for (ImageItem imageItem : cropItems) {
            uploadWrongImage(cropItems, imageItem);
        }
    }

    public final void uploadWrongImage(List<ImageItem> cropItems, ImageItem imageItem) {
        FileUploader uploader = new FileUploader(imageItem, new UploadCallback() {
            @Override
            public void onSuccess(String imageUrl, int width, int height) {
                // Unlike the page upload, an empty URL here counts as a failed save.
                if (TextUtils.isEmpty(imageUrl)) {
                    failSave();
                    return;
                }
                imageItem.wrongImgUrl = imageUrl;
                pendingSaveCount++;
                // E.g. with 3 crops, the third success brings the count to 3 and the paper is
                // saved with every wrongImgUrl filled.
                if (pendingSaveCount == cropItems.size()) {
                    //说明所有的图片都上传成功了
                    savePaper(cropItems);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
                // A failure shows the message, if any, and then the save error.
                failSave();
            }
        });
        uploader.start();
    }

    /**
     * Posts the paper with the optional form fields, every page's URLs and, when crops exist, each
     * crop's uploaded URL, source original and box; success with a body opens the success page and
     * closes this screen, failure shows the save error.
     */
    public final void savePaper(List<ImageItem> wrongItems) {
        if (homeService == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(gradeCode)) {
            map.put("grade", gradeCode);
        }
        if (!TextUtils.isEmpty(halfYearCode)) {
            map.put("halfYear", halfYearCode);
        }
        if (!TextUtils.isEmpty(subjectCode)) {
            map.put("subject", subjectCode);
        }
        if (!TextUtils.isEmpty(paperTitle)) {
            map.put("title", paperTitle);
        }
        List<PaperSaveJsonBean> saveBeans = new ArrayList<>();
        for (int i = 0, size = imageItems.size(); i < size; i++) {
            ImageItem imageItem = imageItems.get(i);
            PaperSaveJsonBean bean = new PaperSaveJsonBean();
            bean.originalImgUrl = imageItem.originalImgUrl;
            bean.renovateImgUrl = imageItem.renovateImgUrl;
            // Sort is the current list index, so a reordering from the sorter is saved in its new
            // order.
            bean.sort = i;
            saveBeans.add(bean);
        }
        // Lists travel as JSON strings inside the map rather than as nested objects.
        map.put("imgUrlList", JsonUtils.toJson(saveBeans));
        // With no crops (the savePaper(null) path) the wrong-question list is left out entirely.
        if (wrongItems != null && !wrongItems.isEmpty()) {
            List<PaperWrongSaveJsonBean> wrongBeans = new ArrayList<>();
            for (int i = 0, size = wrongItems.size(); i < size; i++) {
                ImageItem imageItem = wrongItems.get(i);
                PaperWrongSaveJsonBean bean = new PaperWrongSaveJsonBean();
                bean.wrongImgUrl = imageItem.wrongImgUrl;
                bean.originalImgUrl = imageItem.originalImgUrl;
                bean.width = imageItem.width;
                bean.height = imageItem.height;
                bean.x = imageItem.x;
                bean.y = imageItem.y;
                wrongBeans.add(bean);
            }
            map.put("wrongImgUrlList", JsonUtils.toJson(wrongBeans));
        }
        HttpUtil.request(this, homeService.exampaperSave(map), new HttpResponse() {
            @Override
            public void onSuccess(Object result) {
                // A null body counts as neither success nor failure: the saving dialog stays and
                // nothing navigates.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "paper");
                    goActionPage("telnetor://paper/success", intent);
                    mContext.finish();
                }
            }

            @Override
            public void onFailure(HttpCode t) {
                failSave();
            }
        });
    }

    /**
     * Clears old boxes at once, then adds this page's boxes 50 ms later; without a positions list
     * nothing is added.
     */
    public final void showPositionViews(ImageItem imageItem, FrameLayout positionLayout) {
        positionLayout.removeAllViews();
        if (imageItem.positions != null) {
            StringBuilder builder = new StringBuilder().append("===item.positions=====").append(imageItem.positions.size());
            // 等布局完成后再添加错题框
            recyclerView.postDelayed(() -> {
                // convert sets this tag on every bind, so a row recycled for another item in the
                // meantime is skipped.
                if (positionLayout.getTag(R.id.position_layout) == imageItem) {
                    addPositionViews(imageItem, positionLayout);
                }
            }, 50);
        }
    }

    /**
     * Inflates one box view per position without close or scale handles and with the text label
     * shown.
     */
    private void addPositionViews(ImageItem imageItem, FrameLayout positionLayout) {
        int viewWidth = imageItem.viewWidth;
        int viewHeight = imageItem.viewHeight;
        for (int i = 0, size = imageItem.positions.size(); i < size; i++) {
            PaperPositionBean bean = imageItem.positions.get(i);
            // Inflated without attaching, so the params built below decide size and place.
            View positionView = inflater.inflate(R.layout.item_paper_position, positionLayout, false);
            ((ImageView) ViewUtils.findView(positionView, R.id.close_icon)).setVisibility(View.GONE);
            ((TextView) ViewUtils.findView(positionView, R.id.text)).setVisibility(View.VISIBLE);
            ImageView borderImage = (ImageView) ViewUtils.findView(positionView, R.id.border_image);
            ((ImageView) ViewUtils.findView(positionView, R.id.scale_icon)).setVisibility(View.GONE);
            // 按显示尺寸与原图尺寸的比例换算错题框位置
            int width = (int) ((float) viewWidth / imageItem.width * bean.width);
            int height = (int) ((float) viewHeight / imageItem.height * bean.height);
            // E.g. a view 990 px wide over a 2000 px wide image scales by 0.495, so a box at x 400
            // with width 300 is drawn at left 198 with width 148; heights and top use the height
            // ratio.
            int left = (int) ((float) viewWidth / imageItem.width * bean.x);
            int top = (int) ((float) viewHeight / imageItem.height * bean.y);
            // Margins place each box from the overlay's top-left corner.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.topMargin = top;
            params.leftMargin = left;
            positionLayout.addView(positionView, params);
        }
    }

    /**
     * 更新页码
     */
    public void updatePageIndicator(int position) {
        // The current number is wrapped in a black font tag and shown as HTML; e.g. position 0
        // with 5 pages shows 1/5.
        String format = "<font color='#000000'>%s</font>/" + pageCount;
        String text = String.format(format, position + 1);
        ViewUtils.setHtmlText(pageIndicator, text);
    }

    /**
     * Print adapter that passes an already written PDF file through to the print framework without
     * rendering anything.
     */
    public class PdfPrintAdapter extends PrintDocumentAdapter {
        public final String filePath;
        public final Context context;

        public PdfPrintAdapter(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            // Layout only checks that the file exists; the page count is left unknown.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                callback.onLayoutFailed("文档页数为0");
                return;
            }
            PrintDocumentInfo documentInfo = new PrintDocumentInfo
                    .Builder("name")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // True tells the framework the content has changed, so it asks for a write.
            callback.onLayoutFinished(documentInfo, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                return;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(filePath);
                out = new FileOutputStream(destination.getFileDescriptor());
                // Copies in 1 KB chunks until read reports end of stream; all pages are reported
                // written whatever ranges were asked for.
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buf)) > 0) {
                    out.write(buf, 0, bytesRead);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Each stream closes in its own try so an error closing one still lets the other
                // close.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }

    /**
     * Merges editor results back; anything but RESULT_OK, e.g. backing out of the editor, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Crop and erase both return one edited page; sort and wrong-question return a whole list.
        if (requestCode == 100) {
            //裁剪完之后的数据
            String jsonData = data.getStringExtra("jsonData");
            updateItemFromJson(jsonData);
        }
        if (requestCode == 101) {
            String jsonData = data.getStringExtra("jsonData");
            updateItemFromJson(jsonData);
        }
        if (requestCode == 102) {
            String jsonData = data.getStringExtra("jsonData");
            replaceItemsFromJson(jsonData);
        }
        if (requestCode == 103) {
            String jsonData = data.getStringExtra("jsonData");
            replaceItemsFromJson(jsonData);
        }

    }

    /**
     * Finds the edited page by URL and copies the editor's result into the existing item, then
     * redraws that row.
     */
    public final void updateItemFromJson(String jsonData) {
        ImageItem lastModifiedItem = JsonUtils.parseObject(jsonData, ImageItem.class);
        int position = 0;
        for (int i = 0, size = imageItems.size(); i < size; i++) {
            ImageItem imageItem = imageItems.get(i);
            // A match on the previous original means the original itself was replaced: both URLs
            // are taken, the cached view size is cleared so the adapter takes its unsized load
            // path, and the old boxes are dropped.
            if (TextUtils.equals(imageItem.originalImgUrl, lastModifiedItem.lastOriginalImageUrl)) {
                imageItem.renovateImgUrl = lastModifiedItem.renovateImgUrl;
                imageItem.originalImgUrl = lastModifiedItem.originalImgUrl;
                imageItem.viewWidth = 0;
                imageItem.viewHeight = 0;
                imageItem.positions = new ArrayList<>();
                position = i;
                break;
                //对原图进行编辑的
            } else if (TextUtils.equals(imageItem.originalImgUrl, lastModifiedItem.originalImgUrl)) {
                imageItem.renovateImgUrl = lastModifiedItem.renovateImgUrl;
                position = i;
                break;
            }
        }

        // With no match, position stays 0 and only the first row is redrawn.
        adapter.notifyItemChanged(position);
    }

    /**
     * The parameter shadows the field; the field is reassigned so later clicks, saves and exports
     * use the returned list.
     */
    public final void replaceItemsFromJson(String jsonData) {
        List<ImageItem> imageItems = JsonUtils.fromJsonType(jsonData, new TypeToken<List<ImageItem>>() {
        }.getType());
        this.imageItems = imageItems;
        adapter.setItems(imageItems);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseUI();
    }

    public void releaseUI() {
    }

    /**
     * Shows a loading dialog and builds the PDF off the main thread; onPdfCreated dismisses it.
     */
    public void exportPdf() {
        showToastDialog("正在加载");
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                createPdf();
            }
        });
    }

    /**
     * Writes one A4 page per item from its renovated image URL into a file in the save directory
     * named with a yyyyMMdd date stamp.
     */
    public void createPdf() {
        String format = "yyyyMMdd";
        String dateString = DateUtils.format(System.currentTimeMillis(), format);
        String targetFilePath = FileUtils2.getSaveDir() + File.separator + "示例_试卷" + dateString + ".pdf";
        FileOutputStream fileOut = null;
        // Set only after document.close, so any exception leaves it false.
        boolean written = false;
        try {
            Document document = new Document();
            fileOut = new FileOutputStream(targetFilePath);
            PdfWriter writer = PdfWriter.getInstance(document, fileOut);
            PaperPageEvent pageEventHandler = new PaperPageEvent();
            writer.setPageEvent(pageEventHandler);
            document.open();
            for (int i = 0; i < imageItems.size(); i++) {
                document.newPage();
                // getInstance loads the image from the URL string; any failure jumps to a catch
                // and abandons the whole file.
                Image image = Image.getInstance(imageItems.get(i).renovateImgUrl);
                Rectangle pageSize = PageSize.A4;
                // Fits within A4 less 30 pt in each direction, i.e. 565 by 812 pt, keeping the
                // aspect ratio.
                image.scaleToFit(pageSize.getWidth() - 30, pageSize.getHeight() - 30);
                // 调试信息
                StringBuilder imageSizeInfo = new StringBuilder().append("图片尺寸：(").append(image.getScaledWidth()).append(",").append(image.getScaledHeight()).append(")");
                StringBuilder pageSizeInfo = new StringBuilder().append("页面尺寸：(").append(pageSize.getWidth()).append(",").append(pageSize.getHeight()).append(")");
                // 使用绝对位置确保左右居中
                image.setAbsolutePosition(
                        (pageSize.getWidth() - image.getScaledWidth()) / 2,
                        (pageSize.getHeight() - image.getScaledHeight()) / 2);
                // Centering example: an image scaled to 565 by 400 pt is placed at x 15, y 221.
                document.add(image);
            }
            document.close();
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showError("保存失败");
        } catch (DocumentException e) {
            e.printStackTrace();
            ToastUtils.showError("保存失败");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showError("保存失败");
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The partly written file is deleted when any step failed.
        if (!written) {
            new File(targetFilePath).delete();
        }
        // Posted because dismissing the dialog and starting the print job touch the UI.
        contentLayout.post(() -> onPdfCreated(targetFilePath));
    }

    private void onPdfCreated(String targetFilePath) {
        dismissToastDialog();
        printPdf(targetFilePath);
    }

    /**
     * 调起系统弹窗进行打印
     */
    public final void printPdf(String targetFilePath) {
        // The print job is named by the file path; attributes ask for monochrome A4 with minimum
        // margins of 0.3 inch left and right and 0.2 inch top and bottom.
        PrintManager mPrintManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder attrBuilder = new PrintAttributes.Builder();
        // 设置颜色（彩色、黑白）
        attrBuilder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
        // 设置打印四边距离(单位为千分之一英寸)
        attrBuilder.setMinMargins(new PrintAttributes.Margins(300, 200, 300, 200));
        PrintAttributes.MediaSize sizeA4 = PrintAttributes.MediaSize.ISO_A4;
        sizeA4.asLandscape();
        attrBuilder.setMediaSize(sizeA4);
        mPrintManager.print(targetFilePath, new PdfPrintAdapter(mContext, targetFilePath), attrBuilder.build());
    }

    /**
     * Static accessors through which other classes, such as PhotoAdapter, read fragment state and
     * call its methods.
     */
    public static boolean isShowOriginal(PaperEditPhotoFragment o) {
        return o.showOriginal;
    }

    public static TelnetorAdapter getAdapter(PaperEditPhotoFragment o) {
        return o.adapter;
    }

    public static void setPageCount(PaperEditPhotoFragment o, int v) {
        o.pageCount = v;
    }

    public static void startRenovate(PaperEditPhotoFragment o, ImageItem v, String v1) {
        o.renovateImage(v, v1);
    }

    public static void startSavePaper(PaperEditPhotoFragment o, List v) {
        o.savePaper(v);
    }

    public static boolean startCropPositions(PaperEditPhotoFragment o) {
        return o.cropPositions();
    }

    public static void startShowPositionViews(PaperEditPhotoFragment o, ImageItem v, FrameLayout v1) {
        o.showPositionViews(v, v1);
    }

    public static void startShowPaperInfoDialog(PaperEditPhotoFragment o) {
        o.showPaperInfoDialog();
    }

    public static void startUploadWrongImages(PaperEditPhotoFragment o, List v) {
        o.uploadWrongImages(v);
    }

    public static void showLoadingToast(PaperEditPhotoFragment o, String v) {
        o.showToastDialog(v);
    }

    public static void navigateTo(PaperEditPhotoFragment o, String v, Intent v1) {
        o.goActionPage(v, v1);
    }

    public static BaseActivity hostActivity(PaperEditPhotoFragment o) {
        return o.mContext;
    }

    public static BaseActivity activityContext(PaperEditPhotoFragment o) {
        return o.mContext;
    }
}
