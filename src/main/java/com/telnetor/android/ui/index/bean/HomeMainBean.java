/*
 * Models a newer home page payload: hot word, ads, navbar entries, event images, a main section
 * and colour settings. The main section splits into a left block with video and images and a list
 * of right-hand cards. Each RightInfoDTO picks its list view type from which detail object is
 * present, checked in a fixed order, and falls back to its own type field when none is.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.view.text.config.TagConfig;

import java.util.List;

// 新首页模型
public class HomeMainBean {

    /**
     * 搜索热词
     */
    public String hotWord;
    /**
     * 广告
     */
    public AdsInfoDTO adsInfo;
    /**
     * 导航
     */
    public List<NavbarInfoDTO> navbarInfo;
    public EventInfoDTO eventInfo;
    public MainInfoDTO mainInfo;
    /**
     * 颜色配置
     */
    public BgColorInfoDTO bgColorInfo;

    /**
     * Ads share one width and height; unlike HomeIndexAdsBean these entries carry no map.
     */
    public static class AdsInfoDTO {

        public int height;
        public int width;
        public List<AdsDTO> ads;

        public static class AdsDTO {

            public String adsImg;
            public String adsUrl;
        }
    }

    public static class NavbarInfoDTO {

        /**
         * Read as an int, 0 when absent, whereas HomeNavbarBean keeps fontColor as Object.
         */
        public int fontColor;
        public String code;
        public String title;
    }

    public static class EventInfoDTO {

        public String mainUrl;
        public String mainImg;
        public int mainImgWidth;
        public int mainImgHeight;
        public String faceUrl;
        public String faceImg;
        public String floatUrl;
        public String floatImg;
        public int floatCloseButton;
    }

    public static class MainInfoDTO {

        public String title;
        public String titleImg;
        public String moreText;
        public String moreIcon;
        public String moreUrl;
        public int type;
        public LeftInfoDTO leftInfo;
        public List<RightInfoDTO> rightInfo;
        /**
         * 栏目主题图，主题有值时需使用主题图将原来背景图覆盖
         */
        public String themeImg;
        public String titleIcon;

        public static class LeftInfoDTO {

            public String topCornerTagText;
            public String topCornerTagIcon;
            public String topCornerBgColor;
            public String videoUrl;
            public String bgImg;
            public String bottomTitle;
            public String bottomImg;
        }

        /**
         * Implements BaseMultiItem so a mixed list can ask each right-hand card for its view type.
         */
        public static class RightInfoDTO implements BaseMultiItem {

            public int type;
            public ItemInfoDTO itemInfo;
            public LotteryInfoDTO lotteryInfo;
            public CutInfoDTO cutInfo;
            public MemberPrivilegeInfoDTO memberPrivilegeInfo;

            //0元禧，0单采，会员特权
            @Override
            public int getItemType() {
                // The order sets priority: member privilege beats cut, cut beats lottery, lottery
                // beats item. A card with both cutInfo and lotteryInfo gives 2; one with only
                // itemInfo gives 5.
                if (memberPrivilegeInfo != null) {
                    return 8;
                }

                if (cutInfo != null) {
                    return 2;
                }

                if (lotteryInfo != null) {
                    return 1;
                }

                if (itemInfo != null) {
                    return 5;
                }

                // With no detail object present the raw type decides, 0 if the JSON had none.
                return type;
            }

            public static class ItemInfoDTO {

                public String title;
                public String subTitle;
                public String leftImg;
                public String currentPrice;
                public String discountPrice;
                public String originalPrice;
                public String itemTagText;
                public String secondText;
            }

            public static class LotteryInfoDTO {

                public String title;
                public String leftImg;
                /**
                 * Held as an int, while openAwardTimeShowText holds the display form.
                 */
                public int openAwadTime;
                public String openAwardTimeShowText;
                public String thirdLeftText;
                public String thirdRightText;
            }

            public static class CutInfoDTO {

                public String itemTitle;
                public String tagImg;
                public String leftImg;
                public String onlyNumText;
                public String currentPrice;
                public String originalPrice;
                public String onlyNumSpeed;
                public String priceShowText;
                public TagConfig tv1Config;// 底部文案，用tv1显示
            }

            public static class MemberPrivilegeInfoDTO {

                public String title;
                public String subTitle;
                public String leftImg;
                public String thirdLeftText;
                public String thirdRightText;
            }
        }
    }

    /**
     * Same colour keys as HomeIndexBean's colour block minus statusBarStyle, all kept as text.
     */
    public static class BgColorInfoDTO {

        public String navbarBgColor;
        public String selTextColor;
        public String unselTextColor;
        public String selLineColor;
        public String activityBgBeginColor;
        public String activityBgEndColor;
        public String searchBgColor;
    }
}
