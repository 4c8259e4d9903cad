/*
 * Models the home page payload: search hot word and guide link, colour settings, an event with
 * main, face and float images, ads, navbar entries, top entries and a main section. Colours are
 * kept as text and not parsed here. MainInfoDTO is flat, with its product cards in itemList as
 * HomeMainItemBean, each of which derives its own list view type.
 */
package com.telnetor.android.ui.index.bean;

import java.util.HashMap;
import java.util.List;

public class HomeIndexBean {

    public String hotWord;
    public String searchGuideUrl;
    public String locationRemindImg;
    public HomeBgColorDTODTO bgColorInfo;
    public HomeEventDTODTO eventInfo;
    public HomeIndexAdsBean adsInfo;

    public List<HomeNavbarBean> navbarInfo;
    public List<IndexTopCentralEntity> advInfo;
    public MainInfoDTO mainInfo;

    /**
     * Each value is stored as received; nothing here checks that it is a valid colour.
     */
    public static class HomeBgColorDTODTO {
        public String navbarBgColor;
        public String selTextColor;
        public String unselTextColor;
        public String selLineColor;
        public String activityBgBeginColor;
        public String activityBgEndColor;
        public String searchBgColor;
        public String statusBarStyle;
    }

    public static class HomeEventDTODTO {
        public String id;
        public String mainUrl;
        public String mainImg;
        /**
         * Image sizes as ints, 0 when the JSON omits them.
         */
        public int mainImgWidth;
        public int mainImgHeight;
        public String faceUrl;
        public String faceImg;
        public String floatUrl;
        public String floatImg;
        public int floatCloseButton;
        public int type;
        public boolean adFlag;
    }


    public static class MainInfoDTO {
        public String title;
        public String titleImg;
        public String titleImage;
        public String moreText;
        public String moreIcon;
        public String moreUrl;
        public String topCornerTagText;
        public String topCornerTagIcon;
        public String topCornerBgColor;
        public String videoUrl;
        public String bgImg;
        public String bottomTitle;
        public String bottomImg;
        public List<BrandInfoListDTO> brandInfoList;
        public List<HomeMainItemBean> itemList;
        /**
         * Values are untyped; with Gson's default handling a JSON number here becomes a Double, so
         * 5 reads back as 5.0.
         */
        public HashMap<String, Object> saInfo;
        public String url;
        public String titleIcon;
        public String subTitle;
        public int type;
        /**
         * 栏目主题图，主题有值时需使用主题图将原来背景图覆盖
         */
        public String themeImg;

    }

    public static class BrandInfoListDTO {

        public String brandName;
        public String brandLogo;

        @Override
        public String toString() {
            return "BrandInfoListDTO{" +
                    "brandName='" + brandName + '\'' +
                    '}';
        }
    }

}
