/*
 * Holds a search description keyword and the H5 page URL it links to.
 */
package com.telnetor.android.ui.discover.search.bean;

import com.google.gson.annotations.Expose;

/**
 * 类描述：搜索描述关键字实体类
 */
public class WordDesEntity {
    @Expose
    public String word;//搜索描述关键字
    @Expose
    public String url;//搜索词推荐跳转h5地址
}
