/*
 * Holds five filter sections, each a HomeNearFilterItemBean; a section missing from the data stays
 * null.
 */
package com.telnetor.android.ui.index.bean;

public class HomeNearFilterBean {

    public HomeNearFilterItemBean cityFilter;
    public HomeNearFilterItemBean dateFilter;
    public HomeNearFilterItemBean regionsFilter;
    public HomeNearFilterItemBean shopCategoryFilter;
    public HomeNearFilterItemBean tagFilter;
}
