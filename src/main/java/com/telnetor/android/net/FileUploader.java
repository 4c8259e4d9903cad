/*
 * Uploads a list of images strictly one at a time: each finished upload, whether it succeeded or
 * failed, starts the next, and each source yields one onUploaded or onFailure on the
 * UploadCallback. Each source is turned into a path and checked on disk. Its pixel size is read
 * without decoding the pixels, and it is posted through UploadClient. Nothing is reported after
 * the last one.
 */
package com.telnetor.android.net;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.rennorel.android.utils.json.JsonUtils;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.upload.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads images one after another to the server's upload/image.html and reports each one's URL
 * with the image's size. A source is a file path or an ImageItem (its filtered file if any).
 */
public class FileUploader {
    private static final String FAILED = "上传图片失败";
    /**
     * Kept in the order given, which is the order of upload.
     */
    private final List<Object> sources = new ArrayList<>();
    private final UploadCallback callback;

    public FileUploader(String path, UploadCallback callback) {
        this.sources.add(path);
        this.callback = callback;
    }

    public FileUploader(ImageItem item, UploadCallback callback) {
        this.sources.add(item);
        this.callback = callback;
    }

    public FileUploader(List<?> sources, UploadCallback callback) {
        this.sources.addAll(sources);
        this.callback = callback;
    }

    public void start() {
        uploadNext(0);
    }

    public void upload() {
        start();
    }

    public void execute() {
        start();
    }

    private void uploadNext(final int index) {
        if (index >= sources.size()) {
            return;
        }
        Object source = sources.get(index);
        String path = source instanceof ImageItem
                ? (!TextUtils.isEmpty(((ImageItem) source).filterPath) ? ((ImageItem) source).filterPath : ((ImageItem) source).imagePath)
                : (String) source;
        // A missing or empty path is reported and skipped at once, so one bad entry does not stop
        // the rest.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            callback.onFailure(FAILED);
            uploadNext(index + 1);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read to fill outWidth and outHeight; a file that cannot be decoded
        // leaves -1 in both, and those values are still sent with the URL.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        final int width = bounds.outWidth;
        final int height = bounds.outHeight;
        Map<String, Object> files = new HashMap<>();
        files.put("uploadFile", new File(path));
        UploadClient.getInstance().upload("upload/image.html", null, files, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity<String> entity = null;
                try {
                    entity = JsonUtils.fromJson(response, new TypeToken<ResponseEntity<String>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs code 200 and a non-null data, which is taken as the image URL;
                // JSON that cannot be parsed leaves entity null and takes the failure branch.
                if (entity != null && entity.code == 200 && entity.data != null) {
                    callback.onUploaded(entity.data, width, height);
                } else {
                    callback.onFailure(entity != null && !TextUtils.isEmpty(entity.message) ? entity.message : FAILED);
                }
                // Runs on the main thread, as UploadClient posts its results there, so the next
                // upload is started from it.
                uploadNext(index + 1);
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(FAILED);
                uploadNext(index + 1);
            }
        });
    }
}
