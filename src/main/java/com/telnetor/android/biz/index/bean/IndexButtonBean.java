/*
 * Describes one button: its number, label, login requirement, display type, action and target
 * path, mostly read from JSON by Gson.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class IndexButtonBean {
    @Expose
    public int index;//按钮编号
    @Expose
    public String text;//按钮文字
    @Expose
    public boolean needLogin;//是否需要登录
    @Expose
    public String buttonType;//按钮显示类型
    @Expose
    public String actionType;//按钮行为
    @Expose
    public String url;//按钮跳转路径
    public String queryId;

    /**
     * Prints only index, text, needLogin and url; buttonType, actionType and queryId do not
     * appear.
     */
    @Override
    public String toString() {
        return "IndexButtonBean{" +
                "index=" + index +
                ", text='" + text + '\'' +
                ", needLogin=" + needLogin +
                ", url='" + url + '\'' +
                '}';
    }
}
