package com.telnetor.android.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telnetor.android.core.BaseApplication;

/**
 * The Volley queue that loads network images, with its image loader and a memory cache. Screens
 * stop the queue when they pause and start it again when they resume.
 */
public final class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final RequestQueue queue;

    private final ImageLoader imageLoader;

    private ImageLoaderManager() {
        queue = Volley.newRequestQueue(BaseApplication.getInstance());
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public RequestQueue getLoader() {
        return queue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ImageLoader.ImageContainer loadImage(String url, ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

    /** Holds the queued image requests back until getLoader().start(). */
    public void pause() {
        queue.stop();
    }
}
