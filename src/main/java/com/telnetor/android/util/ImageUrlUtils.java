/*
 * Gathers many aliases over BitmapUtils for CDN image URLs and bitmap bytes. Every sizing method
 * forwards to getSizedUrl, and every check forwards to isSized. The prefix helpers cut the URL at
 * the first "@!", and the byte helpers forward to BitmapUtils.toPngBytes. scale is the only method
 * with its own logic, shrinking a bitmap until its PNG output fits a kilobyte budget.
 */
package com.telnetor.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * CDN image URLs: a size is a suffix "@!name" after the picture's address (BitmapUtils holds the
 * sizes); plus the bitmap-to-bytes helpers that sharing uses.
 */
public class ImageUrlUtils {

    /**
     * Marks where a size suffix starts; isSized and getPrefix both search for it.
     */
    private static final String SIZE_MARK = "@!";

    /** The sizes by the names that callers use; the values are BitmapUtils' sizes. */
    public static final class ImageSize {
        public static final BitmapUtils.ImageSize C50 = BitmapUtils.ImageSize.C50;
        public static final BitmapUtils.ImageSize C150 = BitmapUtils.ImageSize.C150;
        public static final BitmapUtils.ImageSize C300 = BitmapUtils.ImageSize.C300;
        public static final BitmapUtils.ImageSize S300 = BitmapUtils.ImageSize.S300;
        public static final BitmapUtils.ImageSize S640 = BitmapUtils.ImageSize.S640;
        public static final BitmapUtils.ImageSize S1080 = BitmapUtils.ImageSize.S1080;
        /**
         * S1080P and S1080N both hold the same S1080 size, so choosing either gives the same URL
         * as S1080.
         */
        public static final BitmapUtils.ImageSize S1080P = BitmapUtils.ImageSize.S1080;
        public static final BitmapUtils.ImageSize S1080N = BitmapUtils.ImageSize.S1080;
    }

    /**
     * A second holder that exposes only S640, under a shorter name.
     */
    public static final class Size {
        public static final BitmapUtils.ImageSize S640 = BitmapUtils.ImageSize.S640;
    }

    /**
     * Every sizing alias below ends here and returns whatever BitmapUtils.getSizedUrl builds.
     */
    public static String getSizedUrl(String url, BitmapUtils.ImageSize size) {
        return BitmapUtils.getSizedUrl(url, size);
    }

    public static String withSize(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String getImageUrl(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String resize(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String buildUrl(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String appendSize(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String sizedUrl(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, BitmapUtils.ImageSize size) {
        return getSizedUrl(url, size);
    }

    /** True when the URL already names a size. */
    public static boolean isSized(String url) {
        // Looks for the mark anywhere in the URL; null counts as not sized.
        return url != null && url.contains(SIZE_MARK);
    }

    /**
     * isRawUrl, isImgUrl, shouldUseOriginal and canMapWebp all return exactly isSized's answer.
     */
    public static boolean isRawUrl(String url) {
        return isSized(url);
    }

    public static boolean isImgUrl(String url) {
        return isSized(url);
    }

    public static boolean shouldUseOriginal(String url) {
        return isSized(url);
    }

    public static boolean canMapWebp(String url) {
        return isSized(url);
    }

    /** The picture's address without its size suffix. */
    public static String getPrefix(String url) {
        if (url == null) {
            return null;
        }
        int mark = url.indexOf(SIZE_MARK);
        // Cuts at the first mark; e.g. "a.jpg@!c150" gives "a.jpg", and a URL without the mark is
        // returned whole.
        return mark < 0 ? url : url.substring(0, mark);
    }

    public static String formatUrl(String url) {
        return getPrefix(url);
    }

    public static String getFullUrl(String url) {
        return getPrefix(url);
    }

    public static boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    /**
     * Passes the path and target size unchanged to BitmapUtils.getDecodeOptions.
     */
    public static BitmapFactory.Options getBitmapOptions(String path, int width, int height) {
        return BitmapUtils.getDecodeOptions(path, width, height);
    }

    /**
     * The recycle flag passes through to toPngBytes unchanged, as it does in the three aliases
     * below.
     */
    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        return BitmapUtils.toPngBytes(bitmap, recycle);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        return BitmapUtils.toPngBytes(bitmap, recycle);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean recycle) {
        return BitmapUtils.toPngBytes(bitmap, recycle);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        return BitmapUtils.toPngBytes(bitmap, recycle);
    }

    /** The bitmap shrunk until its PNG bytes fit in maxKb kilobytes (a share thumbnail's limit). */
    public static Bitmap scale(Bitmap bitmap, double maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG ignores the quality value, so the only way to get smaller output is fewer
            // pixels.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            double kb = out.size() / 1024.0;
            // Stops when the output is within budget or a side is down to 1 pixel. Each pass
            // strictly shrinks a side of 2 or more pixels, so the loop always ends, even for a
            // tiny or zero budget.
            if (kb <= maxKb || result.getWidth() <= 1 || result.getHeight() <= 1) {
                return result;
            }
            // Pixel count, and roughly byte size, scales with the square of the side ratio, hence
            // the square root; the 0.9 aims a little below the limit so fewer passes are needed.
            // E.g. 200 KB against a 32 KB limit gives sqrt(0.16) × 0.9 = 0.36, so 1000×800 becomes
            // 360×288.
            double ratio = Math.sqrt(maxKb / kb) * 0.9;
            // Each pass scales the previous pass's result with filtering, and each side is kept at
            // least 1 pixel.
            result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * ratio)),
                    Math.max(1, (int) (result.getHeight() * ratio)), true);
        }
    }
}
