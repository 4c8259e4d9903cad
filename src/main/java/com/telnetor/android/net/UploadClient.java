/*
 * Builds a multipart form from text params and files, posts it asynchronously with OkHttp, and
 * hands the outcome back on the main thread through an HttpCallback. Each call stays in a shared
 * list from just before enqueue until its first OkHttp callback. isIdle reads that list and
 * cancelAll walks it, and cancelled calls report nothing. The request body is wrapped so that the
 * bytes written become progress shares posted to the same callback.
 */
package com.telnetor.android.net;

import android.os.Handler;
import android.os.Looper;

import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.app.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts files as multipart forms to a path of the server (AppConfig.serverUrl, joined with one
 * "/"), through the Retrofit client and so with its headers, and reports on the main thread.
 */
public class UploadClient {
    private static final UploadClient INSTANCE = new UploadClient();
    /**
     * Bound to the main looper; every callback method, progress included, is run through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, since calls are added on the caller's thread and removed on
     * OkHttp's threads.
     */
    private final List<Call> calls = new ArrayList<>();

    public static UploadClient getInstance() {
        return INSTANCE;
    }

    /**
     * params are sent as text fields; each File in files as a file part under its key (other
     * values of files as text).
     */
    public void upload(String path, Map<String, ?> params, Map<String, ?> files, final HttpCallback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Values go through String.valueOf, so a null value is sent as the text "null".
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (files != null) {
            for (Map.Entry<String, ?> entry : files.entrySet()) {
                // Only java.io.File values become file parts, with the file's own name and a
                // generic binary type; anything else is sent as text.
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    form.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder()
                .url(AppConfig.serverUrl + (path.startsWith("/") ? path.substring(1) : path))
                .post(new ProgressBody(form.build(), callback)).build();
        OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
        // Without the shared Retrofit client a plain OkHttpClient is used, which carries none of
        // its settings.
        final Call call = (client != null ? client : new OkHttpClient()).newCall(request);
        // Added before enqueue, so a cancelAll arriving at once can already reach this call.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(c);
                // A cancelled call fails with an IOException here, and the check keeps that from
                // reaching the callback; other failures use -1 because no HTTP answer came.
                if (!c.isCanceled()) {
                    post(callback, -1, e.getMessage(), null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                finish(c);
                String body;
                try {
                    // A missing body is treated as empty, and an empty body on a 2xx answer still
                    // goes to onSuccess.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    if (!c.isCanceled()) {
                        post(callback, -1, e.getMessage(), null);
                    }
                    return;
                }
                if (response.isSuccessful()) {
                    post(callback, 0, null, body);
                } else {
                    // Non-2xx answers pass the HTTP status and reason phrase; the body read above
                    // is dropped.
                    post(callback, response.code(), response.message(), null);
                }
            }
        });
    }

    public void uploadFile(String path, Map<String, ?> params, Map<String, ?> files, HttpCallback callback) {
        upload(path, params, files, callback);
    }

    /** Cancels every upload in flight; their callbacks get nothing more. */
    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    /** True when no upload is in flight. */
    public boolean isIdle() {
        synchronized (calls) {
            return calls.isEmpty();
        }
    }

    private void finish(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    private void post(final HttpCallback callback, final int code, final String message, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null body is what marks an error, so a success always carries a string, even
                // "".
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }

    /** Counts the bytes written and reports the share sent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final HttpCallback callback;

        ProgressBody(RequestBody body, HttpCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // A fresh counting sink is made on each writeTo, so a body written again counts from
            // zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // For example 512 of 2048 bytes gives 0.25; one Runnable is posted per
                        // write, and an unknown length of -1 or a zero length posts none.
                        final float progress = (float) written / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            // Pushes out the bytes still held in the buffer; without this the last part would not
            // reach the request and the count would stop short of the total.
            counting.flush();
        }
    }
}
