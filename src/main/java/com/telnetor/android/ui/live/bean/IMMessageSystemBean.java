/*
 * System message shaped like IMMessageBean.CustomMap, with a reduced CustomData holding four text
 * fields.
 */
package com.telnetor.android.ui.live.bean;

public class IMMessageSystemBean {
    public String bizType;

    public String type;

    public CustomData customData;

    public String customText;

    public class CustomData {
        public String type;
        public String text;
        public String userId;
        public String userName;
    }
}
