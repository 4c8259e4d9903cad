/*
 * Notification data with text fields, a button given both as text and as a title-and-way object,
 * and a top-message flag that starts false.
 */
package com.telnetor.android.ui.bean;

public class IMNotificationBean {

    public String head;

    public String text;

    public String businessID;

    public String buttonText;

    public String url;

    public String title;

    public boolean topMessage = false;

    public ButtonDTO button;


    public static class ButtonDTO {
        public String title;
        public String way;

    }
}
