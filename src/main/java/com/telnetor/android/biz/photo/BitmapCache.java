/*
 * Loads bitmaps off the calling thread and keeps them in a path-keyed map of soft references, so
 * the garbage collector may reclaim them under memory pressure. Both load methods pick the local
 * path when it is non-empty, else the fallback path. They answer from the cache at once if the
 * referenced bitmap is still alive. Otherwise they start a new thread that decodes the local file
 * at a 1280 by 1280 bound, or the fallback file downsampled by decodeSampled. The thread stores
 * any non-null result through putCache and posts the callback via the shared handler; cache reads
 * and writes lock on this instance.
 */
package com.telnetor.android.biz.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.telnetor.android.biz.photo.gpuimage.GPUImageFilterEffect;
import com.telnetor.android.ui.photo.gpuimage.GPUImageView;
import com.telnetor.android.util.BitmapUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载图片类
 */
public class BitmapCache extends Activity {
	/** 线程同步的handler */
	public Handler handler = new Handler();
	/**
	 * Simple class name, used as the log tag in loadGPUImage.
	 */
	public final String tag = this.getClass().getSimpleName();
	/**
	 * 图片缓存的全局变量，模式为软引用，内存不足时可被回收
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 压缩
	 */
	public Bitmap decodeSampled(String path, int width) throws IOException {
		// The first decode with inJustDecodeBounds only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.Options op = new BitmapFactory.Options();
		// 处理缩略图，限制像素的大小
		op.inJustDecodeBounds = true;
		// 原分辨率直接显示太耗内存，压缩分辨率
		BitmapFactory.decodeFile(path, op);
		// Finds the smallest shift at which both sides fit within width. For 4000x3000 with width
		// 1000, shifts 0 and 1 still exceed it, and shift 2 gives 1000x750, so sampleSize ends at
		// 2.
		int sampleSize = 0;
		while (true) {
			if (op.outWidth >> sampleSize > width
					|| op.outHeight >> sampleSize > width) {
				sampleSize++;
				continue;
			} else {
				break;
			}
		}
		// Turns the shift into a power-of-two factor, 4 in that example, so the real decode comes
		// out about 1000x750.
		op.inSampleSize = (int) Math.pow(2, sampleSize);
		// Must be reset before the second decode, or it would again return no pixels.
		op.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, op);
	}

	/**
	 * 返回一个缓存
	 */
	public HashMap<String, SoftReference<Bitmap>> getCache() {
		// Returns the live map itself; callers that change it do not take the lock on this.
		return cache;
	}

	/**
	 * 图片显示回调接口
	 */
	public interface LoadCallback {
		/**
		 * Two overloads let each load method call back with its own view type. parm carries the
		 * path, and for GPU loads the filter effect as well.
		 */
		void onLoaded(ImageView iv, Bitmap bitmap, Object... parm);
		
		void onLoaded(GPUImageView iv, Bitmap bitmap, Object... parm);
	}

	/**
	 * 
	 * @param imageView
	 *            显示图片的ImageView对象
	 * @param sdPath
	 *            优先加载的本地图片路径
	 * @param path
	 *            备用图片路径，按width压缩
	 * @param width
	 *            压缩图片的最大边长
	 * @param callback
	 *            加载完成后的回调
	 */
	public void loadImage(final ImageView imageView, final String sdPath,
			String path, final int width, final LoadCallback callback) {
		// With both paths empty nothing is loaded and no callback is made.
		if (TextUtils.isEmpty(sdPath) && TextUtils.isEmpty(path)) {
			return;
		}
		final boolean isSDPath;
		final String selectPath;
		// The local path wins whenever it is non-empty and also becomes the cache key, even if its
		// decode fails and the fallback image is what gets stored.
		if (!TextUtils.isEmpty(sdPath)) {
			isSDPath = true;
			selectPath = sdPath;
		} else if (!TextUtils.isEmpty(path)) {
			isSDPath = false;
			selectPath = path;
		} else {
			return;
		}
		SoftReference<Bitmap> ref;
		// Locking on this matches the synchronized putCache, so a lookup never overlaps a put from
		// a loader thread.
		synchronized (this) {
			ref = cache.get(selectPath);
		}
		// A cleared soft reference falls through to a fresh load.
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null) {
				if (callback != null) {
					// A cache hit calls back at once on the caller's thread, passing path rather
					// than the cache key as the extra argument.
					callback.onLoaded(imageView, bitmap, path);
				}
				return;
			}
		}
		// Each miss starts its own thread. Two misses for the same key decode twice, and the later
		// put replaces the earlier entry.
		new Thread() {
			Bitmap bitmap;
			public void run() {
				try {
					if (isSDPath) {
						// If the local decode yields null, the fallback path is tried through
						// decodeSampled with width.
						bitmap = BitmapFactory.decodeFile(sdPath,
								BitmapUtils.getDecodeOptions(sdPath, 1280, 1280));
						if (bitmap == null) {
							bitmap = decodeSampled(path, width);
						}
					} else {
						bitmap = decodeSampled(path, width);
					}
				} catch (OutOfMemoryError exception) {
					// loading fail, return null and don't update cache
				} catch (Exception exception) {
					// loading fail, return null and don't update cache
				}
				// putCache ignores a null bitmap, so a failed load leaves no entry and the next
				// call tries again.
				putCache(selectPath, bitmap);
				if (callback != null) {
					// The Handler was created with no looper argument, so it is bound to the
					// thread that built this object, and the callback runs there rather than on
					// this loader thread. It still runs with a null bitmap when loading failed.
					handler.post(new Runnable() {
						public void run() {
							callback.onLoaded(imageView, bitmap, path);
						}
					});
				}
			};
		}.start();
	}
	
	/**
	 * 
	 * @param imageView
	 *            显示图片的GPUImageView对象
	 * @param sdPath
	 *            优先加载的本地图片路径
	 * @param path
	 *            备用图片路径，按width压缩
	 * @param width
	 *            压缩图片的最大边长
	 * @param callback
	 *            加载完成后的回调
	 * @param filterEffect
	 *            传给回调的滤镜效果
	 */
	public void loadGPUImage(final GPUImageView imageView, final String sdPath,
			String path, final int width, final LoadCallback callback, final GPUImageFilterEffect filterEffect) {
		// Unlike loadImage, an empty pair of paths is logged before returning.
		if (TextUtils.isEmpty(sdPath) && TextUtils.isEmpty(path)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		final boolean isSDPath;
		final String selectPath;
		if (!TextUtils.isEmpty(sdPath)) {
			isSDPath = true;
			selectPath = sdPath;
		} else if (!TextUtils.isEmpty(path)) {
			isSDPath = false;
			selectPath = path;
		} else {
			return;
		}
		SoftReference<Bitmap> ref;
		synchronized (this) {
			ref = cache.get(selectPath);
		}
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null) {
				if (callback != null) {
					// Uses the GPUImageView overload and passes selectPath and the filter effect
					// as extra arguments.
					callback.onLoaded(imageView, bitmap, selectPath, filterEffect);
				}
				return;
			}
		}
		new Thread() {
			Bitmap bitmap;
			public void run() {
				try {
					if (isSDPath) {
						bitmap = BitmapFactory.decodeFile(sdPath,
								BitmapUtils.getDecodeOptions(sdPath, 1280, 1280));
						if (bitmap == null) {
							bitmap = decodeSampled(path, width);
						}
					} else {
						bitmap = decodeSampled(path, width);
					}
				} catch (OutOfMemoryError exception) {
					// loading fail, return null and don't update cache
				} catch (Exception exception) {
					// loading fail, return null and don't update cache
				}
				// Same rules as in loadImage: a null result is not cached, and the callback is
				// still posted.
				putCache(selectPath, bitmap);
				if (callback != null) {
					handler.post(new Runnable() {
						public void run() {
							callback.onLoaded(imageView, bitmap, selectPath, filterEffect);
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 存储
	 * 
	 * @param path 缓存键
	 * @param bitmap 要缓存的图片
	 */
	public synchronized void putCache(String path, Bitmap bitmap) {
		// An empty key is rejected, so nothing is ever stored under it.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (bitmap != null) {
			cache.put(path, new SoftReference<Bitmap>(bitmap));
		}
	}

}
