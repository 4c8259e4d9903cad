/*
 * Pairs a writing template with a content item: the template carries a title, hints and a list of
 * sections, each with its own hint title, hint content and content text.
 */
package com.telnetor.android.ui.ugc.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentTemplateBean {

    @Expose
    public ContentTemplateItemBean template;

    @Expose
    public ContentItemBean item;

    public static class ContentTemplateItemBean {

        @Expose
        public String title;

        @Expose
        public String hintTitle;

        @Expose
        public String hintContent;

        @Expose
        public List<SelectionsEntity> sections;

    }

    public static class SelectionsEntity {

        @Expose
        public String hintTitle;

        @Expose
        public String hintContent;

        @Expose
        public String content;

    }
}
