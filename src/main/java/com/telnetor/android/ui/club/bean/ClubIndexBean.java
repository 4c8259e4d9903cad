/*
 * Holds the VIP index reply as plain public fields: isVip plus one model per page section, with
 * nested classes describing each section. Club99Activity receives it from the vipIndex request,
 * reads isVip, and turns it back into JSON for the fragment it shows. Several nested types are
 * shared across sections, so changing one changes every section that uses it. Unlike the bekka
 * beans, no field carries @Expose.
 */
package com.telnetor.android.ui.club.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class ClubIndexBean {

    /**
     * A boxed Boolean, so it can be null when the reply omits it. Club99Activity reads it for the
     * page-view event and for the fragment choice.
     */
    public Boolean isVip;
    public ShareModel vipShareModel;
    public VipInviteModelEntity vipInviteModel;
    public VipAssetsModelEntity vipAssetsModel;
    public VipRightsModelEntity vipRightsModel;
    /**
     * vipProductFreeModel and vipProductFreeModelTop share one type and so one field layout.
     */
    public VipProductFreeModelEntity vipProductFreeModel;
    public VipProductFreeModelEntity vipProductFreeModelTop;
    public VipProductGroupModelEntity vipProductGroupModel;
    public VipProductExchangeModelEntity vipProductExchangeModel;
    public String groupItemCode;
    /**
     * groupItemCode is text, while grouponItemId is a boxed Integer that stays null when absent.
     */
    public Integer grouponItemId;
    /**
     * The exchange model and this List variant share VipProductExchangeModelEntity.
     */
    public VipProductExchangeModelEntity vipProductExchangeModelList;
    public VipRightsMoreModelEntity vipRightsMoreModel;
    /**
     * Reuses the details class nested in VipRightsModelEntity directly, without the
     * vipRightsDetailModel wrapper.
     */
    public VipRightsModelEntity.VipRightsDetailModelEntity moreService;
    public VipUserDetailModelEntity vipUserDetailModel;
    /**
     * The renew and promotion sections share VipPromotionModelEntity: a rule button, an image and
     * a button.
     */
    public VipPromotionModelEntity vipRenewModel;
    public VipPromotionModelEntity vipPromotionModel;
    public VipTicketGrabModelDTO vipTicketGrabModel;
    public VipVideoModelDTO vipVideoModel;
    public VipUnionPrivilegeAreaModelEntity vipUnionPrivilegeAreaModel;
    public String vipServiceAgreementUrl;
    /**
     * The same ButtonsEntity also backs VipUnionPrivilegeAreaModelEntity.button.
     */
    public List<ButtonsEntity> buttons;
    public String vipCardGiftTitle;

    /**
     * An image URL paired with a windowUrl; it is the item type of imgAndWindowUrl in
     * VipRightsMoreModelEntity's rights details.
     */
    public static class VipImageModelEntity {
        public String imgUrl;
        public String windowUrl;

    }

    public static class RuleButtonEntity {

        public String text;

        public String url;

    }

    /**
     * Boxed sizes and offsets for ButtonEntity. Any of the four may be null, so check each one
     * before unboxing.
     */
    public static class ConstraintsEntity {

        public Integer width;

        public Integer height;

        public Integer right;

        public Integer bottom;

    }

    public static class ButtonEntity {

        public String text;

        public String url;

        public ConstraintsEntity constraints;

    }

    /**
     * Shared by VipPromotionModelEntity and VipRightsDetailModelEntity; width and height are boxed
     * and may be null.
     */
    public static class ImageEntity {

        public String imageUrl;

        public Integer width;

        public Integer height;

    }

    public static class VipPromotionModelEntity {


        public RuleButtonEntity ruleButton;

        public ImageEntity image;

        public ButtonEntity button;
    }

    public static class VipTicketGrabModelDTO {
        public String title;
        public String titleDesc;
        public String subtitle;
        public String subtitleIcon;
        public String tagTitle;
        /**
         * Object fields such as welfareMImg keep whatever JSON value arrives, which Gson maps to a
         * string, number, list or map.
         */
        public Object welfareMImg;
        public String anchor;
        public String url;
        /**
         * Reuses the group model's item type, so these items also carry viewType and report it
         * through getItemType.
         */
        public List<VipProductGroupModelEntity.ExchangeListEntity> exchangeList;
        public String moreShellsDesc;
        public String moreShellsUrl;
        /**
         * A primitive int here, so it reads 0 when absent, while the exchange model's giveCoinNum
         * is a boxed Integer that reads null.
         */
        public int giveCoinNum;
    }

    public static class VipVideoModelDTO {
        public String title;
        public int width;
        public int height;
        public String subtitleIcon;
        public String url;
        public String imgUrl;
    }

    public static class VipUnionPrivilegeAreaModelEntity {
        public ButtonsEntity button;
        public String subTitle;
        public String title;
        public String bgImg;
        public String welfareMImg;
        public List<String> cardIconList;
        /**
         * cardIconList holds only icon URLs, while cardList holds full entries whose int price
         * reads 0 when absent.
         */
        public List<CardListDTO> cardList;
    }

    public static class CardListDTO {
        public String title;
        public String subTitle;
        public int price;
        public String icon;
        public String bgImg;
        public String label;
    }

    public static class VipRightsMoreModelEntity {

        public String title;

        public Object subTitle;

        public Object subTitleUrl;

        public Object topImg;

        public List<RightsDetailEntity> rightsDetail;

        /**
         * Not the same as the class of this name in VipRightsDetailModelEntity: this one adds
         * width, height and imgAndWindowUrl, and has no savings.
         */
        public static class RightsDetailEntity {

            public String title;

            public String icon;

            public String subTitle;

            public String windowUri;

            public String anchor;

            public int width;

            /**
             * width is an int but height is a float.
             */
            public float height;

            public List<VipImageModelEntity> imgAndWindowUrl;

        }
    }

    public static class VipRightsModelEntity {

        /**
         * The rights section wraps its content in one details object, and the top-level
         * moreService uses the same details type.
         */
        public VipRightsDetailModelEntity vipRightsDetailModel;

        public static class VipRightsDetailModelEntity {

            public String title;

            public String titleUrl;

            public String subTitle;

            public String subTitleUrl;

            public String topImg;

            /**
             * A primitive boolean, so it reads false when absent.
             */
            public boolean navbarLight;

            public ImageEntity image;

            public String discountButtontImg;

            public String discountListImg;

            public RuleButtonEntity ruleButton;

            public ButtonEntity button;

            public List<RightsDetailEntity> rightsDetail;

            public String anchor;
            public static class RightsDetailEntity {

                public String title;

                public String icon;

                public String subTitle;

                public String windowUri;

                /**
                 * Typed Object, so the raw JSON value is kept whatever its type.
                 */
                public Object savings;

                public String anchor;

            }

        }
    }

    public static class VipProductGroupModelEntity {
        public String title;
        public String titleDesc;
        public String subtitle;
        public String subtitleIcon;
        public String anchor;
        public String url;
        public List<ExchangeListEntity> exchangeList;

        /**
         * getItemType returns viewType, which starts at 1 for each new item and changes through
         * setViewType or the public field.
         */
        public static class ExchangeListEntity implements BaseMultiItem{

            public Integer type;

            public String title;

            public Object subtitle;

            public String imgUrl;

            public String url;

            /**
             * price is a Double here but a String in the other two exchange item classes, so each
             * section reads the price with a different type.
             */
            public Double price;

            public String priceDesc;

            public String marketPriceDesc;

            public String marketPrice;

            public String discount;

            public Object distance;
            public String buttonImg;
            public int viewType = 1;

            @Override
            public int getItemType() {
                return viewType;
            }

            public void setViewType(int viewType) {
                this.viewType = viewType;
            }
        }


    }

    public static class VipProductExchangeModelEntity {

        public String title;

        public String subtitle;

        public String subtitleIcon;

        public String anchor;

        public Integer giveCoinNum;

        public String moreShellsDesc;

        public String moreShellsUrl;

        public String url;

        public String welfareMImg;

        public String welfareM;

        public String tagTitle;

        public List<ExchangeListEntity> exchangeList;

        /**
         * Exchange item with coin cost, tag, stock and validity fields. It is a separate class
         * from the other two ExchangeListEntity classes despite the shared name.
         */
        public static class ExchangeListEntity {

            public Integer type;

            public String title;

            public String subtitle;

            public String imgUrl;

            public String url;

            public String discount;

            public String price;

            public String priceDesc;

            public Integer tagCode;

            public String tagDesc;

            public String costCoin;

            public Object marketPrice;

            public String marketPriceDesc;

            public String distance;

            /**
             * surplusNum, gmtModified and suitableDays are boxed and stay null when absent.
             */
            public Integer surplusNum;

            public Long gmtModified;

            public Integer suitableDays;

        }
    }

    public static class VipProductFreeModelEntity {
        public String title;
        public String subtitle;
        public String subtitleIcon;
        public String anchor;
        public String url;
        /**
         * Declared as ArrayList rather than List, unlike the other sections' item lists.
         */
        public ArrayList<ExchangeListEntity> exchangeList;

        public static class ExchangeListEntity {
            public Integer type;
            public String title;
            public String subtitle;
            public String imgUrl;
            public String url;
            public String price;
            public String discount;
            public String priceDesc;
            public Integer tagCode;
            public String tagDesc;
            public String distance;
            public String marketPrice;
            public String marketPriceDesc;
        }
    }

    /**
     * Button descriptor with status and style codes. openType, icon and toastTitle are typed
     * Object and keep the raw JSON value.
     */
    public static class ButtonsEntity {
        public String title;
        public String subTitle;
        public String tip;
        public String url;
        public Object openType;
        public Object icon;
        public Object toastTitle;
        /**
         * The three codes are boxed, so they are null when absent or null rather than 0.
         */
        public Integer btnStatus;
        public Integer buttonType;
        public Integer buttonStyleType;
        /**
         * A boxed Boolean that may be null.
         */
        public Boolean loginRequired;
    }


    public static class VipAssetsModelEntity {

        public String title;

        public String subtitle;

        public String topImg;

        public String welfareM;

        public String welfareMImg;

        /**
         * Typed Object here, unlike the String url used by the other sections.
         */
        public Object url;

        public List<VipWelfarePackageModelListEntity> vipWelfarePackageModelList;

        /**
         * Each welfare package has an image, a Double worth with its display text, a boxed status
         * code, a link and a use-limit text.
         */
        public static class VipWelfarePackageModelListEntity {

            public String welfarePackageImg;

            public Double worth;

            public String worthDesc;

            public Integer status;

            public String url;

            public String useLimit;

        }
    }

    /**
     * Invite section: title and content texts, a background image, two button labels and the
     * invite link.
     */
    public static class VipInviteModelEntity {

        public String title;

        public String subContent;

        public String content;

        public String bgImage;

        public String inviteButtonName;

        public String inviteDetailButtonName;

        public String inviteUrl;
    }

    /**
     * User header: logo, name, images, coin link and count, rights link and expiry date.
     * clubCoinNum and expireDate are kept as strings.
     */
    public static class VipUserDetailModelEntity {

        public String userLogo;

        public String userName;

        public String rightImg;

        public String vipIcon;

        public String myCoinUrl;

        public String clubCoinNum;

        public String rightsInstructionUrl;

        public String expireDate;

    }


}
