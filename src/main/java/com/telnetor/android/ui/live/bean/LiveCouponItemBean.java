package com.telnetor.android.ui.live.bean;

public class LiveCouponItemBean {

    /**
     * title : 满0.00元可用
     * worth : 0
     * couponRule :
     * couponScope :
     * couponIcon :
     * desc : null
     */

    public String title;
    /**
     * An int, yet the sample sends "0". Gson accepts numeric strings and throws on other text.
     */
    public int worth;
    public String couponRule;
    public String couponScope;
    public String couponIcon;
    public String desc;

}
