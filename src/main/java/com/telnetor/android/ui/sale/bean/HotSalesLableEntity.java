/*
 * A label or banner entry with image, link, text and two colours that Gson fills from JSON and
 * that Android can pass in a Parcel. As a list item it always reports view type 4. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.telnetor.android.ui.sale.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class HotSalesLableEntity implements BaseMultiItem , Parcelable{

    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String text;
    @Expose
    public String color;
    @Expose
    public String backgroundColor;


    /**
     * Reads the five strings in the exact order writeToParcel writes them: imageUrl, url, text,
     * color, backgroundColor. Reordering either side swaps the values.
     */
    public HotSalesLableEntity(Parcel in) {
        imageUrl = in.readString();
        url = in.readString();
        text = in.readString();
        color = in.readString();
        backgroundColor = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR so the framework can rebuild single instances and
     * arrays of them.
     */
    public static final Creator<HotSalesLableEntity> CREATOR = new Creator<HotSalesLableEntity>() {
        @Override
        public HotSalesLableEntity createFromParcel(Parcel in) {
            return new HotSalesLableEntity(in);
        }

        @Override
        public HotSalesLableEntity[] newArray(int size) {
            return new HotSalesLableEntity[size];
        }
    };

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String toString() {
        return "HotSalesLableEntity{" +
                "imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", color='" + color + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(text);
        dest.writeString(color);
        dest.writeString(backgroundColor);
    }
}
