/*
 * Models one floor of a promotion page and turns its type string into a numeric list view type.
 * The TYPE_ strings and ITEM_TYPE_ ints are the two sides of that mapping, joined in getItemType.
 * The class is Serializable, and its floorItemList elements, FloorProductBean, are Serializable
 * too, which Java serialization of the list needs.
 */
package com.telnetor.android.ui.index.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;

import java.io.Serializable;
import java.util.List;

public class FloorBean implements Serializable, BaseMultiItem {

    /**
     * 1.券商品团购 type=groupon 2.直播现场 type=live 3.分享红包 type=shareAward 4.自定义 type=custom
     */

    public static final String TYPE_GROUPON = "groupon";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_SHAREAWARD = "shareAward";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_FREE = "lottery";
    public static final String TYPE_CUTITEM = "cutItem";
    public static final String TYPE_LUCKYBAG = "luckyBag";
    public static final String TODAY_HOT = "todayHot";

    /**
     * View type ids returned by getItemType; 4 is also the fallback for an empty or unknown type.
     */
    public static final int ITEM_TYPE_GROUPON = 1;
    public static final int ITEM_TYPE_LIVE = 2;
    public static final int ITEM_TYPE_SHAREAWARD = 3;
    public static final int ITEM_TYPE_CUSTOM = 4;
    public static final int ITEM_TYPE_LOTTERY = 5;
    public static final int ITEM_TYPE_CUTITEM = 6;
    public static final int ITEM_TYPE_TODAYHOT = 7;
    public static final int ITEM_TYPE_LUCKYBAG = 8;

    /**
     * type : 当前楼层标识
     * unionType：实际类型
     * tagImage : 标签图片
     * tag : 标签
     * beginTime : 开始时间
     * stage : 活动阶段
     * stageDesc : 阶段描述
     * typeDesc : 活动类型
     * floorItemList : 商品列表
     * imageUrl : 图片地址
     * liveIcon : 直播icon地址
     * iconUrl : 图标Url地址
     * linkUrl : 链接地址
     * position : 楼层顺序
     */
    public String type;
    /**
     * Not consulted by getItemType; only type picks the view.
     */
    public String unionType;
    public String tagImage;
    public String tag;

    public String beginTime;
    public int stage;
    public String stageDesc;
    public String typeDesc;
    public List<FloorProductBean> floorItemList;
    public String imageUrl;
    public String liveIcon;
    public String iconUrl;
    public String linkUrl;
    /**
     * Also decides the view type of todayHot floors.
     */
    public int position;
    public int size;
    public long endSellTime;

    @Override
    public int getItemType() {
        // A null or empty type skips the switch, which would throw on null, and ends at custom.
        if (!TextUtils.isEmpty(type)) {
            // A string switch compares with equals, so matching is case-sensitive: "Live" falls to
            // default and gives 4.
            switch (type) {
                case TYPE_GROUPON:
                    return ITEM_TYPE_GROUPON;
                case TYPE_LIVE:
                    return ITEM_TYPE_LIVE;
                case TYPE_SHAREAWARD:
                    return ITEM_TYPE_SHAREAWARD;
                case TYPE_FREE:
                    return ITEM_TYPE_LOTTERY;
                case TYPE_CUTITEM:
                    return ITEM_TYPE_CUTITEM;
                case TYPE_LUCKYBAG:
                    return ITEM_TYPE_LUCKYBAG;
                case TODAY_HOT:
                    // Only the first floor turns todayHot into the groupon layout: position 0
                    // gives 1, position 3 gives 7.
                    return position == 0 ? ITEM_TYPE_GROUPON : ITEM_TYPE_TODAYHOT;
                case TYPE_CUSTOM:
                // The custom string and any unrecognised string both give 4.
                default:
                    return ITEM_TYPE_CUSTOM;
            }
        }
        return ITEM_TYPE_CUSTOM;
    }
}
