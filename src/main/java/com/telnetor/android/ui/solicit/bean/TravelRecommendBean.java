/*
 * Models one recommendation card, with titles, location names, counts as strings, images, link,
 * author, reward icon and contributor icons. Its list item type comes from referType. Fifteen
 * values go to the Parcel and return in the same order. trackPv is neither exposed nor parceled.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Description:随地推荐的分类
 */

public class TravelRecommendBean implements BaseMultiItem, Parcelable {
    
    /**
     * Stays out of both JSON and Parcel. It is false on every new or unparceled instance.
     */
    public boolean trackPv = false;
    
    @Expose
    public String title;
    
    @Expose
    public String subTitle;
    
    @Expose
    public String locationName;
    
    @Expose
    public String enLocationName;
    
    /**
     * viewCount and likeCount are held as strings and parceled with writeString, not as ints.
     */
    @Expose
    public String viewCount;
    
    @Expose
    public String likeCount;
    
    @Expose
    public String icon;
    
    @Expose
    public String imageUrl;
    
    @Expose
    public String url;
    
    @Expose
    public String referType;
    
    @Expose
    public String contributorText;
    
    @Expose
    public String authorName;
    
    @Expose
    public String authorIcon;
    
    @Expose
    public String rewardIcon;
    
    @Expose
    public List<String> contributorIcons;
    
    /**
     * Must match writeToParcel order: thirteen strings, then referType's neighbours, then the
     * contributor icon list last.
     */
    public TravelRecommendBean(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        locationName = in.readString();
        enLocationName = in.readString();
        viewCount = in.readString();
        likeCount = in.readString();
        icon = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        referType = in.readString();
        contributorText = in.readString();
        authorName = in.readString();
        authorIcon = in.readString();
        rewardIcon = in.readString();
        contributorIcons = in.createStringArrayList();
    }
    
    /**
     * TextUtils.equals compares null safely. A null or unknown referType matches no branch and
     * falls to 1, the same code as "rank". For example, "travel" maps to 3, "solicit" to 2, and
     * "Rank" with a capital R to 1 through the default branch, because the comparison is
     * case-sensitive.
     */
    @Override
    public int getItemType() {
        
        if (TextUtils.equals("rank", referType)) {
            return 1;
        } else if (TextUtils.equals("solicit", referType)) {
            return 2;
        } else if (TextUtils.equals("travel", referType)) {
            return 3;
        } else {
            return 1;
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(locationName);
        dest.writeString(enLocationName);
        dest.writeString(viewCount);
        dest.writeString(likeCount);
        dest.writeString(icon);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(referType);
        dest.writeString(contributorText);
        dest.writeString(authorName);
        dest.writeString(authorIcon);
        dest.writeString(rewardIcon);
        // Written last. The constructor reads it last with createStringArrayList.
        dest.writeStringList(contributorIcons);
    }
    
    public static final Creator<TravelRecommendBean> CREATOR = new Creator<TravelRecommendBean>() {
        @Override
        public TravelRecommendBean createFromParcel(Parcel in) {
            return new TravelRecommendBean(in);
        }
        
        @Override
        public TravelRecommendBean[] newArray(int size) {
            return new TravelRecommendBean[size];
        }
    };
}
