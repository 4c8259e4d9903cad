/*
 * Serializable large order card tagged "order_service_big". It has header blocks top and fromTop,
 * a middle product block with tags, and bottom key-value fields. fromBtns and toBtns each split
 * buttons into show and hide lists, while click and toClick each hold a single button action.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OrderProductBigMessage implements Serializable {

    /**
     * Single button action reusing FromBtnsBean, the same type used inside the show and hide
     * lists.
     */
    public FromBtnsBean click;


    public FromBtnsBean toClick;

    public TopDTO top;
    public TopDTO fromTop;

    public FromBtnDTO fromBtns;
    public FromBtnDTO toBtns;
    public MiddleDTO middle;
    public BottomDTO bottom;


    public static class FromBtnDTO {
        /**
         * Buttons are grouped into two lists, show and hide.
         */
        public List<FromBtnsBean> show;
        public List<FromBtnsBean> hide;
    }

    public static class FromBtnsBean {
        public String title;
        public int type;
        public String way;
        /**
         * style is an int here, while CommodityMessage.ToBtnDTO stores style as a String.
         */
        public int style;
        public String message;
        public HashMap<String, Object> param;
    }

    public static class TopDTO {

        public String title;
        public String subTitle;
        public String leftIcon;
        public String rightText;
    }

    public static class MiddleDTO {

        public String title;
        public String img;
        public String subTitle;
        public List<String> tags;
    }

    public static class BottomDTO {
        /**
         * Ordered key-value rows shown at the bottom of the card.
         */
        public List<FieldsDTO> fields;

        public static class FieldsDTO {
            public String key;
            public String value;

        }
    }


    public static class ToBtnsDTO {
        public String title;
        public int type;
        public String way;

    }

    /**
     * Declared last, but field initializers run in textual order and none depends on it, so every
     * instance still starts tagged "order_service_big".
     */
    public String businessID = "order_service_big";
}
