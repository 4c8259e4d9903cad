/*
 * Groups navigation-bar settings: favorite button, right option button, share data, a scrolling
 * title, a chat button and a navigation action string, each part a nested Gson model.
 */
package com.telnetor.android.ui.web.bean;

import com.telnetor.android.ui.bean.ShareModelWebBean;
import com.google.gson.annotations.Expose;

public class WebNaviBean {
    @Expose
    public CollectBean favorBtn;
    @Expose
    public String naviAction;
    @Expose
    public WebRightBtnBean rightOptBtn;
    @Expose
    public ShareModelWebBean share;
    @Expose
    public WebtitleBean scrollTitle;
    @Expose
    public KefuEntity kfChatBtn;

}
