/*
 * Holds a referenced solicitation: ids, title, tag, referrer, image, contributor text, reward
 * flag, remaining time and link. It is parsed by Gson, passed via Parcel, and always reports list
 * item type 2. goodBean is neither exposed nor parceled, so an instance rebuilt from a Parcel has
 * it null.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.google.gson.annotations.Expose;

public class ReferSolicitBean implements BaseMultiItem, Parcelable {
    
    @Expose
    public String solicitId;
    
    @Expose
    public String solicitTitle;
    
    @Expose
    public String tag;
    
    @Expose
    public String referId;
    @Expose
    public String referName;
    
    @Expose
    public String image;
    
    @Expose
    public String contributorText;
    
    @Expose
    public boolean hasReward;
    
    @Expose
    public String remainTime;
    
    @Expose
    public String url;
    /**
     * Set outside JSON parsing and absent from the parcel layout. Copies made through CREATOR
     * start with it null.
     */
    public GoodBean goodBean;
    
    
    /**
     * Reads ten values in the order writeToParcel writes them. hasReward is a single byte between
     * contributorText and remainTime.
     */
    public ReferSolicitBean(Parcel in) {
        solicitId = in.readString();
        solicitTitle = in.readString();
        tag = in.readString();
        referId = in.readString();
        referName = in.readString();
        image = in.readString();
        contributorText = in.readString();
        hasReward = in.readByte() != 0;
        remainTime = in.readString();
        url = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(solicitId);
        dest.writeString(solicitTitle);
        dest.writeString(tag);
        dest.writeString(referId);
        dest.writeString(referName);
        dest.writeString(image);
        dest.writeString(contributorText);
        // The byte 1 or 0 here must stay between contributorText and remainTime, to line up with
        // the constructor.
        dest.writeByte((byte) (hasReward ? 1 : 0));
        dest.writeString(remainTime);
        dest.writeString(url);
    }
    
    public static final Creator<ReferSolicitBean> CREATOR = new Creator<ReferSolicitBean>() {
        @Override
        public ReferSolicitBean createFromParcel(Parcel in) {
            return new ReferSolicitBean(in);
        }
        
        @Override
        public ReferSolicitBean[] newArray(int size) {
            return new ReferSolicitBean[size];
        }
    };
    
    /**
     * Always 2, the same code a TravelRecommendBean reports when its referType is "solicit".
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
