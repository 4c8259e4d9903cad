/*
 * Second pop-up card shape: besides the card titles, text and a nested button, it holds a flat
 * buttonText and url, and toString prints every field.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class PopMessage2 {

    public String businessID = "pop_msg_v2";
    //上方标题
    public String title;
    //卡片标题
    public String head;
    //卡片讯息
    public String text;

    public ButtonDTO button;

    /**
     * No explicit default here; Java starts it as false.
     */
    public boolean topMessage;

    public String buttonText;
    public String url;

    public static class ButtonDTO {
        public String title;
        public String way;
    }

    @Override
    public String toString() {
        // button prints through Object.toString, since ButtonDTO defines none, so it shows a class
        // name and hash rather than its fields.
        return "PopMessage2{" +
                "businessID='" + businessID + '\'' +
                ", title='" + title + '\'' +
                ", head='" + head + '\'' +
                ", text='" + text + '\'' +
                ", button=" + button +
                ", topMessage=" + topMessage +
                ", buttonText='" + buttonText + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
