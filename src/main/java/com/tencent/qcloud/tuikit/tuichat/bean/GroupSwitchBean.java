/*
 * Holds a single tipOffSwitch flag, false by default.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class GroupSwitchBean {
    public boolean tipOffSwitch;
}
