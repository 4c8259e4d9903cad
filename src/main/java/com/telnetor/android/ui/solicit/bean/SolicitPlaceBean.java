/*
 * Models one place entry: social counters, comment, shop link, media, tags, nested shop and
 * solicitation references, replies, image sizes and suggestions. It moves between Gson, which uses
 * the no-arg constructor, and Parcel, which uses the Parcel constructor. writeToParcel and the
 * Parcel constructor must list the 22 values in the same order. Nested beans are written with
 * their own writeToParcel and read back through each class's CREATOR or class loader.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SolicitPlaceBean implements Parcelable {
    
    /**
     * Both flags stay out of JSON and the Parcel. They are false on any fresh or unparceled
     * instance.
     */
    public boolean trackShopPv = false;
    
    public boolean trackCommentPv = false;
    
    @Expose
    public String id;
    
    @Expose
    public String travelId;
    
    @Expose
    public int likeNum;
    
    @Expose
    public boolean isLike;
    
    @Expose
    public boolean isCollected;
    
    @Expose
    public int commentNum;
    
    @Expose
    public int collectedNum;
    
    @Expose
    public String comment;
    
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    
    @Expose
    public String videoUrl;
    
    @Expose
    public ArrayList<String> images;
    
    @Expose
    public ArrayList<String> tags;
    
    @Expose
    public ReferShopBean referShop;
    
    @Expose
    public List<CommentItemBean> replies;
    
    @Expose
    public List<ImageSizeBean> imageInfos;
    
    @Expose
    public List<SuggestItemsEntity> suggestItems;
    
    @Expose
    public ReferSolicitBean referSolicit;
    
    @Expose
    public int rootCommentNum;
    
    @Expose
    public int videoWidth;
    
    @Expose
    public int videoHeight;
    
    @Expose
    public String suggestIcon;

    /**
     * Used for empty instances, with every field at its default.
     */
    public SolicitPlaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.travelId);
        dest.writeInt(this.likeNum);
        // Booleans go out as bytes, and any nonzero byte reads back as true.
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.collectedNum);
        dest.writeString(this.comment);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.videoUrl);
        dest.writeStringList(this.images);
        dest.writeStringList(this.tags);
        // writeParcelable records the class name before the content. A null referShop is written
        // as null and read back as null.
        dest.writeParcelable(this.referShop, flags);
        // Each list goes through writeTypedList. A null list reads back as null, and an empty one
        // as an empty list.
        dest.writeTypedList(this.replies);
        dest.writeTypedList(this.imageInfos);
        dest.writeTypedList(this.suggestItems);
        dest.writeParcelable(this.referSolicit, flags);
        dest.writeInt(this.rootCommentNum);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeString(this.suggestIcon);
    }

    /**
     * Order must match writeToParcel exactly. The fixed ints after referSolicit rely on every
     * nested value before them having been read in full.
     */
    public SolicitPlaceBean(Parcel in) {
        this.id = in.readString();
        this.travelId = in.readString();
        this.likeNum = in.readInt();
        this.isLike = in.readByte() != 0;
        this.isCollected = in.readByte() != 0;
        this.commentNum = in.readInt();
        this.collectedNum = in.readInt();
        this.comment = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.videoUrl = in.readString();
        // createStringArrayList returns an ArrayList, which fits the ArrayList fields.
        this.images = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        // The class loader lets readParcelable resolve the class name stored by writeParcelable.
        this.referShop = in.readParcelable(ReferShopBean.class.getClassLoader());
        this.replies = in.createTypedArrayList(CommentItemBean.CREATOR);
        this.imageInfos = in.createTypedArrayList(ImageSizeBean.CREATOR);
        this.suggestItems = in.createTypedArrayList(SuggestItemsEntity.CREATOR);
        this.referSolicit = in.readParcelable(ReferSolicitBean.class.getClassLoader());
        this.rootCommentNum = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.suggestIcon = in.readString();
    }

    public static final Parcelable.Creator<SolicitPlaceBean> CREATOR = new Parcelable.Creator<SolicitPlaceBean>() {
        @Override
        public SolicitPlaceBean createFromParcel(Parcel source) {
            return new SolicitPlaceBean(source);
        }

        @Override
        public SolicitPlaceBean[] newArray(int size) {
            return new SolicitPlaceBean[size];
        }
    };
}
