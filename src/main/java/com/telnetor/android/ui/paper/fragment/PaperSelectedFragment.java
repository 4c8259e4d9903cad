/*
 * Shows the paper images passed in as JSON in a horizontal strip, lets the user tick them in
 * order, and exports the ticked set in one of three ways: as shared JPEGs, as one shared PDF, or
 * as files saved into the public Pictures folder. selectedUrls is the state they all share: its
 * order sets the number badge on each image and the page order of the PDF, and every export action
 * reads it. initView must run before any click, because it builds the adapter and preselects every
 * item. refreshSelectState then redraws the select-all icon and every row. Image loading, PDF
 * writing and album saving finish in callbacks or on a background executor, and post their UI work
 * back through recyclerView.
 */
package com.telnetor.android.ui.paper.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.PaperSelectDialog;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.DateUtils;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量预览试卷
 */
public class PaperSelectedFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Host dialog, set through setSelectDialog; dismiss does nothing while it is null.
     */
    public PaperSelectDialog selectDialog;
    public TelnetorAdapter adapter;
    /**
     * Replaced by the list parsed from the jsonData argument, and stays empty when that argument
     * is empty.
     */
    public List<ImageItem> items = new ArrayList<>();
    public TextView saveButton;
    public TextView pdfButton;
    public ImageView selectAllIcon;
    /**
     * Starts true because initView ticks every item, and only the select-all toggle changes it, so
     * ticking single images never updates it.
     */
    public boolean selectAll = true;
    /**
     * Selected URLs in the order they were ticked. An item's badge shows its index plus one, and
     * PDF pages follow this order. A contains check before each add keeps duplicates out.
     */
    public ArrayList<String> selectedUrls = new ArrayList<>();
    public TextView albumButton;
    /**
     * Local JPEG paths that cacheImages wrote for the current share.
     */
    public List<String> savedPaths;


    @Override
    public int getLayout() {
        return R.layout.dia_paper_selected;
    }

    @Override
    public void clickView(View view) {
        // The share, PDF and album branches each stop with a toast when nothing is ticked, so the
        // methods they call can assume at least one URL.
        switch (view.getId()) {
            case R.id.select_all: {
                // Turning it off clears every tick. Turning it on appends only the URLs not
                // already present, so images ticked earlier keep their numbers and the rest are
                // numbered after them in adapter order.
                selectAll = !selectAll;
                if (!selectAll) {
                    selectedUrls.clear();
                } else {
                    List<ImageItem> data = adapter.getData();
                    for (ImageItem item : data) {
                        if (!selectedUrls.contains(item.renovateImgUrl)) {
                            selectedUrls.add(item.renovateImgUrl);
                        }
                    }
                }
                refreshSelectState();
                break;
            }
            case R.id.share_text: {
                if (selectedUrls.isEmpty()) {
                    ToastUtils.show("请先勾选择照片");
                    return;
                }
                // cacheImages only starts the loads. The progress dialog shown next is closed
                // later by its last callback or by shareImages.
                cacheImages();
                showToastDialog("正在保存");
                break;
            }
            case R.id.pdf_text: {
                if (selectedUrls.isEmpty()) {
                    ToastUtils.show("请先勾选择照片");
                    return;
                }
                // The dialog is shown before the job starts, and exportPdf posts its dismissal to
                // the main thread on both success and failure.
                showToastDialog("正在导出");
                exportPdfInBackground();
                break;
            }
            case R.id.close: {
                dismiss();
                break;
            }
            case R.id.import_text: {
                if (selectedUrls.isEmpty()) {
                    ToastUtils.show("请先勾选择照片");
                    return;
                }
                saveToAlbum();
                break;
            }
        }
    }

    public final void dismiss() {
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
    }

    @Override
    public void initView(View v) {
        // getArguments must be non-null, so the fragment has to be created with an argument
        // bundle.
        String jsonData = getArguments().getString("jsonData");
        ImageView close = ViewUtils.findView(v, R.id.close);
        close.setOnClickListener(this);
        LinearLayout selectAll = ViewUtils.findView(v, R.id.select_all);
        selectAllIcon = ViewUtils.findView(v, R.id.select_image);
        selectAll.setOnClickListener(this);
        pdfButton = ViewUtils.findView(v, R.id.pdf_text);
        pdfButton.setOnClickListener(this);
        saveButton = ViewUtils.findView(v, R.id.share_text);
        saveButton.setOnClickListener(this);
        albumButton = ViewUtils.findView(v, R.id.import_text);
        albumButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(jsonData)) {
            items = JsonUtils.fromJsonType(jsonData, new TypeToken<List<ImageItem>>() {
            }.getType());
        }
        recyclerView = ViewUtils.findView(v, R.id.recycler);
        // Outer edges get 15dp and gaps between items get 10dp. With three items, the first has
        // left 15 and right 0, the middle has left 10, and the last has left 10 and right 15.
        int paddingLeft = ViewUtils.dp2px(mContext, 15f);
        int mRight = ViewUtils.dp2px(mContext, 10f);
        // Every parsed item starts ticked, to match selectAll starting true. A URL that appears
        // twice is added only once.
        for (ImageItem item : items) {
            if (!selectedUrls.contains(item.renovateImgUrl)) {
                selectedUrls.add(item.renovateImgUrl);
            }
        }
        adapter = new TelnetorAdapter<ImageItem>(R.layout.dia_paper_selected_item, null) {
            @Override
            public void convert(com.telnetor.android.base.adapter.BaseViewHolder helper, ImageItem item) {
                // Margins are reset on every bind because holders are reused. With a single item,
                // position 0 is also the last position, but the first branch wins, so it gets only
                // the 15dp left margin.
                int position = helper.getAbsoluteAdapterPosition();
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                if (position == 0) {
                    lp.leftMargin = paddingLeft;
                    lp.rightMargin = 0;
                } else if (position == getItemCount() - 1) {
                    lp.leftMargin = mRight;
                    lp.rightMargin = paddingLeft;
                } else {
                    lp.leftMargin = mRight;
                    lp.rightMargin = 0;
                }
                ImageView imageView = helper.getView(R.id.item_image);
                ImageLoader.load(mContext, item.renovateImgUrl, imageView);
                ImageView selectImage = helper.getView(R.id.select_image);
                TextView positionText = helper.getView(R.id.position);
                selectImage.setVisibility(View.VISIBLE);
                if (selectedUrls.contains(item.renovateImgUrl)) {
                    positionText.setVisibility(View.VISIBLE);
                    selectImage.setImageResource(R.drawable.icon_selected_1);
                    // The badge is a 1-based index into selectedUrls, not the strip position: the
                    // second URL ticked shows 2 wherever it sits.
                    positionText.setText(selectedUrls.indexOf(item.renovateImgUrl) + 1 + "");
                } else {
                    positionText.setVisibility(View.GONE);
                    selectImage.setImageResource(R.drawable.default_select);
                }
                // A tick appends at the end and an untick removes, which moves every later badge
                // down by one. That is why refreshSelectState rebinds all rows.
                selectImage.setOnClickListener(v1 -> {
                    if (!selectedUrls.contains(item.renovateImgUrl)) {
                        selectedUrls.add(item.renovateImgUrl);
                    } else {
                        selectedUrls.remove(item.renovateImgUrl);
                    }
                    refreshSelectState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        refreshSelectState();
    }


    /**
     * 刷新选中状态
     */
    public final void refreshSelectState() {
        // Redraws the whole list rather than one row, because removing a URL renumbers the badges
        // of other rows.
        if (selectAll) {
            selectAllIcon.setImageResource(R.drawable.icon_selected_all);
        } else {
            selectAllIcon.setImageResource(R.drawable.default_select);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectDialog(PaperSelectDialog selectDialog) {
        this.selectDialog = selectDialog;
    }

    /**
     * 缓存所有选中的图片
     */
    public final void cacheImages() {
        // A new list on each call, so paths from an earlier share are not sent again.
        savedPaths = new ArrayList<>();
        final int total = selectedUrls.size();
        // A one-element array serves as a counter the callbacks can change, since locals captured
        // by an anonymous class must be effectively final.
        final int[] done = {0};
        for (String path : selectedUrls) {
            ImageLoader.loadBitmap(mContext, path, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap res) {
                    // Sharing starts once every selected URL has reported back. Null results are
                    // skipped.
                    done[0]++;
                    if (res != null) {
                        String savePath = FileUtils2.getSaveDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils2.saveBitmap(res, savePath);
                        savedPaths.add(savePath);
                    }
                    // Only the callback that brings done up to total acts. With 3 URLs where one
                    // load returns null, the third report finds 2 saved paths and shares them. If
                    // all three fail, the dialog closes with a failure toast instead.
                    if (done[0] == total) {
                        if (savedPaths.isEmpty()) {
                            dismissToastDialog();
                            ToastUtils.show("保存失败");
                        } else {
                            shareImages();
                        }
                    }
                }
            });
        }
    }

    /**
     * 导出pdf文件
     */
    public void exportPdfInBackground() {
        // Runs exportPdf on the shared executor so file and image reading stay off the main
        // thread.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                exportPdf();
            }
        });
    }

    /**
     * 分享图片
     */
    public final void shareImages() {
        // Closes the progress dialog opened by the share click.
        dismissToastDialog();

        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : savedPaths) {
            File file = new File(path);
            // Each file is wrapped as a content URI from FileProvider so receiving apps can read
            // it. The authority string must match the provider declared in the manifest.
            uris.add(FileProvider.getUriForFile(mContext, "com.telnetor.android.fileProvider", file));
        }
        // 🔹 创建分享 Intent
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("image/*");

        // 🔹 启动分享
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * 生成PDF文件并保存路径
     */
    public void exportPdf() {
        // The file name carries only the day as yyyyMMdd, so a second export on the same day
        // writes to the same path.
        String time = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
        String pdfPath = FileUtils2.getSaveDir() + File.separator + "示例_试卷" + time + ".pdf";
        boolean exported = false;
        Document document = new Document();
        try {
            // Opening the output stream throws an IOException when the path can't be written,
            // which the catches below turn into a failure toast.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
            writer.setPageEvent(new PaperPageEvent());

            document.open();

            // One page per selected URL, in tick order. Image.getInstance reads each URL string
            // directly.
            for (int i = 0; i < selectedUrls.size(); i++) {
                document.newPage();

                String imagePath = selectedUrls.get(i);

                // 加载图片
                Image image = Image.getInstance(imagePath);

                // 获取页面尺寸和边距
                Rectangle pageSize = PageSize.A4;
                // 边距
                float padding = 15; // 设置边距为15

                // 设置图片缩放比例
                image.scaleToFit(pageSize.getWidth() - 2 * padding, pageSize.getHeight() - 2 * padding);
                String tag = "图片尺寸：(" + image.getScaledWidth() + "," + image.getScaledHeight() + ")";
                String pageTag = "页面尺寸：(" + pageSize.getWidth() + "," + pageSize.getHeight() + ")";
                // After scaleToFit, the image keeps its aspect ratio inside A4 (595 x 842 points)
                // less 15 points on each side, a box of 565 x 812.
                float imageWidth = image.getScaledWidth();
                float imageHeight = image.getScaledHeight();
                // 计算图片位置（居中）
                float xPosition = (pageSize.getWidth() - imageWidth) / 2;
                // For a 1000 x 2000 image, height limits the scale to about 812 x 406, so x = (595
                // - 406) / 2 = 94.5 and y = (842 - 812) / 2 = 15.
                float yPosition = (pageSize.getHeight() - imageHeight) / 2;
                // An absolute position places the image at fixed page coordinates, regardless of
                // the document margins.
                image.setAbsolutePosition(xPosition, yPosition);
                document.add(image);
            }

            document.close();
            // Set only after close returns without an exception, so a partly written file is never
            // shared.
            exported = true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showOnMainThread("保存失败");
        } catch (DocumentException e) {
            e.printStackTrace();
            ToastUtils.showOnMainThread("保存失败");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showOnMainThread("保存失败");
        } finally {
            // Reached open only when an exception came before the close call above, so the
            // document is closed here as well.
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on the executor thread, so the dialog and share UI are posted to the main thread
        // through the view.
        if (exported) {
            recyclerView.post(() -> shareFile(pdfPath));
        } else {
            recyclerView.post(() -> dismissToastDialog());
        }
    }

    /**
     * Closes the export dialog, then offers the PDF to any app with a wildcard MIME type.
     */
    private void shareFile(String pdfPath) {
        dismissToastDialog();
        File file = new File(pdfPath);
        Uri uri = FileProvider.getUriForFile(mContext, "com.telnetor.android.fileProvider", file);
        // 创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*"); // 设置类型为任意
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // 打开分享界面
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public final void saveToAlbum() {
        // 保存到相册
        final List<String> urls = new ArrayList<>(selectedUrls);
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                for (String path : urls) {
                    Bitmap res = ImageLoader.getBitmap(mContext, path);
                    // A null bitmap marks the whole run as failed, but the loop goes on, so the
                    // other images are still saved.
                    if (res == null) {
                        failed = true;
                        continue;
                    }
                    // Creates the public Pictures folder if it is missing before writing into it.
                    File externalPublicStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!externalPublicStorage.exists()) {
                        externalPublicStorage.mkdirs();
                    }
                    // Name is a fixed prefix plus the current time in milliseconds.
                    File savePath = new File(externalPublicStorage.getPath() + File.separator + "cbk_" + System.currentTimeMillis() + ".jpg");
                    FileUtils2.saveBitmap(res, savePath.getPath());
                    String fileName = savePath.getPath();
                    // The media scan is posted to the main thread 100 ms later, once the file has
                    // been written.
                    recyclerView.postDelayed(() -> scanMedia(fileName), 100);
                }
                // This toast reports after the loop whether every image was saved.
                ToastUtils.showOnMainThread(failed ? "保存失败" : "已保存至手机相册");
            }

            // Registers the saved JPEG with the media scanner so it appears in the gallery. Errors
            // are only printed.
            private void scanMedia(String fileName) {
                try {
                    String type[] = new String[1];
                    type[0] = "image/jpeg";
                    //插入到媒体数据库
                    MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]
                            {fileName}, type, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
