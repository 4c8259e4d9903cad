package com.telnetor.android.ui.index.bean;

import java.io.Serializable;

public class FloorProductBean implements Serializable {

    public String unionItemId; //联盟商品标识
    public String imageUrl; //商品主图URL
    public String itemUrl; //专题跳转地址
    public String linkUrl; //联盟商品跳转地址
    public String brandName; //品牌名称
    /**
     * Prices are kept as strings as received, so parse them before doing arithmetic.
     */
    public String marketPrice; //市场价
    public String price; //对外价
    /**
     * Here endSellTime is a String, unlike the long of the same name in FloorBean.
     */
    public String endSellTime; //截单时间
    public String stepTag; //步骤顺序标签
    public String priceTag; //商品标签
    public String bizType; //团购类型
    /**
     * 0-不展示文本标签，1-品牌名上面加上“最热品牌”标签，2-商家头像上加上“正品保障”标签
     */
    public int styleType;
}
