/*
 * Holds one user entry that is Gson-mapped from the server and Parcelable for passing between
 * components. Only ten values are parceled: id, name, logo, city id and name, travel and place
 * counts, follow state, title level and card status. They are written and read in the same order.
 * The other fields, such as honorLevel, badgeEntities and followerCount, come back at their
 * defaults after a parcel round trip.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 评论点赞用户列表
 */
public class UserLikeBean extends BaseBean implements Parcelable {
    @Expose
    public int honorLevel;
    @Expose
    public String cityName;
    @Expose
    public String id;
    @Expose
    public String cityId;
    @Expose
    public String addition;//属性列表，多个用","隔开

    @Expose
    public int titleLevel;
    @Expose
    public int cardHoldStatus;//持卡状态(0：未持卡；1：持卡用户; 2:VIP)
    @Expose
    public int articleCount;//发表文章数
    @Expose
    public String logo;
    @Expose
    public String name;
    /**
     * Package-private view type, 5 unless setType changes it. getViewType returns it, and because
     * it is not parceled, a rebuilt copy reports 5 again.
     */
    int type = 5;
    @Expose
    public String rankIcon;
    @Expose
    public int travelCount;
    @Expose
    public int placeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public String familyInfo;
    @Expose
    public int followerCount;
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;
    @Override
    public int getViewType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeInt(this.travelCount);
        dest.writeInt(this.placeCount);
        // isFollow is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleLevel);
        dest.writeInt(this.cardHoldStatus);
    }

    public UserLikeBean() {
    }

    /**
     * Must read the ten values in the exact order writeToParcel wrote them, or every later field
     * shifts.
     */
    public UserLikeBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.travelCount = in.readInt();
        this.placeCount = in.readInt();
        this.isFollow = in.readByte() != 0;
        this.titleLevel = in.readInt();
        this.cardHoldStatus = in.readInt();
    }

    public static final Parcelable.Creator<UserLikeBean> CREATOR = new Parcelable.Creator<UserLikeBean>() {
        @Override
        public UserLikeBean createFromParcel(Parcel source) {
            return new UserLikeBean(source);
        }

        @Override
        public UserLikeBean[] newArray(int size) {
            return new UserLikeBean[size];
        }
    };
}
