/*
 * Holds an avatar, a title and one button with a label, an int tag, an Object-typed way value, a
 * forward URL and an int status.
 */
package com.telnetor.android.ui.pass.bean;

public class UserValuationrInfoBean {
    public String avatar;
    public ButtonDTO button;
    public String title;

    public static class ButtonDTO {
        public String label;
        public int tag;
        public Object way;
        public String forwardUrl;
        public int btnStatus;
    }
}
