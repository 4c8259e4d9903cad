/*
 * Gson model for an album's collected state, its int collect count and a needNotice flag.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class AlbumResultBean {

    @Expose
    public boolean isCollected;
    @Expose
    public int collectNum;

    @Expose
    public boolean needNotice;

}
