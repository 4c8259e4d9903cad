/*
 * Wraps a list of ads, each with an image and a URL, plus a canOpen flag and the URL to open.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveListAdsBean {
    public List<LiveAds> ads;
    public boolean canOpen;
    public String openUrl;

    public class LiveAds {
        public String image;
        public String url;
    }
}
