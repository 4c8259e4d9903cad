/*
 * Shop or point of interest with location, category, opening hours, description, and follow and
 * visit state. Gson fills it from JSON. It is passed between Android components as a Parcelable
 * whose constructor reads fields back in exactly the order writeToParcel writes them, which is not
 * the order they are declared in.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopEntity implements Parcelable {

    /**
     * Static constant, so it belongs to no instance, and Gson skips it by default.
     */
    public static final String POIType="noPoi";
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
    /**
     * Gson reads this field from the key type, or from shopType when that key is the one present;
     * on output it always writes type.
     */
    @SerializedName(alternate = "shopType", value = "type")
    @Expose
    public String type; //分类 (一级分类)
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    //是否全天
    @Expose
    public int fullDay; //1 全天  2 指定
    //开始时间
    @Expose
    public String startTime;
    //结束时间
    @Expose
    public String endTime;
    //文字描述
    @Expose
    public String content;
    //图片Url
    @Expose
    public String imageUrl;
    //商家是否关注
    @Expose
    public boolean hasFollowed;

    /**
     * 星级 5
     */
    @Expose
    public int star;

    @Expose
    public boolean hasSku;

    @Expose
    public String categoryIcon;

    @Expose
    public boolean visited;

    //更多的二级分类,定位使用的
    public String actCategoryStr;

    @Expose
    public String visitedDesc; //已打卡xxx人

    //每周开放时间
    @Expose
    public List<Integer> weeks;

    public static final Creator<ShopEntity> CREATOR = new Creator<ShopEntity>() {
        @Override
        public ShopEntity createFromParcel(Parcel in) {
            return new ShopEntity(in);
        }

        @Override
        public ShopEntity[] newArray(int size) {
            return new ShopEntity[size];
        }
    };

    public ShopEntity() {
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
        dest.writeString(imageUrl);
        dest.writeInt(fullDay);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(content);
        dest.writeByte((byte) (hasFollowed ? 1 : 0));
        dest.writeInt(star);
        dest.writeString(categoryIcon);
        dest.writeByte((byte) (visited ? 1 : 0));
        dest.writeByte((byte) (hasSku ? 1 : 0));
        dest.writeString(actCategoryStr);
    }

    /**
     * Each read, including the two doubles for lat and lng, must match the write at the same
     * position in writeToParcel; any mismatch misreads every later value.
     */
    public ShopEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        distance = in.readString();
        type = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        imageUrl = in.readString();
        fullDay = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        content = in.readString();
        hasFollowed = in.readByte() != 0;
        star = in.readInt();
        categoryIcon = in.readString();
        visited = in.readByte() != 0;
        hasSku = in.readByte() != 0;
        actCategoryStr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ShopEntity{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
