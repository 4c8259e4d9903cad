/*
 * Pairs a title with a ServerManager.ServerType. Only tips carries @Expose, so a Gson instance
 * that maps only exposed fields reads just tips.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

import com.telnetor.android.util.ServerManager;

/**
 * @ClassName: ServerBean
 * @Description: 接口泛化
 */
public class ServerBean {

    public String title;
    public ServerManager.ServerType type;
    @Expose
    public String tips;
}
