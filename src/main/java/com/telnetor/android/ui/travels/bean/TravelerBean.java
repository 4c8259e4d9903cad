/*
 * Models one travel post as Gson-mapped fields and lets it move between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * including the nested share model, the author and a typed list of TravelerPlaceBean places. A
 * field added to one method must therefore be added to the other at the same position. getItemType
 * reports item type 1 for multi-type lists, and the position field is left out of both Gson
 * mapping and parceling.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 某个时间段内的一组地点数据组
 */
public class TravelerBean implements BaseMultiItem, Parcelable {
    @Expose
    public String id;
    @Expose
    public String releaseTime;
    @Expose
    public String travelTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String url;

    @Expose
    public int placeCount;

    @Expose
    public String travelType;
    @Expose
    public int mediaType;

    @Expose
    public String cityName;
    @Expose
    public ShareModel shareModel;

    @Expose
    public ArrayList<TravelerPlaceBean> places;

    @Expose
    public boolean isEssential;//是否是精华版
    @Expose
    public boolean isCollected;
    @Expose
    public int commentNum;

    @Expose
    public String statisticsText;//统计文本
    @Expose
    public String comment;

    @Expose
    public AuthorBean author;//作者信息


    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Neither exposed nor parceled, so a copy rebuilt through CREATOR always starts back at -1 and
     * the caller must set it again.
     */
    public int position = -1;  // 当前标签所在 adapter 位置

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.releaseTime);
        dest.writeString(this.travelTitle);
        dest.writeString(this.imageUrl);
        dest.writeString(this.url);
        dest.writeInt(this.placeCount);
        dest.writeString(this.travelType);
        dest.writeInt(this.mediaType);
        dest.writeString(this.cityName);
        dest.writeParcelable(this.shareModel, flags);
        dest.writeTypedList(this.places);
        // Each boolean goes out as one byte, 1 or 0, and the constructor turns any nonzero byte
        // back into true.
        dest.writeByte(this.isEssential ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentNum);
        dest.writeString(this.statisticsText);
        dest.writeString(this.comment);
        dest.writeParcelable(this.author, flags);
    }

    /**
     * Leaves every field at its default; callers fill the public fields directly.
     */
    public TravelerBean() {
    }

    public TravelerBean(Parcel in) {
        this.id = in.readString();
        this.releaseTime = in.readString();
        this.travelTitle = in.readString();
        this.imageUrl = in.readString();
        this.url = in.readString();
        this.placeCount = in.readInt();
        this.travelType = in.readString();
        this.mediaType = in.readInt();
        this.cityName = in.readString();
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        // Rebuilds each place through TravelerPlaceBean.CREATOR, matching the writeTypedList call
        // in writeToParcel.
        this.places = in.createTypedArrayList(TravelerPlaceBean.CREATOR);
        this.isEssential = in.readByte() != 0;
        this.isCollected = in.readByte() != 0;
        this.commentNum = in.readInt();
        this.statisticsText = in.readString();
        this.comment = in.readString();
        this.author = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TravelerBean> CREATOR = new Parcelable.Creator<TravelerBean>() {
        @Override
        public TravelerBean createFromParcel(Parcel source) {
            return new TravelerBean(source);
        }

        @Override
        public TravelerBean[] newArray(int size) {
            return new TravelerBean[size];
        }
    };
}
