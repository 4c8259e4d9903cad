/*
 * Holds one comment on a place: travel and author details, author images, star and card values,
 * shop info, images, a list of ShopFeature entries and badge entries, with @Expose fields for
 * Gson. writeToParcel and a matching protected Parcel constructor write and read the fields in
 * declaration order. badgeEntities is the one field left out of that exchange.
 */
package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Description:地点评论
 */
public class ShopComment implements Parcelable {
    @Expose
    public String title;

    @Expose
    public String travelId;

    @Expose
    public String lastUpdate;

    @Expose
    public String authorName;

    @Expose
    public String authorId;

    @Expose
    public String authorImage;

    @Expose
    public ArrayList<ShopFeature> features;

    @Expose
    public String placeId;

    @Expose
    public ArrayList<String> authorImageList;

    @Expose
    public int moreTravels;

    @Expose
    public String authorTitle;

    @Expose
    public int star;

    @Expose
    public int cardTitle;

    @Expose
    public String averagePrice;

    @Expose
    public int authorTitleLevel;

    @Expose
    public String shopName;

    @Expose
    public String shopId;

    @Expose
    public String image;

    @Expose
    public String comment;

    @Expose
    public int cardHoldStatus;

    @Expose
    public int mediaType;

    @Expose
    public ArrayList<String> images;

    @Expose
    public ArrayList<BadgeEntity> badgeEntities;

    public ShopComment() {
    }

    /**
     * Reads back what writeToParcel wrote, one call per field in the same sequence; a field added
     * to one method but not the other would shift every value after it.
     */
    protected ShopComment(Parcel in) {
        title = in.readString();
        travelId = in.readString();
        lastUpdate = in.readString();
        authorName = in.readString();
        authorId = in.readString();
        authorImage = in.readString();
        // features needs ShopFeature.CREATOR to rebuild each element; a null features list comes
        // back as null.
        features = in.createTypedArrayList(ShopFeature.CREATOR);
        placeId = in.readString();
        authorImageList = in.createStringArrayList();
        moreTravels = in.readInt();
        authorTitle = in.readString();
        star = in.readInt();
        cardTitle = in.readInt();
        averagePrice = in.readString();
        authorTitleLevel = in.readInt();
        shopName = in.readString();
        shopId = in.readString();
        image = in.readString();
        comment = in.readString();
        cardHoldStatus = in.readInt();
        mediaType = in.readInt();
        images = in.createStringArrayList();
        // badges are not carried through the parcel
        badgeEntities = new ArrayList<BadgeEntity>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // badgeEntities is never written, so the parcel ends after images.
        dest.writeString(title);
        dest.writeString(travelId);
        dest.writeString(lastUpdate);
        dest.writeString(authorName);
        dest.writeString(authorId);
        dest.writeString(authorImage);
        dest.writeTypedList(features);
        dest.writeString(placeId);
        dest.writeStringList(authorImageList);
        dest.writeInt(moreTravels);
        dest.writeString(authorTitle);
        dest.writeInt(star);
        dest.writeInt(cardTitle);
        dest.writeString(averagePrice);
        dest.writeInt(authorTitleLevel);
        dest.writeString(shopName);
        dest.writeString(shopId);
        dest.writeString(image);
        dest.writeString(comment);
        dest.writeInt(cardHoldStatus);
        dest.writeInt(mediaType);
        dest.writeStringList(images);
    }

    /**
     * A plain Gson holder for a badge's icon, name, link, finish flag, progress and rule. It does
     * not implement Parcelable. After a ShopComment is unparceled, its badge list is always empty,
     * whatever it held before writing.
     */
    public static class BadgeEntity {
        @Expose
        public String badgeIcon;
        @Expose
        public String badgeName;
        @Expose
        public String badgeUrl;
        @Expose
        public boolean hasFinish;
        @Expose
        public String progress;
        @Expose
        public String rule;
    }
}
