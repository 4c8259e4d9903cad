/*
 * Models one product in a live room's list and implements BaseMultiItem, so a list can pick a
 * layout for each entry through getItemType. Identity comes from itemCode plus itemSkuId, which
 * both equals and hashCode use. Lists and sets therefore treat two beans with those same values as
 * one product, whatever their other fields hold. The expand flag feeds the layout choice, so
 * toggling it changes the type an entry reports.
 */
package com.telnetor.android.ui.live.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LiveItemBean implements BaseMultiItem {
    public String itemCode;
    @Expose
    public String itemSkuId;
    public String basePrice;
    public String marketPrice;
    public String salePrice;
    public String title;
    public String tag;
    public String cover;
    public String url;
    @Expose
    @SerializedName("main")
    public boolean isMain;
    public boolean isHot;

    public int inventory;
    public TagModeBean itemDetailTag;
    public String payUrl;
    public String statusIcon;
    public boolean isSelected;// 主播是否选中的扫货单商品
    public String appointId;
    public String backIcon;
    public String wxSalePrice;
    public String wxMarketPrice;


    public String cityId;
    public String showNum;
    public String itemType;

    public int status;
    public String grouponNum;
    public String discountPrice; // 折扣价（例如6.5折）
    public int itemNum; // 在哪些轮次推过
    public String detailUrl;
    public int saleCount;
    public String hotTipUrl;
    public long buyingEndTime;
    public int recomType;
    public String explainIconUrl;
    public String liveVideoUrl;
    public boolean exhaust;

    public boolean choice;


    public String rebate;
    public String promotionTag;

    public String subTitle;
    public ShareModel shareModel;
    public int orderNum;
    public String smallSizePrice;
    public String diffPrice;
    public String liveCutItemId; // 如果值不为null说明是直播间活动商品，点击进入活动商品详情页面
    public String couponTag;
    public boolean couponAvailable; //商品是否有可用的优惠券，true表示有，false表示没有。
    public String buttonPopTag;
    public int stickExitTime;
    public String redirect;

    public int progress;
    public String progressText;
    public boolean explaining;
    public String promoPreTag;
    public String promoSufTag;

    public String reviewUrl;
    public String backgroundColor;
    public String buttonUrl;
    public String cardMarketPrice;
    public String cardSalePrice;
    public String cardTitle;
    public String icon;
    public String id;
    public String imageUrl;

    @Override
    public int getItemType() {
        // TextUtils.equals treats a null itemType as unequal to the text, so a null falls through
        // to the expand check. Example: itemType "liveCutItem" gives 1 whatever expand holds; any
        // other value gives 1 when expanded and 2 otherwise.
        if (TextUtils.equals(itemType, "liveCutItem")) {
            return 1;
        }
        return expand ? 1 : 2;
    }

    private int type = 1;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts false, so a new item reports type 2 unless it is a live cut item.
     */
    private boolean expand = false;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveItemBean item = (LiveItemBean) o;
        // Both fields go through TextUtils.equals, which treats two nulls as equal, so two items
        // with null itemCode and null itemSkuId are equal.
        return TextUtils.equals(itemCode, item.itemCode) && TextUtils.equals(itemSkuId, item.itemSkuId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items always share a hash
        // code.
        return Objects.hash(itemCode, itemSkuId);
    }
}
