/*
 * Gson model of an appointment reply, holding a numeric code, a message, a url and a verifyNo.
 */
package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

public class AppointBean {

    /**
     * code : 1
     * message : "预约成功！"
     * url : http://www.baidu.com
     * verifyNo :
     */
    @Expose
    public int code;
    @Expose
    public String message;
    @Expose
    public String url;
    @Expose
    public String verifyNo;

}
