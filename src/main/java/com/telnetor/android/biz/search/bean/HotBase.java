package com.telnetor.android.biz.search.bean;

/** A hot search word. */
public class HotBase {
}
