/*
 * Pairs one album with its places, held as a UserCollections of IndexRecommendItemBean, both
 * filled by Gson.
 */
package com.telnetor.android.ui.album.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class AlbumDetailBean {
    @Expose
    public AlbumBean album;
    @Expose
    public UserCollections<IndexRecommendItemBean> places;
}
