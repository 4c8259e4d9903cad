/*
 * Holds one recommended shop with text, an image, a points value and a button; none of its fields
 * is marked @Expose.
 */
package com.telnetor.android.ui.pass.bean;

public class JifenRecommendBean {
   public String shopId;
   public String shopName;
   public String content;
   public String imageUrl;
   public String integral;
   public ButtonBean button;
}
