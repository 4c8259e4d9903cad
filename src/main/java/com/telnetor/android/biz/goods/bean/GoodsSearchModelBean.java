package com.telnetor.android.biz.goods.bean;

/** A goods search reply: the recommended keywords and the page of found goods. */
public class GoodsSearchModelBean {

    public GoodsSearchTagModelBean tagModule;

    public GoodsSearchRecordModuleBean recordModule;
}
