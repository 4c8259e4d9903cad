/*
 * Describes a user in a like or author list, filled by Gson and passed between components as a
 * Parcelable. The Parcel constructor reads the ten scalar fields in the same order writeToParcel
 * writes them. badgeEntities is not parceled and comes back null.
 */
package com.telnetor.android.biz.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UserLikeBean implements Parcelable {

    @Expose
    public String id;//用户的Id
    @Expose
    public String name;
    @Expose
    public String logo;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public int travelCount;
    @Expose
    public int placeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public int titleLevel;
    @Expose
    public int cardHoldStatus; // 吃喝玩乐达人 认证步骤 状态
    @Expose
    public ArrayList<BadgeEntity> badgeEntities ;

    /**
     * Gson calls this constructor when it is present; badgeEntities stays null unless the JSON
     * contains it.
     */
    public UserLikeBean() {
    }

    /**
     * Covers only the first eight fields; isFollow is printed inside quotes like a string.
     */
    @Override
    public String toString() {
        return "UserLikeBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", travelCount=" + travelCount +
                ", placeCount=" + placeCount +
                ", isFollow='" + isFollow + '\'' +
                '}';
    }

    /**
     * The order must match writeToParcel field by field, since one mismatch shifts every value
     * after it.
     */
    protected UserLikeBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        travelCount = in.readInt();
        placeCount = in.readInt();
        // A nonzero byte means followed; writeToParcel writes 1 or 0.
        isFollow = in.readByte() != 0;
        titleLevel = in.readInt();
        cardHoldStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeInt(travelCount);
        dest.writeInt(placeCount);
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeInt(titleLevel);
        dest.writeInt(cardHoldStatus);
    }

    /**
     * Looked up by its fixed name CREATOR to rebuild users from a parcel.
     */
    public static final Creator<UserLikeBean> CREATOR = new Creator<UserLikeBean>() {
        @Override
        public UserLikeBean createFromParcel(Parcel in) {
            return new UserLikeBean(in);
        }

        @Override
        public UserLikeBean[] newArray(int size) {
            return new UserLikeBean[size];
        }
    };

    /**
     * Has the same fields as TravelEntity.BadgeEntity but is a distinct type; Gson fills it from
     * the user's badge list.
     */
    public static class BadgeEntity{
        @Expose
        public boolean  hasFinish;
        @Expose
        public String  badgeName;
        @Expose
        public String rule;
        @Expose
        public String progress;
        @Expose
        public String badgeUrl;
        @Expose
        public String badgeIcon;
    }
}
