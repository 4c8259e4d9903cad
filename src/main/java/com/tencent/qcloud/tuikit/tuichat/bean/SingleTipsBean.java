/*
 * Response envelope of a numeric code, a message and a data part holding a merchant category and a
 * tips text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class SingleTipsBean {

    public int code;
    public DataDTO data;
    public String message;

    @Override
    public String toString() {
        // data prints through DataDTO.toString, or as null when absent.
        return "SingleTipsBean{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class DataDTO {
        public String merchantCategory;
        public String tips;

        @Override
        public String toString() {
            return "DataDTO{" +
                    "merchantCategory='" + merchantCategory + '\'' +
                    ", tips='" + tips + '\'' +
                    '}';
        }
    }
}
