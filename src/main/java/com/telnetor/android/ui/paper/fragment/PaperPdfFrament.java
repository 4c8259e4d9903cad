/*
 * Lays out a JSON list of question images as fixed-size preview pages, and on a print or share tap
 * turns them into a PDF that goes to the system print service or a share chooser. initView parses
 * the argument into imageBeans and calls layoutPages, which fills pageViews. prepareAndRender
 * waits one second, then renderPages captures pageViews as JPEGs into imagePatsh and starts
 * buildPdfAsync. buildPdf writes the file at pdfStr off the main thread and posts
 * dispatchPdfAction back to it. pdfStr also acts as state: once set, later taps reuse the file,
 * and a failed build resets it to null.
 */
package com.telnetor.android.ui.paper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telnetor.android.util.ViewCaptureUtils;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.paper.bean.ImageBean;
import com.rennorel.android.utils.json.JsonUtils;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PaperPdfFrament extends BaseFragment {
    public TextView mABtnBaseRight;
    public TextView mABtnBaseRight2;
    public LinearLayout previewLayout;
    public LinearLayout layout_page_container;
    /**
     * Page frames in display order, each an item_collect_bottom layout; renderPages captures them
     * in this order, so it sets the PDF page order.
     */
    public List<View> pageViews = new ArrayList<>();
    /**
     * Paths of the captured JPEGs, one per page frame, in page order; buildPdf reads them and the
     * failure path clears them.
     */
    public List<String> imagePatsh = new ArrayList<>();
    public List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Path of the PDF once a build has started; clickView treats an empty value as "build first".
     */
    public String pdfStr;

    /**
     * Runs on the main thread from prepareAndRender. Each page frame is drawn to a bitmap at
     * 343x485 dp (in pixels for this screen), saved as a JPEG in the cache dir, and recycled once
     * saved. Any exception is only logged and skips the PDF build.
     */
    private void renderPages(final boolean isPrint) {
        try {
            for (View pageView : pageViews) {
                int w = ViewUtils.dp2px(mContext, 343.0F);
                int h = ViewUtils.dp2px(mContext, 485.0F);
                // A null capture is skipped, so that page is left out of imagePatsh and the PDF.
                Bitmap bitmap = ViewCaptureUtils.getInstance().captureView(pageView, w, h);
                if (bitmap != null) {
                    String cacheTitle = "temp" + System.currentTimeMillis() + ".jpg";
                    String path;
                    path = FileUtils2.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, FileUtils2.getCacheDirPath(mContext) + File.separator + cacheTitle);
                    imagePatsh.add(path);
                    bitmap.recycle();
                }
            }
            // Called once all pages are saved, so buildPdf sees the full path list.
            buildPdfAsync(isPrint);
        } catch (Exception e) {
            Logger.i("exception-->" + e.getMessage());
        }
    }

    /**
     * Runs on the background executor. The name carries only the day (yyyyMMdd), so a second build
     * on the same day writes over the same file. Each JPEG becomes its own page. On success the
     * share or print step is posted to the main thread; on any failure the finally block posts a
     * reset instead.
     */
    public void buildPdf(boolean isPrint) {
        String currentDate = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
        pdfStr = FileUtils2.getRootDirPath() + File.separator + "示例应用_试卷" + currentDate + ".pdf";
        Document document = null;
        FileOutputStream pdfOut = null;
        boolean built = false;

        try {
            document = new Document();
            pdfOut = new FileOutputStream(pdfStr);
            PdfWriter mPdfWriter = PdfWriter.getInstance(document, pdfOut);
            // Keeps images in the order they are added rather than letting the writer reorder them
            // around other content.
            mPdfWriter.setStrictImageSequence(true);
            mPdfWriter.setPageEvent(new PaperPageEvent());
            document.open();
            for (int i = 0, n = imagePatsh.size(); i < n; i++) {
                //设置A4尺寸
                document.newPage();

                // scaleToFit keeps the aspect ratio, and the x and y offsets centre the result.
                // Example: a 1029x1455 px capture fits 595x842 at a factor of about 0.578, giving
                // about 595x841.3, so x=0 and y is about 0.35.
                Image image = Image.getInstance(imagePatsh.get(i));
                Rectangle rect = PageSize.A4;
                image.scaleToFit(rect.getWidth(), rect.getHeight());
                float x = (rect.getWidth() - image.getScaledWidth()) / 2;
                float y = (rect.getHeight() - image.getScaledHeight()) / 2;
                image.setAbsolutePosition(x, y);
                document.add(image);
            }
            document.close();
            built = true;
            // built is set before posting, so the finally block does not also post the reset.
            layout_page_container.post(() -> dispatchPdfAction(isPrint));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Still open only when an exception came before the normal close; closing here ends
            // the partly written document.
            if (document != null && document.isOpen()) {
                try {
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Clearing pdfStr lets the next tap rebuild from scratch, and clearing imagePatsh
            // keeps old paths out of that next build.
            if (!built) {
                layout_page_container.post(() -> {
                    pdfStr = null;
                    imagePatsh.clear();
                    dismissToastDialog();
                });
            }
        }
    }

    /**
     * Called on the main thread once the PDF is written; hides the loading dialog that
     * prepareAndRender showed, then picks the action the tap asked for.
     */
    private void dispatchPdfAction(boolean isPrint) {
        dismissToastDialog();
        if (isPrint) {
            printPdf();
        } else {
            sharePdf();
        }
    }

    /**
     * Builds the preview pages. Each question item gets an image size, is measured, and is
     * appended to the current page until the running height reaches the usable height (485-90 dp);
     * the item that crosses it starts a new page. The first item always goes on page one. Example
     * at 1 px per dp: with items 150 tall and a 40 margin, the heights run 190, then 340 (under
     * 395, kept, now 380), then 530, which starts page 2 at 190.
     */
    public final void layoutPages() {
        int w = ViewUtils.dp2px(mContext, 343.0F);
        int viewHeight = ViewUtils.dp2px(mContext, 485.0F);
        // Cap on one image's height: the page height less 112 dp.
        int itemImagemaxHeight = viewHeight - ViewUtils.dp2px(mContext, 112.0F);
        int viewHeight1 = viewHeight - ViewUtils.dp2px(mContext, 90.0F);
        int margin = ViewUtils.dp2px(mContext, 22.0F);
        int contentWidth = w - ViewUtils.dp2px(mContext, 20.0F);
        int itemMarginh = ViewUtils.dp2px(mContext, 40.0F);
        int total = imageBeans.size();
        FrameLayout collectView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_collect_bottom, layout_page_container, false);
        TextView item_date = (TextView) ViewUtils.findView(collectView, R.id.txt_dateTime);
        TextView item_page_sum = (TextView) ViewUtils.findView(collectView, R.id.item_page_sum);
        // The first frame is always labelled page 1 and added even when imageBeans is empty.
        item_page_sum.setText("第" + (1) + "页");
        String currentDate = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        item_date.setText(currentDate);
        LinearLayout iamgePage = (LinearLayout) ViewUtils.findView(collectView, R.id.layout_paper_page);
        int currentHeith = 0;
        layout_page_container.addView(collectView);
        pageViews.add(collectView);
        int currentPage = 0;
        for (int i = 0; i < total; i++) {
            ImageBean imageBean = imageBeans.get(i);
            // Inflated with the container as parent but not attached, so its layout params are
            // LinearLayout.LayoutParams; the cast used for bottomMargin below depends on that.
            View pageView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_paper_page_image, layout_page_container, false);
            TextView pageTitle = (TextView) ViewUtils.findView(pageView, com.view.text.R.id.title);
            pageTitle.setText("第" + (i + 1) + "题");

            ImageView imageView = (ImageView) ViewUtils.findView(pageView, com.view.text.R.id.image);
            int originW = imageBean.width;
            int originH = imageBean.height;
            int imageW = 0;
            int imageH = 0;
            // Widths over 595 fill contentWidth; smaller ones scale by contentWidth/595; both keep
            // the aspect ratio. Example with contentWidth 323: 1190x595 becomes 323x161; 297x100
            // becomes 161x54.
            if (originW > 595) {
                imageW = contentWidth;
                imageH = (int) ((float) originH / originW * imageW);
            } else {
                float tioW = (float) contentWidth / 595;
                imageW = (int) (originW * tioW);
                float tioH = (float) originH / originW;
                imageH = (int) (tioH * imageW);
            }
            // A too-tall image is clamped to the cap and its width narrowed to keep the ratio, and
            // the item's bottom margin is dropped.
            if (imageH > itemImagemaxHeight) {
                imageH = itemImagemaxHeight;
                imageW = (int) (imageH * ((float) originW / originH));
                ((LinearLayout.LayoutParams) pageView.getLayoutParams()).bottomMargin = 0;
            }
            ViewGroup.LayoutParams inageViewParams = imageView.getLayoutParams();
            inageViewParams.height = imageH;
            inageViewParams.width = imageW;
            // Both specs are 0 (UNSPECIFIED), so the measured height reflects the image size just
            // set rather than the parent's bounds.
            pageView.measure(0, 0);
            int viewh = pageView.getMeasuredHeight();
            currentHeith += viewh;
            ImageLoader.loadImage(mContext, imageBean.imageUrl, imageView);
            // currentPage is still 0 only for the first item, which is placed on page one without
            // a height check.
            if (currentPage == 0) {
                ++currentPage;
                iamgePage.addView(pageView);
                currentHeith += itemMarginh;
            } else if (currentHeith < viewHeight1) {
                currentHeith += itemMarginh;
                iamgePage.addView(pageView);
            } else {
                ++currentPage;
                //重新布局
                currentHeith = viewh + 0;
                currentHeith += itemMarginh;
                FrameLayout collectviewTail = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_collect_bottom, layout_page_container, false);
                TextView txtdateTime = (TextView) ViewUtils.findView(collectviewTail, R.id.txt_dateTime);
                txtdateTime.setText(currentDate);
                TextView textPage = (TextView) ViewUtils.findView(collectviewTail, R.id.item_page_sum);
                // currentPage was just incremented, so the second frame reads page 2, the third
                // page 3, and so on.
                textPage.setText("第" + currentPage + "页");
                iamgePage = (LinearLayout) ViewUtils.findView(collectviewTail, R.id.layout_paper_page);
                iamgePage.addView(pageView);
                layout_page_container.addView(collectviewTail);
                pageViews.add(collectviewTail);
            }
        }
    }

    /**
     * Moves the file writing off the main thread; buildPdf posts its own results back.
     */
    public void buildPdfAsync(final boolean isPrint) {
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                buildPdf(isPrint);
            }
        });
    }

    /**
     * Sends the file at pdfStr to the system print service in monochrome with the given minimum
     * margins; the job is named by the file path. PdfPrintAdapter streams the bytes.
     */
    public final void printPdf() {
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
        builder.setMinMargins(new PrintAttributes.Margins(300, 200, 300, 200));
        PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
        mediaSize.asLandscape();
        builder.setMediaSize(mediaSize);
        PrintDocumentAdapter pda = new PdfPrintAdapter(mContext, pdfStr);
        printManager.print(pdfStr, pda, builder.build());
    }

    /**
     * Shares the PDF through a FileProvider content URI under the listed authority, with a
     * wildcard MIME type, through a chooser.
     */
    public final void sharePdf() {
        File file = new File(pdfStr);
        Uri uri = FileProvider.getUriForFile(mContext, "com.telnetor.android.fileProvider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Shows the loading dialog, then runs the capture on the main thread one second later through
     * the page container's handler.
     */
    public final void prepareAndRender(boolean isPrint) {
        showToastDialog("正在加载");
        layout_page_container.postDelayed(() -> renderPages(isPrint), 1000);
    }

    @Override
    public void clickView(View v) {
        // Each button builds the PDF only when pdfStr is empty; otherwise it reuses the existing
        // file directly.
        switch (v.getId()) {
            case R.id.btnBaseRight:
                if (TextUtils.isEmpty(pdfStr)) {
                    prepareAndRender(true);
                } else {
                    printPdf();
                }
                break;
            case R.id.btnBaseRight2:
                if (TextUtils.isEmpty(pdfStr)) {
                    prepareAndRender(false);
                } else {
                    sharePdf();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_paper_pdf;
    }

    /**
     * Print adapter that hands over an existing PDF file as is. onLayout checks only that the file
     * exists, and onWrite copies its bytes to the print destination.
     */
    public class PdfPrintAdapter extends PrintDocumentAdapter {
        public final Context context;
        public final String filePath;

        public PdfPrintAdapter(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        //onLayout()当用户调整打印选项时就会触发onLayout()方法。参数oldAttributes是以前的打印选项,当第一次打印这个值为空，因为用户第一次没有打印选项，而参数newAttributes为用户选择的打印选项。参数cancellationSignal是个信号，当用户点击取消按钮，cancellationSignal所提供的CancellationSignal对象的isCanceled()方法将返回true。参数layoutResultCallback的使用方法如下：如果pdf文档生成成功，则调用layoutResultCallback的onLayoutFinished()方法，参数PrintDocumentInfo是一个PrintDocumentInfo.Builder对象调用build()方法生成一个。如果pdf 文档生成失败，则调用layoutResultCallback的onLayoutFailed()方法，如果取消了，则调用layoutResultCallback的onLayoutCancelled()方法。
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            // A cancelled request reports cancellation and reads nothing.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onLayoutFailed("文档页数为0");
                    return;
                }
                // The page count is left unset, and true tells the framework the content changed,
                // so it asks for a write.
                PrintDocumentInfo info = new PrintDocumentInfo.Builder("name").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                callback.onLayoutFinished(info, true);
            }
        }

        //onWrite()方法在onLayout()方法之后调用，该方法负责写入打印内容，参数中PageRange[] pages是需要打印的页码范围，参数destination用于写入pdf文件流，参数cancellationSignal是用来接收取消打印信号的。参数writeResultCallback的用法如下：和onLayout()方法类似，成功后调用writeResultCallback的onWriteFinished()方法，取消调用onWriteCancelled()，失败调用onWriteFailed()。
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
            // Copies the file in 1024-byte chunks until read returns 0 or -1, then reports every
            // page as written, whatever ranges were requested.
            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
                return;
            }
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(filePath);
                output = new FileOutputStream(destination.getFileDescriptor());
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        mABtnBaseRight = (TextView) ViewUtils.findView(view, R.id.btnBaseRight);
        mABtnBaseRight2 = (TextView) ViewUtils.findView(view, R.id.btnBaseRight2);
        previewLayout = (LinearLayout) ViewUtils.findView(view, R.id.layout_preview_bottom);
        String jsonData = getArguments().getString("jsonData");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                imageBeans = (List<ImageBean>) JsonUtils.fromJson(jsonData, new TypeToken<List<ImageBean>>() {
                }.getType());
            } catch (Exception e) {
                imageBeans = new ArrayList<>();
            }
        }
        setPageTitle("预览");
        mABtnBaseRight.setOnClickListener(this);
        mABtnBaseRight2.setOnClickListener(this);
        // Looked up before layoutPages, which adds every page frame to this container.
        layout_page_container = (LinearLayout) ViewUtils.findView(view, R.id.layout_page_container);
        if (!imageBeans.isEmpty()) {
            layoutPages();
            previewLayout.setVisibility(View.VISIBLE);
        }
    }
}
