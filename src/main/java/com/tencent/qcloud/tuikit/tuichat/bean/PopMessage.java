/*
 * Pop-up card with title, head, text and one button; topMessage defaults to false and the business
 * ID to "pop_msg".
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class PopMessage {

    public String businessID = "pop_msg";
    public String title;
    public String head;
    public String text;
    public ButtonDTO button;
    public boolean topMessage = false;

    public static class ButtonDTO {
        public String title;
        public String way;
    }
}
