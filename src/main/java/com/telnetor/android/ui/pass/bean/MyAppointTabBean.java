/*
 * Pairs a tab's display text with its type string.
 */
package com.telnetor.android.ui.pass.bean;

public class MyAppointTabBean {
    public String desc;
    public String type;

    @Override
    public String toString() {
        return "MyAppointTabBean{" +
                "desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
