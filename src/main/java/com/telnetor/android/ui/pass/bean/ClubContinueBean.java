/*
 * Gson-mapped data for a follow-on club screen: banner, card and time fields, recommended stores,
 * store info, two ButtonBean actions and a list of suggested items.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ClubContinueBean {
    @Expose
    public String title;
    @Expose
    public String bannerUrl;
    @Expose
    public String bannerImage;
    @Expose
    public String cardNo;
    @Expose
    public String verifyTime;
    @Expose
    public String appointTime;
    /**
     * recommend holds ClubStoreBean entries, while recommendItems holds SuggestItemsEntity; they
     * are two separate lists in the JSON.
     */
    @Expose
    public ArrayList<ClubStoreBean> recommend;
    @Expose
    public String image;
    @Expose
    public String url;
    @Expose
    public String storeName;
    @Expose
    public String quantityTilte;
    @Expose
    public ButtonBean btn;
    @Expose
    public ButtonBean saveBtn;
    @Expose
    public List<SuggestItemsEntity> recommendItems;
}
