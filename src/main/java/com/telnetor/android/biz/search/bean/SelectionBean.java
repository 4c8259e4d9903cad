package com.telnetor.android.biz.search.bean;

/** One entry of a search result's selection block. */
public class SelectionBean {
}
