/*
 * A list of title entries, each with icon, text and URL, plus an interval value that goes with
 * them.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WebtitleBean {
    @Expose
    public int interval;
    @Expose
    public List<TitleEntity> title;

    public static class TitleEntity {
        @Expose
        public String icon;
        @Expose
        public String text;
        @Expose
        public String url;


    }
}
