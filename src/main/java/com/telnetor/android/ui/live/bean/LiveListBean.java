/*
 * Describes one entry in the live list: room IDs, status, video timing, several playback and jump
 * URLs, and anchor and featured-item data. Identity rests on distinctId alone, so equals and
 * hashCode let lists and sets match entries by that key.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;
import java.util.Objects;

public class LiveListBean {
    public String cover;
    public String title;
    public String liveId;
    public String roomId;
    public int status;
    public int videoOffset;
    public int videoDuration;
    public String flvPullUrl;
    public String liveUrl; // 跳转url
    public String preVideoUrl; //YY预告回放  用于YY直播列表
    public String appointVideoUrl; // 预约回放，预约直播间时用到
    public String appointNo; // 用于直播间跳转之后校验直播间在哪里
    public String url; // 商品列表跳转url


    public String prePullUrl;

    public String statusDesc;

    public boolean subscribed;

    public String distinctId;
    public String viewer;
    public String viewerNum;
    public List<String> tags;
    public AnchorBean anchor;
    public ItemBean item;

    public long appointStartDate;

    public static class AnchorBean {
        public String icon;
        public String name;
        public String userId;
    }

    public static class ItemBean {
        public String cover;
        public String title;
        public String url;
        public String subTitle;
        public String imageUrl;
        public String marketPrice;
        public String salePrice;
        public String rebate;
        public String tag;
        public int itemNum;
    }

    /**
     * position starts at -1, a value no list index can take, and holds it until something assigns
     * the field.
     */
    public int position = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiveListBean bean = (LiveListBean) o;
        // An entry whose distinctId is null never equals another instance, even one that also has
        // null. It still equals itself through the identity check above.
        if (bean.distinctId == null) {
            return false;
        }
        return Objects.equals(distinctId, bean.distinctId);
    }

    @Override
    public int hashCode() {
        // Uses only distinctId, matching equals. Entries with a null distinctId all share one hash
        // but never equal one another.
        return Objects.hash(distinctId);
    }
}
