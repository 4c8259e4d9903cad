package com.telnetor.android.biz.search.bean;

/** The common type of the search screen's rows. */
public class BaseBean {
}
