// Stand-in for the Weibo SDK (old and new API; the served io.github.sinaweibosdk:core holds only the new
// one): Weibo sign-in and share cannot be had here, so it reports that Weibo is not available.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends MediaObject {

    public Bitmap image;

    public void setImageData(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
