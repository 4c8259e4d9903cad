/*
 * Carries one place in a travel record, filled from JSON through Gson-exposed fields and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel form one
 * wire format: values are read in exactly the order they are written, so adding, removing or
 * reordering a field in one method but not the other shifts every later value. Only part of the
 * fields travel through a parcel, and the rest come back at their defaults. getViewType hands
 * viewType to list code that picks a row layout from it.
 */
package com.telnetor.android.biz.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.model.PlaceFeature;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PlaceBean extends BaseBean implements Parcelable, Cloneable {
    @Expose
    public ArrayList<String> images = new ArrayList<>();
    @Expose
    public String id;
    @Expose
    public boolean isLike;
    @Expose
    public int likeNum;
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public int star;
    @Expose
    public String poiType;
    @Expose
    public String averagePrice;

    public int lines;
    @Expose
    public ArrayList<UserLikeBean> likeUsers;
    @Expose
    public int collectedAlbumNum;
    @Expose
    public String shopAddress;
    @Expose
    public String distance;
    @Expose
    public int referrerCount;

    //用于添加 的自定义Bean
    @Expose
    public String shopImage; //地点的 图片路径
    @Expose
    public String travelTitle; //游记标题
    @Expose
    public String travelId; // 游记Id;

    @Expose
    public String comment;
    @Expose
    public String shopName;

    @Expose
    public String cityName;
    @Expose
    public String type;
    @Expose
    public String shopId;
    @Expose
    public String shopType;
    @Expose
    public String cityId;
    /**
     * 地块内容标签
     */
    @Expose
    public ArrayList<PlaceFeature> features = new ArrayList<>();
    @Expose
    public ArrayList<String> tags = new ArrayList<>();
    @Expose
    public String placeId;
    @Expose
    public String itemPrice;
    @Expose
    public String itemUrl;
    @Expose
    public ArrayList<String> dishes = new ArrayList<>();

    @Expose
    public String videoUrl;
    @Expose
    public int videoLength;


    /**
     * 0 表示 为一般的item 类型,如果另加item布局 必须用 不能和原始类型 相同的值
     * 因为在 对应的 Adapter 中 根据 此值来区分对应的ItemType,
     */
    public int viewType = 0;

    /**
     * Returns the per-instance viewType instead of BaseBean's fixed 0. Any extra layout must use a
     * nonzero value so its rows stay distinguishable. The value resets to 0 after parceling
     * because it is not written.
     */
    @Override
    public int getViewType() {
        return viewType;
    }


    /**
     * Gson uses this constructor when it is present, so the initialised lists stay empty, not
     * null, for keys missing from the JSON.
     */
    public PlaceBean() {
    }

    @Override
    public String toString() {
        return "PlaceBean{" +
                "travelId='" + travelId + '\'' +
                ", comment='" + comment + '\'' +
                ", shopName='" + shopName + '\'' +
                ", poiType='" + poiType + '\'' +
                ", cityName='" + cityName + '\'' +
                ", type='" + type + '\'' +
                ", shopType='" + shopType + '\'' +
                ", shopId='" + shopId + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", star=" + star +
                ", images=" + images +
                ", id='" + id + '\'' +
                ", isLike=" + isLike +
                ", likeNum=" + likeNum +
                ", cityId='" + cityId + '\'' +
                ", features=" + features +
                ", tags=" + tags +
                ", placeId='" + placeId + '\'' +
                ", averagePrice='" + averagePrice + '\'' +
                ", lines=" + lines +
                ", itemPrice='" + itemPrice + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", dishes=" + dishes +
                ", likeUsers=" + likeUsers +
                ", collectedAlbumNum=" + collectedAlbumNum +
                ", distance='" + distance + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoLength=" + videoLength +
                '}';
    }

    /**
     * Reads the values in writeToParcel's order. likeUsers, collectedAlbumNum, shopAddress,
     * distance, referrerCount, shopImage, travelTitle, lines and viewType are not in the parcel
     * and keep their defaults.
     */
    public PlaceBean(Parcel source) {
        travelId = source.readString();
        comment = source.readString();
        shopName = source.readString();
        poiType = source.readString();
        cityName = source.readString();
        shopId = source.readString();
        type = source.readString();
        shopType = source.readString();
        lat = source.readDouble();
        lng = source.readDouble();
        star = source.readInt();
        // The class loader lets the parcel rebuild list elements of app classes; a list written as
        // null comes back null, replacing the empty default.
        images = source.readArrayList(getClass().getClassLoader());
        id = source.readString();
        // One byte stands for the flag: 1 reads as true, 0 as false.
        isLike = source.readByte() != 0;
        likeNum = source.readInt();
        cityId = source.readString();
        features = source.readArrayList(getClass().getClassLoader());
        tags = source.readArrayList(getClass().getClassLoader());
        placeId = source.readString();
        averagePrice = source.readString();
        itemPrice = source.readString();
        itemUrl = source.readString();
        dishes = source.readArrayList(getClass().getClassLoader());
        videoUrl = source.readString();
        videoLength = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must keep its place relative to the Parcel constructor's reads. For example,
     * swapping shopId and type here would swap their values on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(travelId);
        dest.writeString(comment);
        dest.writeString(shopName);
        dest.writeString(poiType);
        dest.writeString(cityName);
        dest.writeString(shopId);
        dest.writeString(type);
        dest.writeString(shopType);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(star);
        // writeList stores the size and then each element, or -1 for a null list.
        dest.writeList(images);
        dest.writeString(id);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeString(cityId);
        dest.writeList(features);
        dest.writeList(tags);
        dest.writeString(placeId);
        dest.writeString(averagePrice);
        dest.writeString(itemPrice);
        dest.writeString(itemUrl);
        dest.writeList(dishes);
        dest.writeString(videoUrl);
        dest.writeInt(videoLength);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<PlaceBean> CREATOR = new Creator<PlaceBean>() {
        @Override
        public PlaceBean createFromParcel(Parcel source) {
            return new PlaceBean(source);
        }

        @Override
        public PlaceBean[] newArray(int size) {
            return new PlaceBean[size];
        }
    };
}
