/*
 * Pinned post at the top of the keep home page: id, title, icon name, contributor text and
 * avatars, image and link.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TopContentBean {
    @Expose public String contentId;
    @Expose public String title;
    @Expose public String iconName;
    @Expose public String contributeText;
    @Expose public String imageUrl;
    @Expose public List<String> contributorIcons;
    @Expose public String url;
}
