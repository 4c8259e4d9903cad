package com.telnetor.android.biz.shop.bean;

/**
 * Base for the shop detail sections. getViewType picks the row layout and returns 0 unless
 * overridden.
 */
public class AddressBaseBean {
    /**
     * 0:商家地址 ;1:推荐理由 ;2:美丽简介 ;3:商家推荐 ;4:牛人小贴士 ;5:设施信息
     */
    public int getViewType() {
        return 0;
    }
}
