/*
 * Wraps a bitmap as a drawable using the application's resources, so no activity is needed.
 */
package com.telnetor.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telnetor.android.core.BaseApplication;

public class BitmapUtil {

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }
}
