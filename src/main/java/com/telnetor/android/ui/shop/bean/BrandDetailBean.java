/*
 * Gson target for a brand detail response: the brand header in brandInfo plus its shops, articles,
 * recommended items, a referred shop and share data. Lists absent from the JSON stay null rather
 * than empty, so callers must check them before iterating.
 */
package com.telnetor.android.ui.shop.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.solicit.bean.ReferShopBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailBean {
    @Expose
    public ArrayList<AppointItemShopBean> allShops;
    @Expose
    public List<BrandPlaceBean> articleList;
    @Expose
    public BrandBean brandInfo;
    @Expose
    public List<SuggestItemsEntity> referItems;
    @Expose
    public ReferShopBean referShop;
    @Expose
    public ShareModel shareModel;
}
