/*
 * Models one place inside a travel post, covering location, media, counters, shop data and
 * suggested items, as a Gson-mapped bean that is also Parcelable. writeToParcel and the parcel
 * constructor walk the same fields in the same order, and that order differs from the declaration
 * order, so a change to one must be mirrored in the other. Page images, the info model and the
 * tracking flags are left out of the parcel and come back at their defaults.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TravelerPlaceBean implements BaseMultiItem, Parcelable, Cloneable {
    @Expose
    public String id;

    @Expose
    public int start;
    @Expose
    public double lat;
    @Expose
    public double lng;
    /**
     * This field, pageImageHeight and infoModel are neither exposed nor parceled, so callers set
     * them after mapping and they are lost on a parcel round trip.
     */
    public ArrayList<String> pageImages;
    public int pageImageHeight;//pageimage 的高度

    public InfoModel infoModel;

    /**
     * Starts as an empty list for beans built with the no-arg constructor; the parcel constructor
     * replaces it with whatever readArrayList returns.
     */
    @Expose
    public ArrayList<String> images = new ArrayList<>();
    @Expose
    public boolean isExpandedShow = false;
    @Expose
    public String suggestIcon;
    @Expose
    public String travelId;
    @Expose
    public String comment;
    @Expose
    public int likeNum;
    @Expose
    public boolean isLike;
    @Expose
    public boolean isCollected = false;
    @Expose
    public int collectedNum;
    @Expose
    public int commentNum;
    @Expose
    public int collectedAlbumNum;
    @Expose
    public String videoUrl;
    @Expose
    public String videoLength;//视频长度
    @Expose
    public ReferShop referShop;
    @Expose
    public List<String> tags;
    @Expose
    public String shopId;
    @Expose
    public String shopName;

    public boolean showMore = false;//是否显示"更多"精选列表
    @Expose
    public List<SuggestItemsEntity> suggestItems;

    @Expose
    public ArrayList<ImageSizeBean> imageInfos;

    @Expose
    public int videoWidth;
    @Expose
    public int videoHeight;

    /**
     * These two flags are neither exposed nor parceled, so a bean rebuilt from a parcel starts
     * with both false.
     */
    public boolean topTrackPv = false;  // 是否上报了totalPv TopUsed
    public boolean shopTrackPv = false;  // 是否上报了店铺 pv


    @Override
    public int getItemType() {
        return 1;
    }

    public TravelerPlaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: ids, start and counters first, then lists, shop
        // data, coordinates and flags, and the video size last.
        dest.writeString(this.id);
        dest.writeString(this.travelId);
        dest.writeInt(this.start);
        dest.writeInt(this.likeNum);
        // Each boolean takes one byte, 1 for true; the constructor reads any nonzero byte as true.
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collectedNum);
        dest.writeInt(this.commentNum);
        dest.writeString(this.comment);
        // images and tags go through writeList, which stores each element together with its type,
        // and they come back through readArrayList with this class's loader.
        dest.writeList(this.images);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoLength);
        dest.writeList(this.tags);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeTypedList(this.suggestItems);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeByte(this.isExpandedShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collectedAlbumNum);
        dest.writeTypedList(this.imageInfos);
        dest.writeParcelable(this.referShop, flags);
        dest.writeString(this.suggestIcon);
        dest.writeByte(this.showMore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
    }

    public TravelerPlaceBean(Parcel in) {
        this.id = in.readString();
        this.travelId = in.readString();
        this.start = in.readInt();
        this.likeNum = in.readInt();
        this.isLike = in.readByte() != 0;
        this.isCollected = in.readByte() != 0;
        this.collectedNum = in.readInt();
        this.commentNum = in.readInt();
        this.comment = in.readString();
        // readArrayList returns an untyped list; its elements are Strings because writeList stored
        // Strings.
        this.images = in.readArrayList(getClass().getClassLoader());
        this.videoUrl = in.readString();
        this.videoLength = in.readString();
        this.tags = in.readArrayList(getClass().getClassLoader());
        this.shopId = in.readString();
        this.shopName = in.readString();
        // Typed lists are rebuilt through the element class's CREATOR, mirroring writeTypedList
        // for suggestItems and imageInfos.
        this.suggestItems = in.createTypedArrayList(SuggestItemsEntity.CREATOR);
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.isExpandedShow = in.readByte() != 0;
        this.collectedAlbumNum = in.readInt();
        this.imageInfos = in.createTypedArrayList(ImageSizeBean.CREATOR);
        this.referShop = in.readParcelable(PlaceBean.class.getClassLoader());
        this.suggestIcon = in.readString();
        this.showMore = in.readByte() != 0;
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
    }

    public static final Parcelable.Creator<TravelerPlaceBean> CREATOR = new Parcelable.Creator<TravelerPlaceBean>() {
        @Override
        public TravelerPlaceBean createFromParcel(Parcel source) {
            return new TravelerPlaceBean(source);
        }

        @Override
        public TravelerPlaceBean[] newArray(int size) {
            return new TravelerPlaceBean[size];
        }
    };
}
