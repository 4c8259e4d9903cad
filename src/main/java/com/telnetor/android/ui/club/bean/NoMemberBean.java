/*
 * Gson-mapped model (only @Expose fields) for a screen with a top bar text, a headline block, a
 * floor title, a list of privileges, a main button, an open-membership section and columns. Button
 * data appears both as the single button field and as the OpenBekka button list, and both use the
 * same Buttons shape.
 */
package com.telnetor.android.ui.club.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NoMemberBean {

    @Expose
    public String topBar;
    @Expose
    public TopText topText;
    @Expose
    public String floorTitle;
    @Expose
    public List<Privileges> privileges;
    @Expose
    public Buttons button;
    @Expose
    public OpenBekka openBekka;
    /**
     * Reuses the column entry type from BekkaIndexBean rather than declaring its own.
     */
    @Expose
    public List<BekkaIndexBean.ColumnsEntity> columns;


    public class TopText {
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String url;
    }

    public class Privileges {
        @Expose
        public String icon;
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String label;
        @Expose
        public String url;
    }

    public class Buttons {
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String label;
        @Expose
        public String url;
    }

    public class OpenBekka {
        @Expose
        public List<Features> features;
        @Expose
        public List<Buttons> buttons;
    }

    public class Features {
        @Expose
        public String title;
        @Expose
        public String subTitle;
    }
}
