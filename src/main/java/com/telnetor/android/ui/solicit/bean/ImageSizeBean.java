/*
 * Describes one image's URL, pixel size and type, with a cached height-to-width ratio and a
 * display height. getImageRatio computes the ratio lazily and clamps it for layout. Both ratio and
 * showHeight lack @Expose, but both go into the Parcel, so a cached value survives the transfer.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ImageSizeBean implements Parcelable{
    
    @Expose
    public String url;
    @Expose
    public int imageWidth;
    @Expose
    public int imageHeight;
    @Expose
    public String imageType;
    
    public float ratio=0f;

    public int showHeight=0;



    /**
     * Reads in the same order writeToParcel writes: url, width, height, type, ratio, showHeight.
     */
    public ImageSizeBean(Parcel src) {
        this.url = src.readString();
        this.imageWidth = src.readInt();
        this.imageHeight = src.readInt();
        this.imageType = src.readString();
        this.ratio = src.readFloat();
        this.showHeight=src.readInt();
    }


    /***
     * 获取图片的比例 H/W
     */
    public float getImageRatio() {
        // Recomputes only while ratio is 0. The division is done in float, so a zero width gives
        // Infinity or NaN instead of an exception. NaN becomes 0, so a 0x0 image is recomputed on
        // every call. The result is then clamped to [0.75, 1.33]. For example, width 600 and
        // height 800 gives 1.333, which returns 1.33. Width 800 and height 400 gives 0.5, which
        // returns 0.75.
        float result = 0f;
        if (ratio == 0f) {
            try {
                result = imageHeight;
                result = result / imageWidth;
                ratio= Float.isNaN(result) ? 0f : result;
            } catch (Exception e) {
                ratio = 0f;
            }
        }
        if (ratio < 0.75f) {
            return 0.75f;
        } else if (ratio > 1.33f) {
            return 1.33f;
        }
        return ratio;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(imageType);
        dest.writeFloat(ratio);
        dest.writeInt(showHeight);
    }
    
    public static final Creator<ImageSizeBean> CREATOR = new Creator<ImageSizeBean>() {
        @Override
        public ImageSizeBean createFromParcel(Parcel in) {
            return new ImageSizeBean(in);
        }
        
        @Override
        public ImageSizeBean[] newArray(int size) {
            return new ImageSizeBean[size];
        }
    };
}
