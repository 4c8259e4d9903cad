/*
 * Titled list of the user's own keep notes with a link to the full page.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepMyKeepsBean {

    @Expose public String title;
    @Expose public String url;
    @Expose public List<KeepItemBean> list;
}
