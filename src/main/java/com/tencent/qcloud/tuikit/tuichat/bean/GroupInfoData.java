/*
 * Wrapper whose data holds group chat details: a linked item card, three counters, tip texts and a
 * list of buttons.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.List;

public class GroupInfoData {

    public GroupInfoBean data;

    public static class GroupInfoBean {
        public GroupChatItemInfoDTO groupChatItemInfo;
        public int cdMessage;
        public int cdTime;
        public int cds;
        public String tradingTips;
        public String convention;
        public String logotypeGroups;
        /**
         * Each button pairs a name and value with an optional label image URL.
         */
        public List<ButtonsDTO> buttons;

        public static class GroupChatItemInfoDTO {

            public String itemTitle;
            public String itemUrl;
            public String price;
            public String imageUrl;

        }

        public static class ButtonsDTO {
            public String name;
            public String value;
            public String labelsUrl;
            /**
             * Typed Object, so the style structure is left to whoever reads it.
             */
            public Object styles;
        }
    }
}
