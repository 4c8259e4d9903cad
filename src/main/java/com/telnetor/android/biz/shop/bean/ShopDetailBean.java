/*
 * Holds a full shop detail record, covering identity, location, contact, rating, flags, referrers,
 * images, recommendations, tips and hotel facility groups, and moves it across Parcels.
 * writeToParcel and the Parcel constructor walk the same thirty-five fields in the same order,
 * because a Parcel is read positionally: one skipped or reordered field shifts every later read.
 * Nested lists are rebuilt with the CREATOR of their element type, so RecoProductsEntity,
 * SuggestItemsEntity, TipsEntity and FacilityGroupsEntity must each read back exactly what they
 * write.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @ClassName: ShopDetailBean
 * @Description: 商户详情实体
 */
public class ShopDetailBean implements Parcelable {
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public String branchName;
    @Expose
    public String shopType;
    /**
     * Longitude and latitude are doubles, kept exactly by writeDouble and readDouble, in
     * lng-then-lat order.
     */
    @Expose
    public double lng;
    @Expose
    public double lat;
    @Expose
    public String imageUrl;
    @Expose
    public String introduction;
    /**
     * tel holds a single number, while tels holds an array. Both are parceled separately: tel as a
     * string and tels with writeStringArray.
     */
    @Expose
    public String tel;
    @Expose
    public String address;
    @Expose
    public String traffic;
    @Expose
    public int star;
    @Expose
    public boolean isFavor;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String average;
    @Expose
    public String cityName;
    @Expose
    public String districtName;
    @Expose
    public String regionName;
    @Expose
    public String landmark;
    @Expose
    public String category;
    @Expose
    public int travelNum;
    @Expose
    public String price;
    @Expose
    public boolean hasItem;
    /**
     * referrer holds RecoProductsEntity items, and referrerCount is a separate int. Nothing in
     * this class keeps the count equal to the list size.
     */
    @Expose
    public ArrayList<RecoProductsEntity> referrer;
    @Expose
    public int referrerCount;
    @Expose
    public int followerNum;
    @Expose
    public String openingTime;
    @Expose
    public ShareModel shareModel;
    @Expose
    public String[] tels;
    @Expose
    public ArrayList<String> imageUrls;
    /**
     * recoProducts holds SuggestItemsEntity items rather than RecoProductsEntity, so the
     * constructor rebuilds it with SuggestItemsEntity.CREATOR.
     */
    @Expose
    public ArrayList<SuggestItemsEntity> recoProducts;
    @Expose
    public ArrayList<String> recomReason;
    @Expose
    public ArrayList<String> recomDishes;
    @Expose
    public ArrayList<TipsEntity> tips;
    @Expose
    public ArrayList<FacilityGroupsEntity> hotelFacilityGroups;

    public static final Creator<ShopDetailBean> CREATOR = new Creator<ShopDetailBean>() {
        @Override
        public ShopDetailBean createFromParcel(Parcel in) {
            return new ShopDetailBean(in);
        }

        @Override
        public ShopDetailBean[] newArray(int size) {
            return new ShopDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(branchName);
        dest.writeString(shopType);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(imageUrl);
        dest.writeString(introduction);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(traffic);
        dest.writeInt(star);
        // Each boolean goes out as byte 1 or 0 and comes back as true for any nonzero byte.
        // isFavor and hasFollowed sit here, and hasItem follows price.
        dest.writeByte(isFavor ? (byte) 1 : (byte) 0);
        dest.writeByte(hasFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(average);
        dest.writeString(cityName);
        dest.writeString(districtName);
        dest.writeString(regionName);
        dest.writeString(landmark);
        dest.writeString(category);
        dest.writeInt(travelNum);
        dest.writeString(price);
        dest.writeByte((byte) (hasItem ? 1 : 0));
        // A null list is written as length -1, and createTypedArrayList returns null for it, so
        // missing lists stay null after a round trip.
        dest.writeTypedList(referrer);
        dest.writeInt(referrerCount);
        dest.writeInt(followerNum);
        dest.writeString(openingTime);
        // writeParcelable records the object's class name before its contents, and writes a null
        // marker for a null shareModel, so the reader can either rebuild the object or restore
        // null.
        dest.writeParcelable(shareModel, 0);
        dest.writeStringArray(tels);
        dest.writeStringList(imageUrls);
        dest.writeTypedList(recoProducts);
        dest.writeStringList(recomReason);
        dest.writeStringList(recomDishes);
        dest.writeTypedList(tips);
        dest.writeTypedList(hotelFacilityGroups);
    }

    protected ShopDetailBean(Parcel in) {
        shopId = in.readString();
        shopName = in.readString();
        branchName = in.readString();
        shopType = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        imageUrl = in.readString();
        introduction = in.readString();
        tel = in.readString();
        address = in.readString();
        traffic = in.readString();
        star = in.readInt();
        isFavor = in.readByte() != 0;
        hasFollowed = in.readByte() != 0;
        average = in.readString();
        cityName = in.readString();
        districtName = in.readString();
        regionName = in.readString();
        landmark = in.readString();
        category = in.readString();
        travelNum = in.readInt();
        price = in.readString();
        hasItem = in.readByte() != 0;
        referrer = in.createTypedArrayList(RecoProductsEntity.CREATOR);
        referrerCount = in.readInt();
        followerNum = in.readInt();
        openingTime = in.readString();
        // The class loader that loaded ShareModel is passed so that the class name recorded in the
        // Parcel can be resolved.
        shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        tels = in.createStringArray();
        imageUrls = in.createStringArrayList();
        recoProducts = in.createTypedArrayList(SuggestItemsEntity.CREATOR);
        recomReason = in.createStringArrayList();
        recomDishes = in.createStringArrayList();
        tips = in.createTypedArrayList(TipsEntity.CREATOR);
        hotelFacilityGroups = in.createTypedArrayList(FacilityGroupsEntity.CREATOR);
    }

    public ShopDetailBean() {
    }
}
