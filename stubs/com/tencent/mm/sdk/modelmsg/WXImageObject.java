// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; not served): WeChat sign-in, share and pay
// cannot be had here, so the API reports WeChat as not installed and sends nothing.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public Bitmap image;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap image) {
        this.image = image;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
