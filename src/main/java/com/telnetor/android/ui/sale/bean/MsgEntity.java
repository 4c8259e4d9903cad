/*
 * A message card with image, link, title and comment text.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class MsgEntity {
    @Expose
    public String image;
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String comment;
}
