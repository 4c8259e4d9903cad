/*
 * Describes one recommended item. Gson reads it from JSON, and Android's Parcelable lets it pass
 * between components in a Bundle or Intent. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.telnetor.android.biz.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RecommendItemListBean implements Parcelable {

    @Expose
    public String itemId;
    @Expose
    public String title;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String date;
    @Expose
    public String distance;
    @Expose
    public String price;
    @Expose
    public int likeNum;
    @Expose
    public String itemType;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one restores a plain way to build an empty instance.
     */
    public RecommendItemListBean() {
    }

    /**
     * Prints every field except itemType.
     */
    @Override
    public String toString() {
        return "RankingItemBean{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl=" + imageUrl +
                ", url='" + url + '\'' +
                ", date='" + date + '\'' +
                ", distance='" + distance + '\'' +
                ", price='" + price + '\'' +
                ", likeNum=" + likeNum +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then the int likeNum, then itemType as the ninth value. Adding a field
     * means adding it at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.url);
        dest.writeString(this.date);
        dest.writeString(this.distance);
        dest.writeString(this.price);
        dest.writeInt(this.likeNum);
        dest.writeString(this.itemType);
    }

    /**
     * Reads in exactly the write order. Swapping two reads would not fail, since both are strings;
     * for example, the title would silently land in itemId.
     */
    protected RecommendItemListBean(Parcel in) {
        this.itemId = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.url = in.readString();
        this.date = in.readString();
        this.distance = in.readString();
        this.price = in.readString();
        this.likeNum = in.readInt();
        this.itemType = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. RecommendListBean also uses it to
     * read its typed list of items.
     */
    public static final Creator<RecommendItemListBean> CREATOR = new Creator<RecommendItemListBean>() {
        @Override
        public RecommendItemListBean createFromParcel(Parcel source) {
            return new RecommendItemListBean(source);
        }

        @Override
        public RecommendItemListBean[] newArray(int size) {
            return new RecommendItemListBean[size];
        }
    };
}
