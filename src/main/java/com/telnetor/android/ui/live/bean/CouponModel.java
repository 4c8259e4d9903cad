/*
 * Carries live-room coupon state parsed from JSON by Gson and passes it between Android components
 * as a Parcelable. writeToParcel lays the fields out in a fixed sequence. Both the Parcel
 * constructor (reached through CREATOR) and readFromParcel read them back in that same sequence,
 * so all three must change together. The nullable wrappers hasBuy and stage travel through
 * writeValue/readValue so that null survives, while the primitive booleans are packed as single
 * bytes.
 */
package com.telnetor.android.ui.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：直播间优惠券model
 */
public class CouponModel implements Parcelable {

    public String buttonText;
    public String sharePosterImage;
    public String amount;
    public String maxAmount;
    public String topTitle;
    /**
     * Boxed so an absent JSON value stays null; it is parcelled with writeValue, which records a
     * type tag and allows null.
     */
    public Boolean hasBuy;
    public String shareImage;
    /**
     * Parcelled as a float, unlike newPercent, which is a String further down.
     */
    public float percent;
    public long previousAmount;
    public Integer stage;
    public String subTitle;
    public String shareText;
    public String aboveButtonText;
    public long timestamp;
    /**
     * Gson fills this from the JSON key couponImageList rather than from the field name.
     */
    @SerializedName("couponImageList")
    public List<String> statusIcons;
    /**
     * Filled from the JSON key liveShareModel; parcelled with writeParcelable, so ShareModel must
     * itself be Parcelable.
     */
    @SerializedName("liveShareModel")
    public ShareModel shareModel;
    public String confirmOrderUrl;
    public String couponRuleUrl;
    public String newPercent;
    /**
     * Written with writeList and read back with readArrayList using the Integer class loader.
     */
    public List<Integer> couponImageSizeList;
    public int liveStatus;
    public boolean couponAvailable;
    public boolean previousHasBuy;
    public String liveId;

    @Override
    public String toString() {
        return "CouponModel{" +
                "buttonText='" + buttonText + '\'' +
                ", sharePosterImage='" + sharePosterImage + '\'' +
                ", amount='" + amount + '\'' +
                ", maxAmount='" + maxAmount + '\'' +
                ", topTitle='" + topTitle + '\'' +
                ", hasBuy=" + hasBuy +
                ", shareImage='" + shareImage + '\'' +
                ", percent=" + percent +
                ", previousAmount=" + previousAmount +
                ", stage=" + stage +
                ", subTitle='" + subTitle + '\'' +
                ", shareText='" + shareText + '\'' +
                ", aboveButtonText='" + aboveButtonText + '\'' +
                ", timestamp=" + timestamp +
                ", statusIcons=" + statusIcons +
                ", shareModel=" + shareModel +
                ", confirmOrderUrl='" + confirmOrderUrl + '\'' +
                ", couponRuleUrl='" + couponRuleUrl + '\'' +
                ", liveStatus=" + liveStatus +
                ", couponAvailable=" + couponAvailable +
                ", previousHasBuy=" + previousHasBuy +
                '}';
    }

    /**
     * Android uses this creator to rebuild instances; createFromParcel hands the Parcel to the
     * Parcel constructor, so that constructor's read order is the one that counts when
     * unparcelling.
     */
    public static final Parcelable.Creator<CouponModel> CREATOR = new Parcelable.Creator<CouponModel>() {
        public CouponModel createFromParcel(Parcel source) {
            return new CouponModel(source);
        }

        // Supplies a typed array of the requested length for bulk unparcelling; every slot starts
        // null.
        public CouponModel[] newArray(int size) {
            return new CouponModel[size];
        }
    };

    /**
     * Refills an existing instance in the same sequence as the Parcel constructor; the Parcel must
     * be positioned at data written by writeToParcel, or values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.buttonText = source.readString();
        this.sharePosterImage = source.readString();
        this.amount = source.readString();
        this.maxAmount = source.readString();
        this.topTitle = source.readString();
        this.hasBuy = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.shareImage = source.readString();
        this.percent = source.readFloat();
        this.previousAmount = source.readLong();
        this.stage = (Integer) source.readValue(Integer.class.getClassLoader());
        this.subTitle = source.readString();
        this.shareText = source.readString();
        this.aboveButtonText = source.readString();
        this.timestamp = source.readLong();
        this.statusIcons = source.createStringArrayList();
        this.shareModel = source.readParcelable(ShareModel.class.getClassLoader());
        this.confirmOrderUrl = source.readString();
        this.couponRuleUrl = source.readString();
        this.liveStatus = source.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written for couponAvailable and
        // previousHasBuy.
        this.couponAvailable = source.readByte() != 0;
        this.previousHasBuy = source.readByte() != 0;
        this.liveId = source.readString();
        this.newPercent = source.readString();
        this.couponImageSizeList = source.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Lets callers create an empty model; fields keep Java defaults (null, 0, false) until
     * assigned.
     */
    public CouponModel() {
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout: each write has a matching read at the same position in the Parcel
     * constructor and in readFromParcel, e.g. hasBuy is the sixth item in all three.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonText);
        dest.writeString(this.sharePosterImage);
        dest.writeString(this.amount);
        dest.writeString(this.maxAmount);
        dest.writeString(this.topTitle);
        dest.writeValue(this.hasBuy);
        dest.writeString(this.shareImage);
        dest.writeFloat(this.percent);
        dest.writeLong(this.previousAmount);
        dest.writeValue(this.stage);
        dest.writeString(this.subTitle);
        dest.writeString(this.shareText);
        dest.writeString(this.aboveButtonText);
        dest.writeLong(this.timestamp);
        dest.writeStringList(this.statusIcons);
        dest.writeParcelable(this.shareModel, flags);
        dest.writeString(this.confirmOrderUrl);
        dest.writeString(this.couponRuleUrl);
        dest.writeInt(this.liveStatus);
        // Packs the flag into one byte: true as 1, false as 0.
        dest.writeByte(this.couponAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previousHasBuy ? (byte) 1 : (byte) 0);
        // liveId is followed by newPercent and couponImageSizeList. New fields go at the end in all three methods.
        dest.writeString(this.liveId);
        dest.writeString(this.newPercent);
        dest.writeList(this.couponImageSizeList);
    }

    /**
     * Reached through CREATOR.createFromParcel; reads fields in writeToParcel's order, matching
     * readFromParcel step for step.
     */
    public CouponModel(Parcel in) {
        this.buttonText = in.readString();
        this.sharePosterImage = in.readString();
        this.amount = in.readString();
        this.maxAmount = in.readString();
        this.topTitle = in.readString();
        this.hasBuy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.shareImage = in.readString();
        this.percent = in.readFloat();
        this.previousAmount = in.readLong();
        this.stage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subTitle = in.readString();
        this.shareText = in.readString();
        this.aboveButtonText = in.readString();
        this.timestamp = in.readLong();
        // Rebuilds the list written by writeStringList; a null list written there comes back as
        // null.
        this.statusIcons = in.createStringArrayList();
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        this.confirmOrderUrl = in.readString();
        this.couponRuleUrl = in.readString();
        this.liveStatus = in.readInt();
        this.couponAvailable = in.readByte() != 0;
        this.previousHasBuy = in.readByte() != 0;
        this.liveId = in.readString();
        this.newPercent = in.readString();
        this.couponImageSizeList = in.readArrayList(Integer.class.getClassLoader());
    }
}
