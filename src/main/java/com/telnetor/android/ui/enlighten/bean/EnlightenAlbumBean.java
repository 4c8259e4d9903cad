/*
 * Groups an album listing: its title, tag names, sort and age options, and a UserCollections
 * wrapper holding EnlightenDetailBean albums.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenAlbumBean {

    @Expose
    public String title;
    @Expose
    public List<String> tags;
    @Expose
    public List<SortTypeEntity> sortTypes;
    @Expose
    public List<EnlightenAgesEntity> ages;
    @Expose
    public UserCollections<EnlightenDetailBean> albums;
}
