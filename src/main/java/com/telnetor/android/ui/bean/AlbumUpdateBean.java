/*
 * Unannotated holder for an album update: an int type plus content, album and title strings.
 */
package com.telnetor.android.ui.bean;

public class AlbumUpdateBean {

    public int type;
    public String contentType;
    public String contentId;
    public String albumId;
    public String title;
}
