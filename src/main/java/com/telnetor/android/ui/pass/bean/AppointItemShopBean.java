/*
 * Describes one store that offers an item, with contact details, distance, IDs, extra info rows
 * and a jump state, and travels between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must match field by field, in the same order. isCheck is stored as a single
 * byte. extraInfo is not in the parcel, so rebuilt copies have it null.
 */
package com.telnetor.android.ui.pass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AppointItemShopBean implements Parcelable {

    public boolean isCheck = false;
    @Expose
    public String title;
    @Expose
    public String storeName;
    @Expose
    public String address;
    @Expose
    public String tel;
    @Expose
    public String shopId;
    @Expose
    public String storeId;
    @Expose
    public String imageUrl;
    @Expose
    public String distance;
    @Expose
    public String itemStoreId;
    @Expose
    public String itemId;
    @Expose
    public List<ExtraInfoEntity> extraInfo;
    @Expose
    public String skuId;
    @Expose
    public String clubName;
    @Expose
    public String url;
    public int shopNum = 0;
    /**
     * state stays 1 when the JSON omits it, because Gson builds the object through the no-arg
     * constructor and so runs the field initialisers.
     */
    @Expose
    public int state = 1;//1:同步链接跳转，2：异步信息提示
    @Expose
    public String reasonIcon; //原因icon


    public AppointItemShopBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.storeName);
        dest.writeString(this.address);
        dest.writeString(this.tel);
        dest.writeString(this.shopId);
        dest.writeString(this.storeId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.distance);
        dest.writeString(this.itemStoreId);
        dest.writeString(this.itemId);
        dest.writeString(this.skuId);
        dest.writeString(this.clubName);
        dest.writeString(this.url);
        // The boolean is written as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shopNum);
        dest.writeInt(this.state);
        dest.writeString(this.reasonIcon);
    }

    public AppointItemShopBean(Parcel in) {
        this.title = in.readString();
        this.storeName = in.readString();
        this.address = in.readString();
        this.tel = in.readString();
        this.shopId = in.readString();
        this.storeId = in.readString();
        this.imageUrl = in.readString();
        this.distance = in.readString();
        this.itemStoreId = in.readString();
        this.itemId = in.readString();
        this.skuId = in.readString();
        this.clubName = in.readString();
        this.url = in.readString();
        this.isCheck = in.readByte() != 0;
        this.shopNum = in.readInt();
        this.state = in.readInt();
        this.reasonIcon = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor and sizes arrays when lists are
     * unparcelled.
     */
    public static final Creator<AppointItemShopBean> CREATOR = new Creator<AppointItemShopBean>() {
        @Override
        public AppointItemShopBean createFromParcel(Parcel source) {
            return new AppointItemShopBean(source);
        }

        @Override
        public AppointItemShopBean[] newArray(int size) {
            return new AppointItemShopBean[size];
        }
    };

    /**
     * Title, content and icon for one extra info row; this is plain Gson data and is not
     * Parcelable.
     */
    public static class ExtraInfoEntity {
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String icon;
    }
}
