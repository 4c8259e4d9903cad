/*
 * Carries a sponsor's data through a Parcel in one fixed field order, with the fan and store lists
 * as nested Parcelables. writeToParcel and the Parcel constructor must list the fields in the same
 * order and with the same types. The CREATOR fields let Android rebuild the bean and each list
 * element. The two nested classes follow the same pattern for their own fields.
 */
package com.telnetor.android.biz.sponsor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A sponsor's page: profile, counts, top fans and the stores where its activities take place.
 * It is handed to the page's info tab as a Parcelable.
 */
public class SponsorDetailBean implements Parcelable {

    public String accountId;
    public String userId;
    public String imUserId;
    public String imUserName;
    public String nickName;
    public String portrait;
    public String shortDesc;
    public String desc;
    public String sponsorTitle;
    public int sponsorType;
    public int likeCount;
    public int activityCount;
    public int commentCount;
    public int joinCount;
    public boolean isFocus;
    /**
     * Either list may be null: writeTypedList writes a null list as a marker, and
     * createTypedArrayList turns it back into null. An empty list comes back empty.
     */
    public ArrayList<SponsorFanListEntity> sponsorFanList;
    public ArrayList<StoreListEntity> storeList;

    public SponsorDetailBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side only shifts every later value, so a readInt meeting a written string misreads
     * everything after it.
     */
    protected SponsorDetailBean(Parcel in) {
        accountId = in.readString();
        userId = in.readString();
        imUserId = in.readString();
        imUserName = in.readString();
        nickName = in.readString();
        portrait = in.readString();
        shortDesc = in.readString();
        desc = in.readString();
        sponsorTitle = in.readString();
        sponsorType = in.readInt();
        likeCount = in.readInt();
        activityCount = in.readInt();
        commentCount = in.readInt();
        joinCount = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        isFocus = in.readByte() != 0;
        // Each list is rebuilt through its element's CREATOR, so every element's constructor and
        // writeToParcel must stay matched with each other.
        sponsorFanList = in.createTypedArrayList(SponsorFanListEntity.CREATOR);
        storeList = in.createTypedArrayList(StoreListEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(userId);
        dest.writeString(imUserId);
        dest.writeString(imUserName);
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeString(shortDesc);
        dest.writeString(desc);
        dest.writeString(sponsorTitle);
        dest.writeInt(sponsorType);
        dest.writeInt(likeCount);
        dest.writeInt(activityCount);
        dest.writeInt(commentCount);
        dest.writeInt(joinCount);
        dest.writeByte((byte) (isFocus ? 1 : 0));
        dest.writeTypedList(sponsorFanList);
        dest.writeTypedList(storeList);
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the bean holds a file descriptor.
        return 0;
    }

    public static final Creator<SponsorDetailBean> CREATOR = new Creator<SponsorDetailBean>() {
        @Override
        public SponsorDetailBean createFromParcel(Parcel in) {
            return new SponsorDetailBean(in);
        }

        @Override
        public SponsorDetailBean[] newArray(int size) {
            return new SponsorDetailBean[size];
        }
    };

    /** One of the fans shown on the sponsor's header. */
    public static class SponsorFanListEntity implements Parcelable {
        public String userLogo;

        public SponsorFanListEntity() {
        }

        /**
         * Reads back the single string that writeToParcel below writes.
         */
        protected SponsorFanListEntity(Parcel in) {
            userLogo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userLogo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SponsorFanListEntity> CREATOR = new Creator<SponsorFanListEntity>() {
            @Override
            public SponsorFanListEntity createFromParcel(Parcel in) {
                return new SponsorFanListEntity(in);
            }

            @Override
            public SponsorFanListEntity[] newArray(int size) {
                return new SponsorFanListEntity[size];
            }
        };
    }

    /** A store where the sponsor's activities take place. */
    public static class StoreListEntity implements Parcelable {
        public String shopId;
        public String storeName;
        public String branchName;
        public String storePic;
        public String cityName;
        public String address;

        public StoreListEntity() {
        }

        /**
         * Must match writeToParcel string for string. Any of the six may be null, since
         * writeString and readString carry null through.
         */
        protected StoreListEntity(Parcel in) {
            shopId = in.readString();
            storeName = in.readString();
            branchName = in.readString();
            storePic = in.readString();
            cityName = in.readString();
            address = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shopId);
            dest.writeString(storeName);
            dest.writeString(branchName);
            dest.writeString(storePic);
            dest.writeString(cityName);
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StoreListEntity> CREATOR = new Creator<StoreListEntity>() {
            @Override
            public StoreListEntity createFromParcel(Parcel in) {
                return new StoreListEntity(in);
            }

            @Override
            public StoreListEntity[] newArray(int size) {
                return new StoreListEntity[size];
            }
        };
    }
}
