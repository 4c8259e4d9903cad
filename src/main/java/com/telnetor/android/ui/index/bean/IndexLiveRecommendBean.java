/*
 * A live content card whose equality rests only on distinctId; its status, anchor and video
 * details sit in BizInfoEntity.
 */
package com.telnetor.android.ui.index.bean;

import java.util.Objects;

public class IndexLiveRecommendBean {
    public String baseColor;
    public String contentType;
    public int imageHeight;
    public int imageWidth;
    public String imageType;
    public String url;
    public String imageUrl;
    public String contentId;
    public String viewType;
    public int position = -1;

    public BizInfoEntity bizInfo;

    public String distinctId;


    /**
     * Equal only when both hold the same non-null distinctId: "x" against "x" is equal whatever
     * else differs, while two different objects with null ids are not, though one object always
     * equals itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IndexLiveRecommendBean that = (IndexLiveRecommendBean) o;
        if (that.distinctId == null) {
            return false;
        }
        return Objects.equals(distinctId, that.distinctId);
    }

    /**
     * Hashes distinctId alone, matching equals, so equal beans land in the same hash set bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(distinctId);
    }

    /**
     * An inner class, not static, so building one in code needs an enclosing
     * IndexLiveRecommendBean.
     */
    public class BizInfoEntity {
        public String title;
        public Anchor anchor;
        public int status;
        public String statusDesc;
        public long appointStartDate;
        public boolean subscribed;
        public String viewer;
        public String viewerNum;
        public String liveUrl;
        public String prePullUrl;
        public String liveId;

        public int videoDuration;
        public int videoOffset;
        public String preVideoUrl;
        public String appointVideoUrl;
        public String appointNo;
        public String cover;


    }

    public class Anchor {
        public String name;
        public String icon;
    }

}
