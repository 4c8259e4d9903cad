/*
 * Gson model for the bekka index page. The top level holds the city, share data, ads, columns, the
 * membership flag, the entry block, broadcasts, a no-member block, ranks and tags, and the nested
 * classes describe each block. Ads and column items both reuse SuggestItemsEntity, and each column
 * may carry its own nowCity next to the page-level one.
 */
package com.telnetor.android.ui.club.bean;

import com.telnetor.android.ui.bean.CityEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BekkaIndexBean {
    @Expose
    public ButtonEntity button;
    @Expose
    public CityEntity nowCity;
    @Expose
    public ShareModel shareModel;
    @Expose
    public List<SuggestItemsEntity> ads;
    @Expose
    public List<ColumnsEntity> columns;
    /**
     * A primitive boolean, so an absent isMember reads false rather than null.
     */
    @Expose
    public boolean isMember;
    @Expose
    public BekkaEntryEntity bekkaEntry;
    @Expose
    public List<BroadcastEntity> broadcast;
    @Expose
    public NoMemberBean noMember;
    @Expose
    public RanksEntity ranks;
    @Expose
    public List<TagsEntity> tags;

    /**
     * Each tag is a plain key and value pair of strings.
     */
    public static class TagsEntity {
        @Expose
        public String key;
        @Expose
        public String value;
    }

    public static class ButtonEntity {
        @Expose
        public String buttonText;
        @Expose
        public String buttonUrl;
        @Expose
        public String buttonTipsIcon;
    }

    /**
     * A page column. It carries a title, a more link, items and banners, an optional own city and
     * a footer.
     */
    public static class ColumnsEntity {
        @Expose
        public String backgroundImageUrl;
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String more;
        @Expose
        public String moreUrl;
        @Expose
        public String icon;
        @Expose
        public String column;
        /**
         * cityType is a primitive int that reads 0 when absent, while showType stays the raw
         * string.
         */
        @Expose
        public int cityType;
        @Expose
        public String showType;
        @Expose
        public List<SuggestItemsEntity> items;
        @Expose
        public List<SuggestItemsEntity> banners;
        @Expose
        public CityEntity nowCity;
        @Expose
        public String linkUrl;
        @Expose
        public Bottom bottom;
    }

    /**
     * Column footer: a notice plus a link URL and its label text.
     */
    public class Bottom {
        @Expose
        public String notice;
        @Expose
        public String linkUrl;
        @Expose
        public String linkText;
    }

    /**
     * Entry block: one card plus two lists, privileges and channels, that share PrivilegesEntity.
     */
    public static class BekkaEntryEntity {
        @Expose
        public CardEntity card;
        @Expose
        public List<PrivilegesEntity> privileges;
        @Expose
        public List<PrivilegesEntity> channels;

    }

    public static class PrivilegesEntity {
        @Expose
        public String icon;
        @Expose
        public String label;
        @Expose
        public String title;
        @Expose
        public String url;
        /**
         * orderNo reads 0 when absent; nothing in this class sorts by it.
         */
        @Expose
        public int orderNo;
    }

    /**
     * Entry card: a type string, a single button with its URL, a card image, further buttons and
     * the member cards.
     */
    public static class CardEntity {
        @Expose
        public String type;
        @Expose
        public String button;
        @Expose
        public String buttonUrl;
        @Expose
        public String cardImageUrl;
        @Expose
        public List<ButtonsEntity> buttons;
        @Expose
        public List<MemberCardsEntity> memberCards;
    }

    public static class ButtonsEntity {
        @Expose
        public String name;
        @Expose
        public String url;
        @Expose
        public String backImageUrl;
    }

    public static class MemberCardsEntity {
        @Expose
        public String url;
        @Expose
        public String nickName;
        @Expose
        public String backImageUrl;
        /**
         * hasIdCardAuth reads false when absent; idCardAuthUrl sits beside it.
         */
        @Expose
        public boolean hasIdCardAuth;
        @Expose
        public String idCardAuthUrl;
    }

    /**
     * The same logo and content shape as BargainFreeBroadcastBean, declared separately here.
     */
    public static class BroadcastEntity {
        @Expose
        public String logo;
        @Expose
        public String content;
    }

    /**
     * Rank block: a title and its items, each with an icon, a logo, a name, a description and a
     * link.
     */
    public static class RanksEntity {
        @Expose
        public String title;
        @Expose
        public List<RankItemsEntity> rankItems;

    }

    public static class RankItemsEntity {
        @Expose
        public String rankIcon;
        @Expose
        public String logo;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public String url;
    }
}
