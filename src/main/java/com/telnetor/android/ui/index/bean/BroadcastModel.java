/*
 * Wraps a broadcast response: status code, message, success flag and a list of logo, name and
 * notice entries, all Serializable.
 */
package com.telnetor.android.ui.index.bean;

import java.io.Serializable;
import java.util.List;

public class BroadcastModel implements Serializable {

    public int code;
    public String message;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String logo;
        public String name;
        public String notice;
    }
}
