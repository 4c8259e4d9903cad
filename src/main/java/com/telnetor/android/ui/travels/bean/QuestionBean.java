/*
 * Holds one question block as Gson-exposed strings (message texts, title, a link, a button label,
 * the question and an avatar URL) with no logic of its own.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class QuestionBean {
    @Expose
    public String defaultNews; //  注释:默认消息，没回复时显示
    @Expose
    public String lastNews;// 注释:最新回复消息,评论消息
    @Expose
    public String title;//标题
    @Expose
    public String url;// 注释:跳转链接
    @Expose
    public String button;// 注释:按钮文案
    @Expose
    public String question;// 注释:问题
    @Expose
    public String answerUserLogoUrl;// 注释:头像
}
