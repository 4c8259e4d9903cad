/*
 * Models a referenced shop (location, address, follow state, rating, referrer logos and display
 * strings) for Gson and Parcel transfer. It also reports a fixed list item type. trackPostion and
 * actCategoryStr have no @Expose, so they are filled outside JSON parsing, yet they are parceled
 * and survive a round trip.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ReferShopBean implements BaseMultiItem, Parcelable {
    
    /**
     * Not in JSON. It is written to the Parcel last but one, so it survives transfer.
     */
    public int trackPostion;
    
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public String address;
    @Expose
    public String distance;
    @Expose
    public String type;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public int referrerCount;
    @Expose
    public int star;
    @Expose
    public String content;
    /**
     * Declared before watermark, but parceled after hatchure. Parcel order follows writeToParcel,
     * not this declaration order.
     */
    @Expose
    public List<String> refererLogos;
    
    @Expose
    public String watermark;
    
    @Expose
    public String arrow;
    
    @Expose
    public String hatchure;
    
    
    /**
     * Not exposed to JSON. It is the last value in the parcel layout.
     */
    public String actCategoryStr;
    
    /**
     * Mirrors writeToParcel field for field. Reordering either side shifts every later read. For
     * example, swapping lat and address would read string bytes as a double.
     */
    public ReferShopBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        distance = in.readString();
        type = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        // A nonzero byte means followed.
        hasFollowed = in.readByte() != 0;
        imageUrl = in.readString();
        url = in.readString();
        referrerCount = in.readInt();
        star = in.readInt();
        content = in.readString();
        watermark = in.readString();
        arrow = in.readString();
        hatchure = in.readString();
        // Read as a string list after the three display strings, matching writeStringList.
        refererLogos = in.createStringArrayList();
        trackPostion = in.readInt();
        actCategoryStr = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeString(distance);
        dest.writeString(type);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeByte((byte) (hasFollowed ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(referrerCount);
        dest.writeInt(star);
        dest.writeString(content);
        dest.writeString(watermark);
        dest.writeString(arrow);
        dest.writeString(hatchure);
        dest.writeStringList(refererLogos);
        dest.writeInt(trackPostion);
        dest.writeString(actCategoryStr);
    }
    
    public static final Creator<ReferShopBean> CREATOR = new Creator<ReferShopBean>() {
        @Override
        public ReferShopBean createFromParcel(Parcel in) {
            return new ReferShopBean(in);
        }
        
        @Override
        public ReferShopBean[] newArray(int size) {
            return new ReferShopBean[size];
        }
    };
    
    /**
     * Constant type code 1 for every shop. A rank recommendation and a travel bean report the same
     * code.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
