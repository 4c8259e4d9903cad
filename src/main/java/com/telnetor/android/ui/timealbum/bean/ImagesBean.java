/*
 * Describes one image with its size, travel id and shop name, and treats two beans as equal when
 * image followed by imageKey gives the same text, so list and map lookups match on that joined
 * key. Through a Parcel only image and shopName are written and read back; all other fields return
 * as null or 0.
 */
package com.telnetor.android.ui.timealbum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ImagesBean implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ImagesBean> CREATOR = new Parcelable.Creator<ImagesBean>() {
        @Override
        public ImagesBean createFromParcel(Parcel source) {
            return new ImagesBean(source);
        }

        @Override
        public ImagesBean[] newArray(int size) {
            return new ImagesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ImagesBean() {

    }

    public String image;//图片地址
    public String imageKey;//检索用key
    public String travelId;
    public int imageWidth;//图片宽度
    public int imageHeight;//图片高度
    public String shopName;//商家名称

    /**
     * Plain string joining, so a null part becomes the text "null", and a split of "ab"+"c" equals
     * one of "a"+"bc".
     */
    public String getImageKeys(){
        return image + imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImagesBean)) return false;
        ImagesBean that = (ImagesBean) o;
        return Objects.equals(this.getImageKeys(), that.getImageKeys());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getImageKeys());
    }

    /**
     * Must write in the same order the Parcel constructor reads: image first, then shopName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.shopName);
    }

    public ImagesBean(Parcel in) {
        this.image = in.readString();
        this.shopName = in.readString();
    }
}
