/*
 * Returns BlurUtils.blur of the bitmap, passing the context along.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Same role as BlurUtils. */
public class BitmapTools {

    public static Bitmap process(Bitmap bitmap, Context context) {
        return BlurUtils.blur(bitmap, context);
    }
}
