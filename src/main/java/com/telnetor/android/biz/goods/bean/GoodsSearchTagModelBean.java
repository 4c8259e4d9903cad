package com.telnetor.android.biz.goods.bean;

import com.telnetor.android.biz.search.bean.DescBean;

import java.util.ArrayList;

/** The recommended keywords above the goods search results: a title and its keywords. */
public class GoodsSearchTagModelBean {

    public String title;

    public ArrayList<DescBean> result;
}
