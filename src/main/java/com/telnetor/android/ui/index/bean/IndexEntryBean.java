/*
 * Entry data for the index page read by Gson: a channel, hot word, icons, tags, live entries,
 * central entries, banners, top entries and a top bar. Only the fields marked @Expose are read
 * when Gson is set to skip unexposed fields.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexEntryBean {

    @Expose
    public ChannelEntity thirdChannel;
    @Expose
    public String hotWord;
    @Expose
    public String hintIcon;
    @Expose
    public String essentialLiveIcon;
    @Expose
    public List<TagsEntity> tags;
    @Expose
    public List<EssentialLivesEntity> essentialLives;
    @Expose
    public List<FloorBean> centralEntries;
    /**
     * Gson fills this field from either a banners or a capsuleBanners key, and writes it back
     * under banners.
     */
    @Expose
    @SerializedName(value = "banners", alternate = "capsuleBanners")
    public List<IndexTopCentralEntity> banners;
    @Expose
    public List<IndexTopCentralEntity> topBanners;

    @Expose
    public List<IndexTopCentralEntity> topEntries;


    public TopBarBean topBar;


    /**
     * Prints tags, hotWord and hintIcon only; each tag prints through TagsEntity.toString.
     */
    @Override
    public String toString() {
        return "IndexEntryBean{" +
                "tags=" + tags +
                ", hotWord='" + hotWord + '\'' +
                ", hintIcon='" + hintIcon + '\'' +
                '}';
    }

    public static class ChannelEntity {

        @Expose
        public String type;
    }

    public static class TagsEntity {

        @Expose
        public String viewType;
        @Expose
        public String tag;
        /**
         * Starts at -1 when the JSON has no value for it; no method here sets it.
         */
        public int position = -1;

        @Override
        public String toString() {
            return "TagsEntity{" +
                    "viewType='" + viewType + '\'' +
                    ", tag='" + tag + '\'' +
                    ", position=" + position +
                    '}';
        }
    }
}
