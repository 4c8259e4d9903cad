/*
 * Serializable payload tagged "user_prohibition_tip"; its display text lives in form.content.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class ErroCommonSystemMessage implements Serializable {


    public String businessID = "user_prohibition_tip";
    public int version = 0;
    public FormDTO form;

    /**
     * form is printed through FormDTO's inherited Object.toString, so the output shows the class
     * name and hash rather than the content.
     */
    @Override
    public String toString() {
        return "ErroCommonSystemMessage{" +
                "businessID='" + businessID + '\'' +
                ", version=" + version +
                ", form=" + form +
                '}';
    }

    public static class FormDTO {
        public String content;

    }
    public static final int CUSTOM_HELLO_ACTION_ID = 0x03;
}
