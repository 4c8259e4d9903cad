/*
 * Holds one order row in a mixed feed list, reported as row type 6. It carries status, city,
 * images, buttons, order number, counts, links, pay amount, tags and the bought SKUs. Orders
 * compare equal by orderNo alone, so a refreshed copy with the same orderNo equals the old one.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserPmOrderEntity extends IndexRecommendItemBean {

    @Expose
    public int pmOrderStatus;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String id;
    @Expose
    public String showImageUrl;
    @Expose
    public String type;
    @Expose
    public List<String> images;
    @Expose
    public ArrayList<ButtonBean> btns;
    @Expose
    public String orderNo;
    @Expose
    public int buyCount;
    @Expose
    public String image;
    @Expose
    public String travelId;
    /**
     * This String itemType is separate from getItemType, which always returns 6.
     */
    @Expose
    public String itemType;
    @Expose
    public List<String> infoList;
    @Expose
    public String userId;
    @Expose
    public String shopType;
    @Expose
    public String orderDetailUrl;
    @Expose
    public String payAmount;

    @Expose
    public String formatOrderNo;


    @Expose
    public String bizStatusDesc;
    public BottomBarDTO bottomBar;

    public static class BottomBarDTO {
        @Expose
        public String text;
    }

    @Expose
    public List<String> tags;
    @Expose
    public List<SkusDTO> skus;

    @Override
    public int getItemType() {
        return 6;
    }

    public static class SkusDTO {
        @Expose
        public String itemSkuCode;
        @Expose
        @SerializedName("buyCount")
        public int buyCountX;
        @Expose
        public String itemSkuName;
        @Expose
        public String payableAmount;
        @Expose
        public String payableSingleAmount;

    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null orderNo. This matches equals, which treats two null
        // orderNo values as equal.
        return Objects.hashCode(orderNo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // With instanceof, a subclass can equal a UserPmOrderEntity that has the same orderNo, and
        // a null argument returns false.
        if (!(obj instanceof UserPmOrderEntity)) return false;
        UserPmOrderEntity member = (UserPmOrderEntity) obj;
        return Objects.equals(orderNo, member.orderNo);

    }
}
