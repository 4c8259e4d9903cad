/*
 * Describes one child in a list used when adding a parent receipt: birth date, sex, ids, name,
 * logo, member type, age text and card name, plus flags for whether the child may be chosen or
 * edited. Gson fills it from JSON. It crosses Android components as a Parcelable, and
 * writeToParcel and the Parcel constructor walk the same sequence of fields.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: ChildBean
 * @Description: 添加家长回执-宝宝列表中
 */
public class ChildBean implements Parcelable {

    @Expose
    public String bornDate;
    @Expose
    public String sex;
    @Expose
    public String id;
    @Expose
    public String userId;
    @Expose
    public String name;
    @Expose
    public String logo;
    @Expose
    public String memberType;
    @Expose
    public String ageInfo;
    @Expose
    public boolean choosable;
    @Expose
    public String note;
    /** true可编辑 */
    @Expose
    public boolean editable=true;
    /**
     * 会员卡名称
     */
    @Expose
    public String cardName;
    @Expose
    public String sexStr;

    /**
     * Keeps editable at its initial value of true. A rebuild from a parcel takes editable from the
     * stored byte instead.
     */
    public ChildBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bornDate);
        dest.writeString(this.sex);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.memberType);
        dest.writeString(this.ageInfo);
        // Each boolean is written as a single byte, 1 for true and 0 for false, matching the
        // reader's comparison against 0.
        dest.writeByte(this.choosable ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardName);
    }

    public ChildBean(Parcel in) {
        this.bornDate = in.readString();
        this.sex = in.readString();
        this.id = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.memberType = in.readString();
        this.ageInfo = in.readString();
        // Any nonzero byte reads as true. A choosable written as 1 comes back true, and one
        // written as 0 comes back false.
        this.choosable = in.readByte() != 0;
        this.note = in.readString();
        this.editable = in.readByte() != 0;
        this.cardName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChildBean> CREATOR = new Parcelable.Creator<ChildBean>() {
        @Override
        public ChildBean createFromParcel(Parcel source) {
            return new ChildBean(source);
        }

        @Override
        public ChildBean[] newArray(int size) {
            return new ChildBean[size];
        }
    };
}
