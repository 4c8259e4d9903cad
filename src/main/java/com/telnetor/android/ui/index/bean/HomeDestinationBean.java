/*
 * Extends the recommend bean with a tag filter and a date filter.
 */
package com.telnetor.android.ui.index.bean;

public class HomeDestinationBean extends HomeRecemmendBean {

    public HomeNearFilterItemBean tagFilter;
    public HomeNearFilterItemBean dateFilter;

}
