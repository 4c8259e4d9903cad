package com.telnetor.android.ui.article.bean;

import java.io.Serializable;

/**
 * A place that an article collects, as its navigation list shows it; handed to the dialog in a
 * Bundle, hence Serializable.
 */
public class CollecteBean implements Serializable {
    public String placeId;
    public String shopName;
    public String distance;
    public String categoryIcon;
}
