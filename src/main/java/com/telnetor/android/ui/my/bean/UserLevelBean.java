/*
 * Holds one integer user identity code, with no @Expose.
 */
package com.telnetor.android.ui.my.bean;


public class UserLevelBean {

    public int userIdentity;
}
