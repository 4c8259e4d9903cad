/*
 * Groups the widget blocks of a profile screen; badge and exchange share the UserWidgetbadgeEntity
 * shape, and each block is null when its key is absent.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetBean {

    @Expose
    public UserExperienceEntity experience;
    @Expose
    public UserWidgetEnlightenEntity enlighten;
    @Expose
    public UserWidgetInviteEntity invite;
    @Expose
    public UserWidgetPassCard passcard;
    @Expose
    public UserWidgetbadgeEntity badge;
    @Expose
    public UserWidgetbadgeEntity exchange;
    @Expose
    public UserPartnerEntity partner;
    @Expose
    public UserWidgetJifenEntity jifen;

}
