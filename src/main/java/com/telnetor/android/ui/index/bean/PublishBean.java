/*
 * Gson-bound publish settings; anchor and anchorUrl lack @Expose, so a Gson instance that requires
 * the annotation leaves them unset.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

public class PublishBean {

    @Expose public String draftUrl;
    public boolean anchor;
    @Expose public boolean showArticle;
    @Expose public boolean showInfluencer;

    public String anchorUrl;
}
