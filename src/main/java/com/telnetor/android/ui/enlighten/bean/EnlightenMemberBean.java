/*
 * Aggregates a member page: the member card, free and advertised album groups, suppliers, age
 * brackets, tags, category albums, records, banners, ad tags, a charge prompt and share data.
 * ChargeTipsEntity is static nested, so it can exist without an enclosing EnlightenMemberBean.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenMemberBean {

    @Expose
    public EnlightenMemberEntity member;

    @Expose
    public EnlightenAlbumsEntity freeAlbums;
    @Expose
    public EnlightenSuppliersEntity adSuppliers;
    @Expose
    public List<EnlightenAgesEntity> ages;
    @Expose
    public List<String> tags;
    @Expose
    public String recordImageUrl;
    @Expose
    public List<CategoryAlbumsEntity> categoryAlbums;
    @Expose
    public List<EnlightenDetailBean> records;
    @Expose
    public List<EnlightenBannersEntity> banners;
    @Expose
    public List<EnlightenAlbumsEntity> adAlbums;

    @Expose
    public List<EnlightenContextTagsEntity> adTags;
    @Expose
    public ChargeTipsEntity chargeTips;
    @Expose
    public String userAlbumUrl;
    @Expose
    public ShareModel shareModel;

    public static class ChargeTipsEntity {
        @Expose
        public String text;
        @Expose
        public String button;
        @Expose
        public String url;
    }
}
