/*
 * Holds one dialog advertisement per page section, each an AdvModel with image, tag image, target
 * url and message id.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

public class AdvDialogBean {
    @Expose
    public AdvModel bekka;
    @Expose
    public AdvModel groupon;
    @Expose
    public AdvModel home;
    @Expose
    public AdvModel hotel;
    @Expose
    public AdvModel hotsale;
    @Expose
    public AdvModel lottery;

    public class AdvModel {
        @Expose
        public String imageUrl;
        @Expose
        public String msgId;
        @Expose
        public String tagImage;
        @Expose
        public String url;
        /**
         * Left false when the JSON has no such key, so the hint dialog stays off by default.
         */
        @Expose
        public boolean hintDialog = false;//是否显示提示弹窗
    }
}
