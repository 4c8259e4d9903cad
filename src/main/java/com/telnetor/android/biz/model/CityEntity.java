/*
 * Describes one city in a city list: cid, cname, pinyin and alpha come from JSON through @Expose
 * and are carried in a Parcel, while isLocation, letter and firstLetter are set in memory. Only
 * the four exposed strings are parceled, in the order cid, cname, pinyin, alpha, so a copy rebuilt
 * from a Parcel has isLocation false and letter and firstLetter null. clone gives a shallow
 * field-by-field copy.
 */
package com.telnetor.android.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 城市列表实体类
 */
public class CityEntity implements Parcelable ,Cloneable {
    @Expose
    public String cid;
    @Expose
    public String cname;
    @Expose
    public String pinyin;
    @Expose
    public String alpha;

    public boolean isLocation=false;
    public String letter;
    public String firstLetter;

    public CityEntity() {
    }

    /**
     * Works because the class implements Cloneable; without it super.clone would throw
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "CityEntity{" +
                "cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", alpha='" + alpha + '\'' +
                ", letter='" + letter + '\'' +
                '}';
    }

    private CityEntity(Parcel in) {
        cid = in.readString();
        cname = in.readString();
        pinyin = in.readString();
        alpha = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(cname);
        dest.writeString(pinyin);
        dest.writeString(alpha);
    }

    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel in) {
            return new CityEntity(in);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
