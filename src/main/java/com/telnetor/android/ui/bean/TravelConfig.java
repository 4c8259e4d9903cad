/*
 * App-wide settings read by Gson: the city, default destination, message interval, start page,
 * theme and audio, app theme, URL maps, UGC guidance, share card, login switches, mourning icon
 * switch, proxy switches and message guide data. Nested types group the smaller blocks.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.ui.index.bean.AppThemeBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.Map;

public class TravelConfig {

    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String cityEnName;
    //默认目的地
    @Expose
    public String homeDestination;
    //推送云信的间隔时间
    @Expose
    public int msgInterval;
    @Expose
    public AdsPageBean startPage;
    @Expose
    public ThemeConfig theme;

    @Expose
    public ThemeConfig audio;

    @Expose
    public AppThemeBean appTheme;

    public ContentProgressEntity contentProgress;

    @Expose
    public Map<String, String> h5Url;

    @Expose
    public Map<String, String> liveProtocol;

    @Expose
    public UgcGuidanceBean ugcGuidance;

    @Expose
    public CardDefaultBean card; //分享卡片配置


    @Expose
    public String uk;

    @Expose
    public DefendSwitchEntity defendSwitch;

    @Expose
    public String enableKeyLogin;

    @Expose
    public boolean homePageMournSwitch; //首页服丧icon开关

    @Expose
    public AppProxy appProxy;

    /**
     * Kept as a raw JsonObject, so its keys are not checked here and readers must pick out fields
     * themselves.
     */
    @Expose
    public JsonObject messageGuideConfig;//消息页消息导航栏

    public static class ContentProgressEntity {
        public int words;//文字认识
        public int imgNum;//几张图片
        public int videoTime;//秒
    }

    public static class DefendSwitchEntity {

        /**
         * Y:密码登陆  N.验证码登陆
         */
        @Expose
        public boolean passwordLogin;

        /**
         * Y:注册时不用密码登陆  N.注册使用密码登陆
         */
        @Expose
        public boolean registerSms;

        /**
         * Y:验证码可点击  N.不可点击
         */
        @Expose
        public boolean loginSms;

    }


    /**
     * A non-static inner class, like CardDefaultBean, so each instance is tied to an enclosing
     * TravelConfig, unlike the static nested types above.
     */
    public class AppProxy {
        /**
         * The JSON key is switch, which is a Java keyword, so the field needs another name.
         */
        @Expose
        @SerializedName("switch")
        public String webSwitch;
        @Expose
        public String imgSwitch;
        @Expose
        public String webpMapping;
        @Expose
        public String resSwitch;
    }


    public class CardDefaultBean {
        @Expose
        public String activityUrl;
        @Expose
        public String buttonUrl;
        @Expose
        public String cardImageUrl;
    }
}
