/*
 * Describes one facility by name, title, icon URL and order number, and can be copied through a
 * Parcel or printed with toString. The fields are private and no getters are declared, so toString
 * and the Parcel methods are the only members here that read them.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class FacilitiesEntity implements Parcelable {

    @Expose
    private String name;
    @Expose
    private String title;
    @Expose
    private String iconUrl;
    @Expose
    private int orderNo;

    public static final Creator<FacilitiesEntity> CREATOR = new Creator<FacilitiesEntity>() {
        @Override
        public FacilitiesEntity createFromParcel(Parcel in) {
            return new FacilitiesEntity(in);
        }

        @Override
        public FacilitiesEntity[] newArray(int size) {
            return new FacilitiesEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FacilitiesEntity{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", orderNo=" + orderNo +
                '}';
    }

    /**
     * Writes three strings and then an int. The Parcel constructor must read them back in exactly
     * this order, because a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeInt(orderNo);
    }

    protected FacilitiesEntity(Parcel in) {
        name = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        orderNo = in.readInt();
    }

    public FacilitiesEntity() {
    }


}
