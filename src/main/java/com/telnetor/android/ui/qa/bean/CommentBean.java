/*
 * Gson model of a comment page, holding the comment list and a total.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CommentBean {
    @Expose
    public ArrayList< CommentDetailBean > commentList ;
    /**
     * The total arrives as a string, not an int.
     */
    @Expose
    public String commentTotal ;
}
