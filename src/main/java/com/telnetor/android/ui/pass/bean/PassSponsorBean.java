/*
 * Holds a sponsor profile shown as one row: title, portrait, id, travel, fan and sold counts, a
 * homepage link, a description and a nickname. Any missing count reads as 0.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class PassSponsorBean extends BaseBean {
    @Expose
    public String title;
    @Expose
    public String portrait;
    @Expose
    public String id;
    @Expose
    public int travelCount;
    @Expose
    public int fans;
    @Expose
    public int soldAmount;
    @Expose
    public String sponsorHomepageUrl;
    @Expose
    public String desc;
    @Expose
    public String nickName;

    @Override
    public int getViewType() {
        return 1;
    }
}
