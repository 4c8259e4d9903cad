/*
 * Travel result from the discover response, filled by Gson through its @Expose fields and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, because a Parcel holds only a sequence of values with no
 * names.
 */
package com.telnetor.android.biz.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class DiscoverResultEntity extends BaseBean implements Parcelable {
    @Expose
    public String placeId;
    @Expose
    public String url;
    @Expose
    public String travelId;
    @Expose
    public String travelTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String title;
    @Expose
    public String comment;
    @Expose
    public String distance;
    @Expose
    public int albumNum;
    @Expose
    public int likeNum;
    @Expose
    public String authorName;
    @Expose
    public String authorIcon;
    @Expose
    public String authorId;
    /**
     * Parcelled like the other fields, but not included in toString.
     */
    @Expose
    public int mediaType;


    @Override
    public String toString() {
        return "DiscoverResultEntity{" +
                "placeId='" + placeId + '\'' +
                ", url='" + url + '\'' +
                ", travelId='" + travelId + '\'' +
                ", travelTitle='" + travelTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", comment='" + comment + '\'' +
                ", distance=" + distance +
                ", albumNum=" + albumNum +
                ", likeNum=" + likeNum +
                ", authorName='" + authorName + '\'' +
                ", authorIcon='" + authorIcon + '\'' +
                ", authorId='" + authorId + '\'' +
                '}';
    }


    public DiscoverResultEntity() {
    }


    /**
     * Reads eight strings, two ints, three strings and one int, mirroring writeToParcel. A new
     * field needs its read and its write at the same position in both, or every later value shifts
     * and lands in the wrong field. Fields inherited from BaseBean are not written to the parcel.
     */
    protected DiscoverResultEntity(Parcel in) {
        placeId = in.readString();
        url = in.readString();
        travelId = in.readString();
        travelTitle = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        comment = in.readString();
        distance = in.readString();
        albumNum = in.readInt();
        likeNum = in.readInt();
        authorName = in.readString();
        authorIcon = in.readString();
        authorId = in.readString();
        mediaType = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling, e.g. from an
     * Intent extra or a Bundle.
     */
    public static final Creator<DiscoverResultEntity> CREATOR = new Creator<DiscoverResultEntity>() {
        @Override
        public DiscoverResultEntity createFromParcel(Parcel in) {
            return new DiscoverResultEntity(in);
        }

        @Override
        public DiscoverResultEntity[] newArray(int size) {
            return new DiscoverResultEntity[size];
        }
    };

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; a null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeString(url);
        dest.writeString(travelId);
        dest.writeString(travelTitle);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(distance);
        dest.writeInt(albumNum);
        dest.writeInt(likeNum);
        dest.writeString(authorName);
        dest.writeString(authorIcon);
        dest.writeString(authorId);
        dest.writeInt(mediaType);

    }
}
