/*
 * Holds what a payment-success screen shows: description texts, a status code, an appointment flag
 * and a list of buttons, each with a title, status and URL.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LivePaySuccessBean {

    public boolean isAppoint;
    public String topDesc;
    public String disDesc;
    public int status;
    public String popDesc;

    public List<BtnsDTO> btns;


    public static class BtnsDTO {
        public String btnTitle;
        public int btnStatus;
        public String btnUrl;

    }

}
