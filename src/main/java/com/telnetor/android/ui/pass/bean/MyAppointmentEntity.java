/*
 * Holds one appointment record in a mixed feed list and reports row type 6. Two records count as
 * the same when itemId and gmtCreated match, whatever the other fields hold.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Objects;

public class MyAppointmentEntity extends IndexRecommendItemBean {
    @Expose
    public String  itemId;
    @Expose
    public String  num;
    @Expose
    public String  sourceNo;
    @Expose
    public String  orderNo;
    @Expose
    public String  itemTitle;
    @Expose
    public String  gmtCreated;
    @Expose
    public String  nickname;
    @Expose
    public List<PassAppointItemBean> details;
    @Override
    public int getItemType() {
        return 6;
    }

    /**
     * Hashes exactly the two fields that equals compares, so equal records land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(itemId, gmtCreated);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because getClass is used rather than instanceof, a subclass instance never equals a
        // plain MyAppointmentEntity.
        if (obj == null || getClass() != obj.getClass()) return false;
        MyAppointmentEntity other = (MyAppointmentEntity) obj;
        // Objects.equals treats two nulls as equal, so two records that both lack itemId and
        // gmtCreated compare equal.
        return Objects.equals(itemId, other.itemId) && Objects.equals(gmtCreated, other.gmtCreated);
    }
}
