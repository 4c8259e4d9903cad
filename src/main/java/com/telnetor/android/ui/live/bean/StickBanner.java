/*
 * Describes a pinned banner: position, action, link URL, and its media type, URL and height.
 */
package com.telnetor.android.ui.live.bean;

public class StickBanner {
    public String position;
    public String action;
    public String url;
    public String mediaType;
    public String mediaUrl;
    public int mediaHeight;
}
