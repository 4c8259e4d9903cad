package com.telnetor.android.biz.bean;

import com.telnetor.android.util.ServerConfig;

/**
 * desc: 服务器地址类
 */
public class ServerBean {
    /**
     * Pairs a ServerConfig.Environment value with a title for that server address.
     */
    public ServerConfig.Environment type;
    public String title;
}
