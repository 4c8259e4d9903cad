/*
 * A named guide entry with an image and a link, read from JSON.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class GuideEntities {
    @Expose
    public String name;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
}
