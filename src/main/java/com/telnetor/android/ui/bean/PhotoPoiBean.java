/*
 * Serializable pairing of an image string with a shop name.
 */
package com.telnetor.android.ui.bean;

import java.io.Serializable;

public class PhotoPoiBean implements Serializable {
    public String image;
    public String shopName;
}
