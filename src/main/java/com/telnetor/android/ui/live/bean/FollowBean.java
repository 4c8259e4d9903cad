/*
 * Wraps a single followed flag read from a response.
 */
package com.telnetor.android.ui.live.bean;

public class FollowBean {

    /**
     * followed : false
     */
    public boolean followed;
}
