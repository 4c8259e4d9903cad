/*
 * Models a travel post: author, timing, title, share data, places, recommendations and rank, for
 * Gson and Parcel. A single writeToParcel call writes the whole tree, since places carry replies
 * and image infos, and the matching constructor rebuilds it through the nested CREATORs.
 * singleTrack is neither exposed nor parceled and starts at -1.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Description:随地详情
 */

public class SolicitTravelBean implements Parcelable, BaseMultiItem {
    
    /**
     * Default -1. It is not written to the Parcel, so an instance rebuilt from a Parcel starts at
     * -1 again.
     */
    public int singleTrack = -1;
    @Expose
    public String id;
    @Expose
    public AuthorBean author;
    @Expose
    public String releaseTime;
    @Expose
    public String travelTitle;
    @Expose
    public String url;
    @Expose
    public int placeCount;
    @Expose
    public ShareModel shareModel;
    @Expose
    public int mediaType;
    @Expose
    public String authorName;
    @Expose
    public String travelType;
    @Expose
    public List<SolicitPlaceBean> places;
    @Expose
    public List<TravelRecommendBean> referSuggests;
    @Expose
    public TravelRankBean rank;
    @Expose
    public boolean isEssential;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes 14 values. The Parcel constructor reads them back in the same order, so a new field
     * needs a matching position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.releaseTime);
        dest.writeString(this.travelTitle);
        dest.writeString(this.url);
        dest.writeInt(this.placeCount);
        dest.writeParcelable(this.shareModel, flags);
        dest.writeInt(this.mediaType);
        dest.writeString(this.authorName);
        dest.writeString(this.travelType);
        // Each place writes its full nested content here, so everything after it depends on the
        // whole list decoding correctly.
        dest.writeTypedList(this.places);
        dest.writeTypedList(this.referSuggests);
        dest.writeParcelable(this.rank, flags);
        dest.writeByte(this.isEssential ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads author, shareModel and rank through their class loaders, and places and referSuggests
     * through their CREATORs.
     */
    public SolicitTravelBean(Parcel in) {
        this.id = in.readString();
        this.author = in.readParcelable(AuthorBean.class.getClassLoader());
        this.releaseTime = in.readString();
        this.travelTitle = in.readString();
        this.url = in.readString();
        this.placeCount = in.readInt();
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        this.mediaType = in.readInt();
        this.authorName = in.readString();
        this.travelType = in.readString();
        this.places = in.createTypedArrayList(SolicitPlaceBean.CREATOR);
        this.referSuggests = in.createTypedArrayList(TravelRecommendBean.CREATOR);
        this.rank = in.readParcelable(TravelRankBean.class.getClassLoader());
        this.isEssential = in.readByte() != 0;
    }
    
    public static final Parcelable.Creator<SolicitTravelBean> CREATOR = new Parcelable.Creator<SolicitTravelBean>() {
        @Override
        public SolicitTravelBean createFromParcel(Parcel source) {
            return new SolicitTravelBean(source);
        }
        
        @Override
        public SolicitTravelBean[] newArray(int size) {
            return new SolicitTravelBean[size];
        }
    };
    
    /**
     * Constant 1, the same code a ReferShopBean reports.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
