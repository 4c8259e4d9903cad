/*
 * A ranked list in a UserCollections, together with a separate PartnerRankBean for userRank.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class PartnerRankDataBean {

    @Expose
    public UserCollections<PartnerRankBean> list;
    @Expose
    public PartnerRankBean userRank;

}
