/*
 * One entry in an interest list as Gson reads it: brand, tips, tag, image, title, link, type,
 * address, an integer travel count, a pass card id and an action button.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.event.bean.EventBtnEntity;
import com.google.gson.annotations.Expose;

public class InterestListEntity {

    @Expose
    public String brandName;
    @Expose
    public String tips;
    @Expose
    public String tag;
    @Expose
    public String mainImage;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String type;
    @Expose
    public String address;
    @Expose
    public int travelnum;
    @Expose
    public String passcardId;

    @Expose
    public EventBtnEntity btn;


}
