/*
 * Plain holder for top bar icon and hot word texts; no field carries @Expose.
 */
package com.telnetor.android.ui.index.bean;

public class TopBarBean {

    public String rightIconLink;
    public String rightDefaultIcon;
    public String rightSlideIcon;
    public String hotUrl;
    public String hotWord;


}
