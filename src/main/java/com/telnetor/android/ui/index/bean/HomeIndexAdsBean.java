/*
 * Lists home page ads under one width and height; each ad has image, link and free-form map.
 */
package com.telnetor.android.ui.index.bean;

import java.util.HashMap;
import java.util.List;

public class HomeIndexAdsBean {

    public int height;
    public int width;
    public List<AdsDTO> ads;

    public static class AdsDTO {

        public String adsImg;
        public String adsUrl;
        public HashMap<String, Object> saInfo;
    }
}
