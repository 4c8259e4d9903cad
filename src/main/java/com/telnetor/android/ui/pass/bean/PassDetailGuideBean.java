/*
 * Holds one guide entry with a link, an image and a name.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class PassDetailGuideBean {
    @Expose
    public String url;
    @Expose
    public String imageUrl;
    @Expose
    public String name;
}
