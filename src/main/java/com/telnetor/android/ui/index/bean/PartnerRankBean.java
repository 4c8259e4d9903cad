/*
 * One rank row, also used as userRank in PartnerRankDataBean; commission and rankNum are strings,
 * and getItemType always returns 5.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class PartnerRankBean implements BaseMultiItem {
    @Expose
    public String userId;
    @Expose
    public String userName;
    @Expose
    public String logo;
    @Expose
    public String commission;
    @Expose
    public String rankNum;
    @Expose
    public String desc;

    @Override
    public int getItemType() {
        return 5;
    }
}
