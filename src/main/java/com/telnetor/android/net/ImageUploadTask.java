/*
 * Reads photos from disk, applies their EXIF orientation, bounds them to 1280×1280, JPEG-encodes
 * them and posts the bytes through a Volley queue as an ImageUploadRequest, reporting each outcome
 * to the subclass through onUploadError or onUploadSuccess. start2 picks the mode: with no items
 * it runs uploadSingle once for the path or stream, otherwise it queues one processItem job per
 * ImageItem. All jobs share a one-thread executor, and processItem polls its item's upFlag until
 * the upload callbacks clear it, so items are decoded and sent one after another. The executor is
 * shut down after submission, so an instance serves one start2 call.
 */
package com.telnetor.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.photo.ImageItem;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description：    耗时操作，子线程处理
 */
public abstract class ImageUploadTask {

    /**
     * One worker thread means queued jobs run strictly in submission order, one at a time.
     */
    private static int threadCount = 1;

    /**
     * Created per instance; start2 shuts it down after queueing, so any later execute on it is
     * rejected.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * A non-empty list selects per-item mode in start2; otherwise path or inputStream is used.
     */
    private ArrayList<ImageItem> items;
    private String path;//图片路径
    private InputStream inputStream;
    private RequestQueue requestQueue;

    public ImageUploadTask(String path, RequestQueue requestQueue) {
        this.path = path;
        this.requestQueue = requestQueue;
    }


    public ImageUploadTask(ArrayList<ImageItem> items, RequestQueue requestQueue) {
        this.items = items;
        this.requestQueue = requestQueue;
    }


    /**
     * Decodes filterPath when set, else imagePath, so a filtered copy wins over the original file.
     * Each failure reports through recycleAndFail and an analytics error report; after queueing,
     * the method holds its worker until item.upFlag is false.
     */
    private void processItem(final ImageItem item) {

        Logger.info("======item=====thread===" + Thread.currentThread().getName() + "===start===");

        Bitmap src = null;
        Bitmap scaledBitmap = null;
        try {
            if (!TextUtils.isEmpty(item.filterPath)) {
                // BitmapFactory ignores the EXIF orientation tag, so it is read from the file
                // first and applied by rotateBitmap.
                int degree = readExifOrientation(item.filterPath);
                BitmapFactory.Options options = BitmapUtils.getDecodeOptions(item.filterPath, 1280, 1280);
                Bitmap srcTemp = BitmapFactory.decodeFile(item.filterPath, options);
                Logger.info("=====srcTemp==Width=" + srcTemp.getWidth() + "=======height===" + srcTemp.getHeight());
                src = rotateBitmap(srcTemp, degree);

                // rotateBitmap hands back its input unchanged for orientations it does not handle;
                // a different result, including null from a failed rotation, means the input is no
                // longer needed here.
                if (src != srcTemp) {
                    srcTemp.recycle();
                }

            } else if (!TextUtils.isEmpty(item.imagePath)) {
                int degree = readExifOrientation(item.imagePath);
                BitmapFactory.Options options = BitmapUtils.getDecodeOptions(item.imagePath, 1280, 1280);
                Bitmap srcTemp = BitmapFactory.decodeFile(item.imagePath, options);
                Logger.info("=====srcTemp==Width=" + srcTemp.getWidth() + "=======height===" + srcTemp.getHeight());
                src = rotateBitmap(srcTemp, degree);
                if (src != srcTemp) {
                    srcTemp.recycle();
                }
            }

            // Reached when neither path is set or rotation returned null. This return comes before
            // the wait loop and leaves upFlag as it was.
            if (src == null) {
                Logger.info("=====src===" + src);
                recycleAndFail(src, "上传图片失败");
                MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败src为null");
                return;
            }

            // Same 1280×1280 bound as the decode options; when a new bitmap comes back, src is
            // released at once since only the scaled copy is encoded and handed on.
            scaledBitmap = BitmapUtils.scaleBitmap(src, 1280, 1280);//压缩
            Logger.info("===scaledBitmap==" + scaledBitmap);

            if (scaledBitmap != src) {
                Logger.info("========回收图片===");
                src.recycle();
            }

            Logger.info("===src==" + src);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 90 here; the single-image path uses 95.
            boolean compress = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);//压缩

            if (!compress) {
                Logger.info("=====compress===" + compress);
                recycleAndFail(scaledBitmap, "上传图片失败");
                MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败压缩失败");
                return;
            }

            // Captured by both callbacks, which run later on the queue's delivery thread while
            // this job sits in the wait loop.
            final Bitmap finalScaledBitmap = scaledBitmap;
            ImageUploadRequest request = new ImageUploadRequest(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.info("=======volleyError===" + volleyError);
                    if (finalScaledBitmap != null && !finalScaledBitmap.isRecycled()) {
                        finalScaledBitmap.recycle();
                    }
                    Logger.info("=====scaledBitmap===" + finalScaledBitmap);
                    recycleAndFail(finalScaledBitmap, "上传图片失败");
                    // Clearing the flag ends the worker's wait loop so the next item can start.
                    item.upFlag = false;
                    MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + volleyError);
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonElement parse = new JsonParser().parse(response);
                        JsonObject asJsonObject = parse.getAsJsonObject();
                        // The reply must be a JSON object with an int "code"; 200 means "data"
                        // holds the uploaded image's URL, and any other code sends the server's
                        // "message" text to onUploadError. A missing field or non-JSON reply
                        // throws into the catch and is reported as a generic failure.
                        int code = asJsonObject.get("code").getAsInt();
                        Logger.info("======code===" + code);
                        if (code == 200) {
                            String url = asJsonObject.get("data").getAsString();
                            Logger.info("======url===" + url);
                            // The scaled bitmap is not recycled on success; it goes to the
                            // subclass together with the URL.
                            onUploadSuccess(finalScaledBitmap, url);
                        } else {
                            recycleAndFail(finalScaledBitmap, asJsonObject.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        Log.e("UploadImageTask", "error", e);
                        recycleAndFail(finalScaledBitmap, "上传图片失败");
                         MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + e);
                    }
                    // Runs after success, server error or parse failure alike, ending this item's
                    // wait.
                    item.upFlag = false;
                }
            }, os.toByteArray());
            requestQueue.add(request);
        } catch (OutOfMemoryError e) {
            recycleAndFail(null, "获取图片失败");
            item.upFlag = false;
            MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + e);

        } catch (Exception e) {
            Logger.info("========Exception===" + e);
            recycleAndFail(null, "上传图片失败");
            item.upFlag = false;
            MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + e);
        }

        // 等待本张图片上传结束，线程池中的上传逐张进行
        while (item.upFlag)

        {
            Logger.info("===item.upFalg==" + item.upFlag);

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        Logger.info("=====Thread.currentThread().getName()==" + Thread.currentThread().getName() + "====end===");
    }

    /**
     * 读取图片的Exif方向值
     */
    private int readExifOrientation(String path) {

        // Stays 0 when the file cannot be read or has no orientation tag, and rotateBitmap treats
        // 0 as no change.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 当失败时，回收
     */
    private void recycleAndFail(Bitmap bitmap, final String errorMsg) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        onUploadError(errorMsg);
    }

    /**
     * Maps an EXIF orientation code to a Matrix and builds a filtered, transformed copy. Codes
     * outside 2–8, such as 0 or 1 (normal), return origin itself. For 6 a 4000×3000 image becomes
     * 3000×4000. On success origin is recycled; on an exception or out-of-memory it returns null
     * and origin is left for the caller to release.
     */
    public Bitmap rotateBitmap(Bitmap origin, int alpha) {
        try {
            Matrix m = new Matrix();
            Logger.info("===orientation====" + alpha);
            switch (alpha) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // 2
                    // left right reversed mirror
                    m.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: // 3
                    m.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: // 4
                    // up down reversed mirror
                    m.setRotate(180);
                    // postScale applies after the rotation, so the mirror acts on the already
                    // rotated image.
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE: // 5
                    // Rotate 90 degrees clockwise, then flip horizontally
                    m.setRotate(90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90: //6
                    // Rotate 90 degrees clockwise
                    m.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE: //7
                    // Rotate 90 degrees counter-clockwise, then flip horizontally
                    m.setRotate(-90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 8
                    // Rotate 270 degrees clockwise or 90 ccw
                    m.setRotate(-90);
                    break;
                default:
                    return origin;
            }
            try {
                Logger.info("===bitmap.getWidth()====" + origin.getWidth());
                Logger.info("===bitmap.getHeight()====" + origin.getHeight());
                Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
                origin.recycle();
                return newBM;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Same decode, rotate, scale and encode steps as processItem, using path or, when path is
     * empty, inputStream, with onPrepare called first. It does not wait for the upload, so the
     * worker is free once the request is queued.
     */
    private void uploadSingle() {
        Bitmap src = null;
        Bitmap scaledBitmap = null;
        try {
            onPrepare();
            if (!TextUtils.isEmpty(path)) {
                int degree = readExifOrientation(path);
                BitmapFactory.Options options = BitmapUtils.getDecodeOptions(path, 1280, 1280);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                src = rotateBitmap(bitmap, degree);

                if (src != bitmap) {
                    bitmap.recycle();
                }

            } else {
                // decodeStream returns null for unreadable data, which falls into the null check
                // below.
                src = BitmapFactory.decodeStream(inputStream);
            }

            if (src == null) {
                recycleAndFail(src, "上传图片失败");
                return;
            }

            scaledBitmap = BitmapUtils.scaleBitmap(src, 1280, 1280);
            if (scaledBitmap != src) {
                src.recycle();
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 95, higher than the per-item path.
            boolean success = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);

            if (!success) {
                recycleAndFail(scaledBitmap, "上传图片失败");
                return;
            }

            // Kept so the success callback can compare it against the scaled bitmap before handing
            // the scaled one on.
            final Bitmap original = src;
            final Bitmap finalScaledBitmap = scaledBitmap;
            ImageUploadRequest request = new ImageUploadRequest(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (finalScaledBitmap != null && !finalScaledBitmap.isRecycled()) {
                        finalScaledBitmap.recycle();
                    }
                    recycleAndFail(finalScaledBitmap, "上传图片失败");
                    MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + volleyError);
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonElement parse = new JsonParser().parse(response);
                        JsonObject asJsonObject = parse.getAsJsonObject();
                        int code = asJsonObject.get("code").getAsInt();
                        Logger.info("======code===" + code);
                        if (code == 200) {
                            String url = asJsonObject.get("data").getAsString();
                            Logger.info("======url===" + url);
                            if (finalScaledBitmap != original) {
                                original.recycle();
                            }
                            onUploadSuccess(finalScaledBitmap, url);
                        } else {
                            recycleAndFail(finalScaledBitmap, asJsonObject.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        Log.e("UploadImageTask", "error", e);
                        recycleAndFail(finalScaledBitmap, "上传图片失败");
                        MobclickAgent.reportError(CBKApplication.getInstance(), "上传图片失败" + response);
                    }
                }
            }, os.toByteArray());
            // Volley sends the request on its own threads; the outcome arrives only through the
            // two listeners above.
            requestQueue.add(request);
        } catch (OutOfMemoryError ignore) {
            Logger.info("========outofMemoryError===");
            recycleAndFail(null, "获取图片失败");
        } catch (Exception e) {
            Log.e("UploadImageTask", "error", e);
            recycleAndFail(null, "上传图片失败");
        }

    }


    protected abstract void onPrepare();

    protected abstract void onUploadError(String error);

    protected abstract void onUploadSuccess(Bitmap bitmap, String url);


    /**
     * 开始上传，在线程池中执行
     */
    public final void start2() {

        // A missing or empty list selects single-image mode.
        if (items == null || items.isEmpty())

        {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    uploadSingle();
                }
            });
        } else {
            for (int i = 0; i < items.size(); i++) {
                final ImageItem item = items.get(i);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        processItem(item);
                    }
                });
            }
        }
        // shutdown lets queued jobs finish but refuses new ones, which is why start2 works once
        // per instance.
        executor.shutdown();

    }

    /**
     * 取消
     */
    public void cancel() {
        // Drops jobs that have not started and interrupts the running one; requests already added
        // to the Volley queue are not removed by this.
        executor.shutdownNow();
    }
}
