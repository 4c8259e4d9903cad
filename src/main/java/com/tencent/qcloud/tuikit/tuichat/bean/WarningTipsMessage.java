/*
 * Warning tips card split into form and to parts with identical fields: a title, the desc_att_app
 * and desc_att_html descriptions and a button; business ID "tips_warning_card".
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;

public class WarningTipsMessage implements Serializable {

    public String businessID = "tips_warning_card";
    public FormDTO form;
    public ToDTO to;

    public static class FormDTO {
        public String title;
        public String desc_att_app;
        public String desc_att_html;
        public FromBtnsBean button;

    }

    public static class ToDTO {
        public String title;
        public String desc_att_app;
        public String desc_att_html;
        public FromBtnsBean button;

    }

    public static class FromBtnsBean {
        public String title;
        public String way;
        public int type;
        public int style;
        public String message;
        /**
         * Untyped key/value data attached to the button.
         */
        public HashMap<String, Object> param;
    }
}
