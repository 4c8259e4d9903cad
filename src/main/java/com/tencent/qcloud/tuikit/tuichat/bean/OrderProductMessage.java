/*
 * Describes an order service card as nested plain data: a header (top, plus a second one in
 * fromTop), a middle block with title, image and tag list, a bottom list of key/value fields and
 * image fields, and buttons. Its business ID defaults to "order_service"; nothing here checks or
 * fills the other fields.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OrderProductMessage implements Serializable {

    public String businessID = "order_service";
    public OrderProductMessage.TopDTO top;
    public OrderProductMessage.MiddleDTO middle;
    public OrderProductMessage.TopDTO fromTop;
    /**
     * Single buttons use the same FromBtnsBean shape as the entries of the button lists below.
     */
    public OrderProductMessage.FromBtnsBean click;
    public OrderProductMessage.FromBtnsBean toClick;
    public OrderProductMessage.BottomDTO bottom;
    /**
     * Each button group splits its buttons into a show list and a hide list, one group under
     * fromBtns and one under toBtns.
     */
    public OrderProductMessage.FromBtnDTO fromBtns;
    public OrderProductMessage.FromBtnDTO toBtns;

    public static class TopDTO {
        public String title;
        public String subTitle;
        public String leftIcon;
        public String rightText;
    }

    public static class MiddleDTO {
        public String title;
        public String subTitle;
        public String img;
        public List<String> tags;
    }

    public static class BottomDTO {
        public List<OrderProductMessage.BottomDTO.FieldsDTO> fields;
        public List<OrderProductMessage.BottomDTO.FieldsDTO> imageFields;

        public static class FieldsDTO {
            public String key;
            public String value;
            /**
             * Width and height stay 0 when not set, as Java int fields default.
             */
            public int width;
            public int height;
            public String image;
        }
    }

    public static class FromBtnsBean {
        public String title;
        public String way;
        public int type;
        public int style;
        public HashMap<String, Object> param;
        public String message;
    }

    public static class FromBtnDTO {
        public List<OrderProductMessage.FromBtnsBean> show;
        public List<OrderProductMessage.FromBtnsBean> hide;
    }
}
