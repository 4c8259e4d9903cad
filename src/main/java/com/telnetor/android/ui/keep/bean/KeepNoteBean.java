/*
 * Title plus a paged collection of keep notes, as returned for a note list.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class KeepNoteBean {
    @Expose public String title;
    @Expose public UserCollections<KeepItemBean> keepNoteList;
}
