/*
 * Image helpers that shrink a bitmap to fit a box, plan a sampled decode of a file, append size
 * suffixes to image URLs and encode PNG bytes. scaleBitmap and getDecodeOptions both take the
 * tighter of the width and height ratios, so the result fits inside expectWidth × expectHeight.
 * The four URL methods near the end all forward to getSizedUrl.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

	public static Bitmap scaleBitmap(Bitmap origBmp, int expectWidth, int expectHeight) {
		Bitmap newBmp = null;

		if (null != origBmp) {
			int oldWidth = origBmp.getWidth();
			int oldHeight = origBmp.getHeight();
			// Only shrinks: a bitmap that already fits on both sides comes back as the same
			// object, and a null input gives null.
			if (oldWidth > expectWidth || oldHeight > expectHeight) {

				float ratioX = (float) expectWidth / oldWidth;
				float ratioY = (float) expectHeight / oldHeight;
				// The smaller ratio keeps the aspect ratio and fits both limits. For 1000×500 into
				// 200×200, ratioX is 0.2 and ratioY is 0.4, so 0.2 is used and the result is
				// 200×100. Math.max(1, ...) keeps a very thin side from truncating to zero.
				float newRatio = (ratioX < ratioY) ? ratioX : ratioY;

				int newWidth = Math.max(1, (int) (newRatio * oldWidth));
				int newHeight = Math.max(1, (int) (newRatio * oldHeight));

				newBmp = Bitmap.createScaledBitmap(origBmp, newWidth, newHeight, false);
			} else {
				newBmp = origBmp;
			}
		}

		return newBmp;
	}

    public static BitmapFactory.Options getDecodeOptions(String path, int expectWidth, int expectHeight) {


        BitmapFactory.Options op = new BitmapFactory.Options();

        // inJustDecodeBounds设 true表示不去真正的分析这些像素，只读图，可以迅速的返回，还可以读出一些数据来。返回的是个空的bitmap
        op.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, op); // 此时返回的bmp是空的
        Logger.info("=======bmp===" + bmp);
        Logger.info("===op.outWidth=====" + op.outWidth); // 拿到的是图片的宽高
        Logger.info("===op.outHeight=====" + op.outHeight);

        // Ceil rounds each ratio up, so an outWidth of 1000 against an expectWidth of 300 gives
        // 3.33, which becomes 4.
        int wRatio = (int) Math.ceil((double) op.outWidth / (double) expectWidth);
        int hRatio = (int) Math.ceil((double) op.outHeight / (double) expectHeight);
        Logger.info("===wRatio=====" + wRatio);
        Logger.info("===hRatio=====" + hRatio);
        // 如果超出高度，则根据高度进行缩放
        // 如果超出宽度，则根据宽度进行缩放
        // 如果宽度和高度都超出了，则按照缩放比例大的进行缩放。
        if (wRatio >= 1 && hRatio >= 1) {
            // For readable bounds both ratios are at least 1, and the larger one wins so both
            // sides fit. For 2000×1000 into 500×500 the ratios are 4 and 2, so inSampleSize is 4.
            // An image smaller than the box gets 1, which means a full-size decode.
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio; // 根据宽度缩放
            } else {
                op.inSampleSize = hRatio; // 根据高度缩放
            }
        }
        Logger.info("====op.inSampleSize===" + op.inSampleSize);

        // op.inSampleSize的处理：
        // 比如根据宽度缩放,行均匀隔行去除，达到缩小图片的目的.最终bmp的宽度为 op.outWidth/op.inSampleSize

        op.inJustDecodeBounds = false;

        // Returned with inJustDecodeBounds cleared, so a second decodeFile call with these options
        // loads pixels at inSampleSize; the bounds-only pass above returned no bitmap.
        return op;
    }

    public static String getSizedUrl(String url, ImageSize size) {
        String res = null;
        if (url == null)
            return res;
        // Each size appends its own fixed suffix to the URL. A null url returns null before the
        // switch, while a null size throws NullPointerException at the switch.
        switch (size) {
            case C50:
                res = url + "@!c50";
                break;
            case C150:
                res = url + "@!c150";
                break;
            case C300:
                res = url + "@!c300";
                break;
            case S300:
                res = url + "@!s300";
                break;
            case S640:
                res = url + "@!s640p";
                break;
            case S1080:
                res = url + "@!s1080p";
                break;
            default:
                throw new RuntimeException("this should not happen");
        }
        return res;
    }

    /**
     * PNG is lossless, so the quality value of 100 does not change the output. When shouldRecycle
     * is true, the caller must not use bmp afterwards; the bytes are read from the stream, which
     * already holds the compressed data.
     */
    public static byte[] toPngBytes(Bitmap bmp, boolean shouldRecycle){
        byte[] value;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if(shouldRecycle){
            bmp.recycle();
        }
        value = stream.toByteArray();

        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getImageUrl(String url, ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String buildImageUrl(String url, ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, ImageSize size) {
        return getSizedUrl(url, size);
    }

    public static String getResizedUrl(String url, ImageSize size) {
        return getSizedUrl(url, size);
    }

    /** The bitmap stretched to exactly width x height. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Unlike scaleBitmap, this ignores the aspect ratio, enlarges as well as shrinks, and
        // filters while scaling.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A blurred backdrop of the bitmap (BlurUtils). */
    public static Bitmap process(Bitmap bitmap, Context context) {
        return BlurUtils.blur(bitmap, context);
    }

    public enum ImageSize{C50, C150, C300, S300, S640, S1080}

}
