/*
 * Pairs an action string with the LiveItemBean it applies to.
 */
package com.telnetor.android.ui.live.bean;

public class LiveStickItemBean {
    public String action;
    public LiveItemBean item;
}
