/*
 * Plain holder of a list of book strings and a code.
 */
package com.telnetor.android.ui.bean;

import java.util.List;

public class TaAlbumBean {

    public List<String> books;
    public String code;
}
