/*
 * Gson target for the whole shop detail response: address, hours, location, brand, mall, rankings,
 * tips, buttons and several recommendation lists. When Gson excludes unannotated fields, only the
 * @Expose fields are mapped. Absent keys leave objects and lists null and numbers 0.
 */
package com.telnetor.android.ui.shop.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.travels.bean.BdtEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopDetailBean {
    /**
     * Because it is static, Gson neither reads nor writes this constant, so it is not part of the
     * response.
     */
    public static final String TYPE_ACTIVITY = "activity";
    @Expose
    public String address;
    @Expose
    public String average;
    @Expose
    public BdtEntity bdtEntranceEntity;// 到这去实体类
    @Expose
    public BrandBean brandInfo;
    @Expose
    public String brandTag;
    @Expose
    public String cityName;
    @Expose
    public String distance;
    @Expose
    public int followerNum;
    @Expose
    public boolean hasFollowed;
    @Expose
    public List<HotTravelBean> hotTravels;
    @Expose
    public String imageUrl;
    @Expose
    public String introduction;
    /**
     * Missing coordinates come back as 0.0 rather than null, so an absent location cannot be told
     * apart from a real 0.0.
     */
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public String openingTime;
    @Expose
    public String packInfo;
    @Expose
    public String price;
    @Expose
    public List<ShopRankBean> ranks;
    @Expose
    public ArrayList<SuggestItemsEntity> recommendItems;
    /**
     * Maps a JSON object with integer values, so {"a": 3} becomes the entry a → 3. A non-integer
     * value makes parsing fail.
     */
    @Expose
    public HashMap<String, Integer> referTags;
    @Expose
    public ArrayList<RecoProductsEntity> referrer;
    @Expose
    public ArrayList<DiscoverResultEntity> referTravels;
    @Expose
    public String referTitle;
    @Expose
    public String restTime;
    @Expose
    public ShareModel shareModel;
    @Expose
    public List<ShopBtnBean> shopBtns;
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public List<String> shopTags;
    /**
     * Parsing accepts either "shopType" or "type", but serialized output always uses "shopType".
     */
    @Expose
    @SerializedName(value = "shopType", alternate = "type")
    public String shopType;
    @Expose
    public ShopMallBean shoppingMall;
    @Expose
    public int star;
    @Expose
    public String tel;
    @Expose
    public ArrayList<TipsEntity> tips;
    @Expose
    public String title;
    @Expose
    public String traffic;
    @Expose
    public int travelNum;

    /**
     * 本地变量，不参与解析
     */
    public boolean actShop;
}
