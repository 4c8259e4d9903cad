/*
 * Label and tip strings for a form page: name, birth and photo tips, two gender labels, a page
 * title and pop-up text.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;

public class FormInfo {
        @Expose
        public String bornTipText;
        @Expose
        public String femaleText;
        @Expose
        public String maleText;
        @Expose
        public String nameTipText;
        @Expose
        public String pageTitle;
        @Expose
        public String photoBelowTipText;
        @Expose
        public String photoTopTipText;
        @Expose
        public String popTipText;
}
