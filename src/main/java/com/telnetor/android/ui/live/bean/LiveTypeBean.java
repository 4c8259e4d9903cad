/*
 * Describes one way to go live: tips, icon, button text, forbid rule, URL, background color and a
 * redirect flag.
 */
package com.telnetor.android.ui.live.bean;

public class LiveTypeBean {
    public String tips;
    public String icon;
    public String buttonText;
    public String forbidRule;
    public String url;
    public String backgroundColor;
    public boolean redirect;

    /**
     * Prints only buttonText, forbidRule and url; the other fields never appear in this text.
     */
    @Override
    public String toString() {
        return "LiveTypeBean{" +
                "buttonText='" + buttonText + '\'' +
                ", forbidRule='" + forbidRule + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
