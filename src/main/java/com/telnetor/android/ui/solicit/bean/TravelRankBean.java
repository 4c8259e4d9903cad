/*
 * Holds rank display data (name, button label, icon, link) for Gson and Parcel, writing and
 * reading four strings in the same order.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TravelRankBean implements Parcelable {
    
    @Expose
    public String rankName;
    
    @Expose
    public String btnName;
    
    @Expose
    public String icon;
    
    @Expose
    public String url;
    
    /**
     * Reads rankName, btnName, icon, url, matching writeToParcel.
     */
    public TravelRankBean(Parcel in) {
        rankName = in.readString();
        btnName = in.readString();
        icon = in.readString();
        url = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rankName);
        dest.writeString(btnName);
        dest.writeString(icon);
        dest.writeString(url);
    }
    
    public static final Creator<TravelRankBean> CREATOR = new Creator<TravelRankBean>() {
        @Override
        public TravelRankBean createFromParcel(Parcel in) {
            return new TravelRankBean(in);
        }
        
        @Override
        public TravelRankBean[] newArray(int size) {
            return new TravelRankBean[size];
        }
    };
}
