package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassProductBean {


    @Expose
    public ClubButton button;
    @Expose
    public String promptContent;
    @Expose
    public String promptBtn;
    @Expose
    public String promptTile;
    @Expose
    public String itemTitle;
    /**
     * itemShop holds a single shop while allShops holds a list, and either can be null on its own.
     */
    @Expose
    public AppointItemShopBean itemShop;
    @Expose
    public String title;
    @Expose
    public ArrayList<AppointItemShopBean> allShops;
    public TagModeBean tagModel;
    /**
     * Gson fills Object-typed map values with maps, lists, strings, booleans or Double, so a JSON
     * 3 arrives as 3.0. Under Expose-only parsing the whole map stays null.
     */
    public HashMap<String, Object> saInfo;
    @Expose
    public PassSponsorBean pcrdItemSponsor;
    @Expose
    public List<ClubAppointSkuBean> appointSkus;
    /**
     * content and pcardItemContentDetail share the PcardHtmlBean type, so both use the same title,
     * description, tips, table and description-block layout.
     */
    @Expose
    public PcardHtmlBean content;
    @Expose
    public PcardShopBean pcardItemShop;
    @Expose
    public PcardHtmlBean pcardItemContentDetail;
    @Expose
    public ClubTravelEntity authorTravel;
    @Expose
    public ShareModel shareModel;
    @Expose
    public List<PromoBannerBean> promoBanner;
    @Expose
    public ClubBannerEntity clubBanner;
    @Expose
    public PassKefuBean keFu;
    @Expose
    public PassRecommendAuthorBean itemTravel;
    /**
     * This is a plain int, so a missing value reads as 0.
     */
    @Expose
    public int itemRelType;
    @Expose
    public ArrayList<PassDetailGuideBean> itemDetailGuide;
    @Expose
    public ClubSkuEntity itemSkus;
    /**
     * recommendItems and recommend share the SuggestItemsEntity type but are filled from separate
     * JSON keys.
     */
    @Expose
    public ArrayList<SuggestItemsEntity> recommendItems;
    @Expose
    public ArrayList<SuggestItemsEntity> recommend;
    @Expose
    public UserCollections<DiscoverResultEntity> recommendTravels;
    @Expose
    public ArrayList<ClubFunctionBean> functionBtns;
    @Expose
    public String tag;
    @Expose
    public String mainImage;
    public AlienProviderSourceModelDTO alienProviderSourceModel;

    public static class AlienProviderSourceModelDTO {
        public String headImage;
        public String desc;
        public String topTip;
        public String itemId;
        public String sourceName;

    }

    public static class ClubTravelEntity {
        @Expose
        public ShowMoreTravelEntity showMoreTravel;
        @Expose
        public String title;
        /**
         * total is a separate count from the travels list, so nothing ties it to travels.size().
         */
        @Expose
        public int total;
        @Expose
        public List<IndexRecommendItemBean> travels;
        @Expose
        public String url;

    }

    public static class ShowMoreTravelEntity {
        @Expose
        public String content;
        @Expose
        public String url;
        @Expose
        public int orderNo;

    }


    public static class ClubSkuEntity {
        @Expose
        public String title;
        @Expose
        public String coinUrl;
        @Expose
        public String coinText;
        /**
         * Uses the same ClubAppointSkuBean type as the top-level appointSkus list.
         */
        @Expose
        public List<ClubAppointSkuBean> skuList;
    }

    public static class ClubBannerEntity {
        @Expose
        public String icon;
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String linkText;
        @Expose
        public String linkUrl;
    }


}
