package com.telnetor.android.ui.bean;

/**
 * 抽奖中 特殊商品 实体
 */
public class LotteryProduct {
    // 	商品跳转链接
    public String url;
    // 商品图片
    public String imageUrl;
    // 商品标题
    public String title;
    // 商品价格
    public String marketPrice;
    // 商品按钮
    public String button;
    // 商品id
    public String lotteryId;
}
