/*
 * Order confirmation data: a phone number, a price, an initial buy count and the amounts, all as
 * strings, plus a top block with an image and a title.
 */
package com.telnetor.android.ui.bean;

public class OrderConfirm {
    public String phone;
    public String price;
    public String initBuyCount;
    public String payAmount;
    public String payAbleAmount;
    public TopVODTO topVO;

    public static class TopVODTO {
        public String imageUrl;
        public String title;
    }
}
