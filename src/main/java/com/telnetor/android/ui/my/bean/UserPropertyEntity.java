/*
 * User profile data that Gson fills from JSON and that Android components pass as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same chosen fields in one fixed sequence, so
 * the two must change together. Only those fields survive a Parcel round trip. CREATOR lets
 * Android rebuild instances, and the no-arg constructor serves Gson.
 */
package com.telnetor.android.ui.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;


public class UserPropertyEntity implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String token;
    @Expose
    public String nickname;
    @Expose
    public String mobile;
    @Expose
    public String icon;
    @Expose
    public AddCoverBean customTips;
    @Expose
    public boolean customize;

    @Expose
    public String sex;
    @Expose
    public String cityId;
    @Expose
    public String city;
    @Expose
    public String title;
    @Expose
    public ArrayList<String> clubs;

    @Expose
    public String backImageUrl;
    @Expose
    public String image;
    @Expose
    public int titleLevel;
    @Expose
    public int applyStatus;
    @Expose
    public int cardHoldStatus;
    @Expose
    public String introduction;

    @Expose
    public ArrayList<ChildBean> childForms = new ArrayList<>();


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(icon);
        dest.writeString(sex);
        dest.writeString(cityId);
        dest.writeString(city);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(titleLevel);
        dest.writeInt(applyStatus);
        dest.writeInt(cardHoldStatus);
        dest.writeString(introduction);
        // writeTypedList writes the size, or -1 for null, and then each ChildBean through its own
        // writeToParcel, so ChildBean must be Parcelable.
        dest.writeTypedList(childForms);
        // Booleans go out as one byte; the constructor reads any nonzero byte as true, so true
        // writes 1 and comes back true.
        dest.writeByte(newRegistered ? (byte) 1 : (byte) 0);
        dest.writeInt(contribution);
        dest.writeInt(travelNum);
        dest.writeInt(focusNum);
        dest.writeInt(fansNum);
        dest.writeInt(likeNum);
        dest.writeInt(poiNum);
        dest.writeInt(albumNum);
        dest.writeByte(hasFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(childrenInfo);
        dest.writeInt(honorLevel);
        dest.writeInt(articleNum);
        dest.writeByte(showArticle ? (byte) 1 : (byte) 0);
        dest.writeString(familyInfo);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray returns an array
     * of nulls of the given size.
     */
    public static final Creator<UserPropertyEntity> CREATOR = new Creator<UserPropertyEntity>() {
        @Override
        public UserPropertyEntity createFromParcel(Parcel in) {
            return new UserPropertyEntity(in);
        }

        @Override
        public UserPropertyEntity[] newArray(int size) {
            return new UserPropertyEntity[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: ten strings, three ints, introduction, the
     * child list, then the counters and flags. Any change in order or type shifts every later
     * read.
     */
    public UserPropertyEntity(Parcel in) {
        id = in.readString();
        token = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        icon = in.readString();
        sex = in.readString();
        cityId = in.readString();
        city = in.readString();
        title = in.readString();
        image = in.readString();
        titleLevel = in.readInt();
        applyStatus = in.readInt();
        cardHoldStatus = in.readInt();
        introduction = in.readString();
        // Replaces the empty list from the initializer; a list written as the -1 marker comes back
        // as null.
        childForms = in.createTypedArrayList(ChildBean.CREATOR);
        newRegistered = in.readByte() != 0;
        contribution = in.readInt();
        travelNum = in.readInt();
        focusNum = in.readInt();
        fansNum = in.readInt();
        likeNum = in.readInt();
        poiNum = in.readInt();
        albumNum = in.readInt();
        hasFollowed = in.readByte() != 0;
        childrenInfo = in.readString();
        honorLevel = in.readInt();
        articleNum = in.readInt();
        showArticle = in.readByte() != 0;
        familyInfo = in.readString();
    }

    public UserPropertyEntity() {
    }

    @Expose
    public int contribution;
    @Expose
    public int travelNum;
    @Expose
    public int focusNum;
    @Expose
    public int fansNum;
    @Expose
    public int likeNum;
    @Expose
    public int poiNum;
    @Expose
    public int albumNum;
    @Expose
    public int collectedNum;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String childrenInfo;
    @Expose
    public String familyInfo;
    @Expose
    public int honorLevel;
    @Expose
    public int articleNum;
    @Expose
    public boolean showArticle;

    @Expose
    public TabAuthorities tabAuthorities;


    /**
     * Static nested so Gson can create it alone; liveNum starts at -1 and keeps that value when
     * the key is absent, unlike a sent 0.
     */
    public static class TabAuthorities{
        @Expose
        public int liveNum=-1;
    }

   @Expose
    public boolean newRegistered;
    @Expose
    public List<HonorIconsEntity> honorIcons;
    @Expose
    public String badgeLinkUrl;
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;

    @Expose
    public ShareModel shareModel;

    @Expose
    public int valuationCount;

    @Expose
    public int bdtAnswerNum;

    public static class HonorIconsEntity {

        @Expose
        public String url;
        @Expose
        public String icon;
    }

}
