/*
 * Voucher card with a title, key/value content lines and two button fields, button and btn, of the
 * same shape; business ID "send_voucher", version 0 by default.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VoucherMessage implements Serializable {

    public String businessID = "send_voucher";
    public String title;
    public int version = 0;
    public List<ContentsDTO> contents;
    public ButtonDTO button;
    public ButtonDTO btn;

    public static class ContentsDTO {
        public String key;
        public String value;
    }

    public static class ButtonDTO {
        public String title;
        public String way;
        public HashMap<String, Object> param;
        public int type;
        public String message;
        public int style;
    }
}
