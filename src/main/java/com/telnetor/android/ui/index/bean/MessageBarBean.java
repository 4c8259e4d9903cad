package com.telnetor.android.ui.index.bean;

/**
 * A message shown in the bar over the top of the home screen.
 */
public class MessageBarBean {

    public String title;

    public String text;

    public int type;
}
