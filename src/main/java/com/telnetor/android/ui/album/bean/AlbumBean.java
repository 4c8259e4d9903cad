/*
 * Carries one album's data: Gson fills the @Expose fields, and the Parcelable methods copy part of
 * it between Android components. writeToParcel and the Parcel constructor handle twelve fields in
 * one fixed order, and the album's places nest through AlbumPlaceBean.CREATOR. Every other field
 * comes back null, zero or false after a Parcel round trip.
 */
package com.telnetor.android.ui.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.PlaceRecommendItemBean;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AlbumBean extends BaseBean implements Parcelable {

    @Expose
    public String albumId;
    @Expose
    public String authorId;
    @Expose
    public String title;
    @Expose
    public String comment;
    @Expose
    public String image;
    @Expose
    public ArrayList<String> placeIds;
    @Expose
    public ArrayList<AlbumPlaceBean> albumPlaces;
    @Expose
    public int placeCount;
    @Expose
    public boolean isCollected;
    @Expose
    public long gmtCreated;
    @Expose
    public ArrayList<String> dataPlaceIds;

    public AlbumUpdateBean updateBean;
    @Expose
    public String url;

    @Expose
    public ShareModel shareModel;
    @Expose
    public String placeIntro;
    @Expose
    public UserLikeBean author;
    @Expose
    public int collectedStatus;
    /**
     * Local list state that is never parcelled; an album rebuilt from a Parcel starts with these
     * initial values, false and 0.
     */
    public boolean selected = false;
    public int listPosition = 0;
    @Expose
    public List<AlbumCoordBean> coordList;
    @Expose
    public ArrayList<PlaceRecommendItemBean> recommendItems;

    public AlbumBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout; the constructor reads positionally, so any added,
        // removed or moved write needs the same change there.
        dest.writeString(this.albumId);
        dest.writeString(this.authorId);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeString(this.image);
        dest.writeStringList(this.placeIds);
        // Each place is flattened by AlbumPlaceBean.writeToParcel; a null list is recorded as such
        // and reads back as null.
        dest.writeTypedList(this.albumPlaces);
        dest.writeInt(this.placeCount);
        // The flag goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.gmtCreated);
        dest.writeStringList(this.dataPlaceIds);
        dest.writeParcelable(this.shareModel, flags);
    }

    /**
     * Reads in exactly writeToParcel's order; swapping the title and comment reads would silently
     * exchange the two strings.
     */
    public AlbumBean(Parcel in) {
        this.albumId = in.readString();
        this.authorId = in.readString();
        this.title = in.readString();
        this.comment = in.readString();
        this.image = in.readString();
        this.placeIds = in.createStringArrayList();
        this.albumPlaces = in.createTypedArrayList(AlbumPlaceBean.CREATOR);
        this.placeCount = in.readInt();
        this.isCollected = in.readByte() != 0;
        this.gmtCreated = in.readLong();
        this.dataPlaceIds = in.createStringArrayList();
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlbumBean> CREATOR = new Parcelable.Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel source) {
            return new AlbumBean(source);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
