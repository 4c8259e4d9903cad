/*
 * Holds the detail data for a live cut item: price strings, timing, shop lists, purchase notes,
 * buttons and share data, grouped into nested DTO classes. The class has only public fields and no
 * behaviour, so whatever fills it sets every value. Parts of the payload with no fixed shape are
 * kept as Object and wildcard List fields. Several nested types share one shape (the three shop
 * types, and the combo and row types under different parents), but each is a separate class, so a
 * value of one cannot be assigned to a field typed as another.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.pass.bean.TagModeBean;

import java.util.List;

public class LiveCutDetailBean {
    /**
     * Nothing in this class constrains the fields typed as Object, so readers must check the
     * runtime type before casting.
     */
    public Object cityName;
    public Object gzh;
    public List<String> referImages;
    public List<String> refererLogos;
    public int refererCount;
    public String referTitle;
    public TagModeBean tagModel;
    public CurrentShopDTO currentShop;
    public List<ItemShopModelsDTO> itemShopModels;
    /**
     * The wildcard element type means elements can only be read back as Object.
     */
    public List<?> notices;
    public List<ButtonsDTO> buttons;
    public int itemSpuId;
    public String itemCode;
    public Object recommendIcon;
    public String shopName;
    public String shopId;
    public Object storeId;
    public Object shopIds;
    public List<AllShopsDTO> allShops;
    /**
     * Prices are strings, so arithmetic needs parsing first, and a missing price stays null rather
     * than zero.
     */
    public String currentPrice;
    public String title;
    /**
     * endTime and buyingEndTime are longs while receptionEndTime is a String, so the three cannot
     * be compared without converting one form.
     */
    public long endTime;
    public List<ImagesDTO> images;
    public PurchaseNoteDTO purchaseNote;
    public ContentModelDTO contentModel;
    public String remark;
    public Object itemTravelUrl;
    public List<CombosDTO> combos;
    public String quality;
    public String itemSourceType;
    public ShareModel shareModel;
    public String cover;
    public String category;
    public int bizType;
    public boolean isNewRecommendItem;
    public Object participatorLogos;
    public String marketPrice;
    public Object skuTitle;
    public List<InstructionsDTO> instructions;
    public String basePrice;
    public int inventory;
    public String rule;
    public PromotionModuleDTO promotionModule;
    public Object randomCode;
    public int itemStatus;
    public int activityStep;

    public long buyingEndTime;
    public Object useDates;
    public Object activityTopText;

    public String receptionEndTime;
    public String comment;
    public boolean hasLogin;
    public Object loginId;
    public String diffPrice;
    public Object currentUserLog;

    // 参团次数
    public String participatCount;
    public String buttonTag; // 小按钮文案
    public String buttonPopTag; // 按钮文案
    public int buttonStatus;
    public Object qrCodeUrl;
    public int listingMode;
    public int marketType;
    public int openExplaining;
    public AppointInfoDTO appointInfo;
    public boolean isAppoint;
    public String storeName;
    /**
     * The outer class name qualifies this field's type, but it names the same nested type declared
     * below.
     */
    public LiveCutDetailBean.RecommendItemRequestInfoDTO recommendItemRequestInfo;
    public String ruleImageUrl;
    public String ruleBannerImageUrl;

    /**
     * Has the same fields as InstructionsDTO, yet the two are distinct types, so code written for
     * one cannot take the other.
     */
    public static class CombosDTO {
        public String title;
        public List<ContentRowsDTO> contentRows;

        /**
         * highLight and point are independent flags, and both stay false when never assigned.
         */
        public static class ContentRowsDTO {
            public String comment;
            public String suffix;
            public boolean highLight;
            public boolean point;
        }
    }

    public static class PromotionModuleDTO {
        public Object liveTag;
        public Object liveUrl;
        public Object liveDesc;
        public int liveStatus;
    }

    /**
     * Matches ItemShopModelsDTO and AllShopsDTO except that mobile is a String here and an Object
     * in those two.
     */
    public static class CurrentShopDTO {
        public String id;
        public String title;
        /**
         * lng and lat default to 0.0 when never assigned, so an unset location reads the same as a
         * real point at zero.
         */
        public double lng;
        public double lat;
        public String imageUrl;
        public String subTitle;
        public String address;
        public String rankTitle;
        public String mobile;
        public String url;
        public Object storeId;
        /**
         * distance is display text and distanceValue is its numeric form; they are set separately
         * and nothing here keeps them in step.
         */
        public String distance;
        public double distanceValue;
    }

    public static class RecommendItemRequestInfoDTO {
        public double itemLat;
        public double itemLng;
        public String itemCityId;
        public String itemId;
        public String itemType;
        public String scene;
        public Object itemShopList;
        public Object removeIds;
    }

    public static class ButtonsDTO {
        public String name;
        public String url;
        public int state;
    }

    /**
     * Its CombosDTO is a different class from the outer LiveCutDetailBean.CombosDTO despite the
     * same simple name. Inside this class the name resolves to the nested one, and its rows carry
     * an order field that the outer rows lack.
     */
    public static class ContentModelDTO {
        public String id;
        public String gmtCreated;
        public String gmtModified;
        public String itemCode;
        public List<CombosDTO> combos;

        public static class CombosDTO {
            public String title;
            /**
             * order is carried with each combo and row, but nothing here sorts by it, so any
             * ordering is up to the reader.
             */
            public int order;
            public List<RowsDTO> rows;

            public static class RowsDTO {
                public String comment;
                public String suffix;
                public int order;
                public boolean highLight;
                public boolean point;
            }
        }
    }

    public static class InstructionsDTO {
        public String title;
        public List<ContentRowsDTO> contentRows;

        public static class ContentRowsDTO {
            public String comment;
            public String suffix;
            public boolean highLight;
            public boolean point;
        }
    }

    public static class ItemShopModelsDTO {
        public String id;
        public String title;
        public double lng;
        public double lat;
        public String imageUrl;
        public String subTitle;
        public String address;
        public String rankTitle;
        public Object mobile;
        public String url;
        public Object storeId;
        public String distance;
        public double distanceValue;
    }

    public static class ImagesDTO {
        public String url;
        public Object authorLogo;
        public Object authorName;
    }

    public static class AllShopsDTO {
        public String id;
        public String title;
        public double lng;
        public double lat;
        public String imageUrl;
        public String subTitle;
        public String address;
        public String rankTitle;
        public Object mobile;
        public String url;
        public Object storeId;
        public String distance;
        public double distanceValue;
    }

    /**
     * Its CombosDTO matches the one under ContentModelDTO except that a row's suffix is typed
     * Object rather than String.
     */
    public static class PurchaseNoteDTO {
        public String itemCode;
        public List<CombosDTO> combos;

        public static class CombosDTO {
            public String title;
            public int order;
            public List<RowsDTO> rows;

            public static class RowsDTO {
                public String comment;
                public Object suffix;
                public int order;
                public boolean highLight;
                public boolean point;
            }
        }
    }

    /**
     * firstAppointDate is kept as a string, not a parsed date.
     */
    public static class AppointInfoDTO {
        public String linkUrl;
        public String firstAppointDate;
        public String linkText;
    }
}
