/*
 * Pairs a list position with a title; carries no logic.
 */
package com.telnetor.android.ui.index.bean;

public class DestinationAnchorBean {

    public int position;
    public String title;
}
