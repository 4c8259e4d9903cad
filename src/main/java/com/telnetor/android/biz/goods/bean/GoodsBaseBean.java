package com.telnetor.android.biz.goods.bean;

/**
 * Common base of the goods beans (DescBean, GoodsBean, GoodsHotBean); they add their own fields.
 */
public class GoodsBaseBean {
}
