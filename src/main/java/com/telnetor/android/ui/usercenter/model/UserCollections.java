/*
 * Generic Gson page holder: total count, whether more pages follow, and items under stockItemVO or
 * result.
 */
package com.telnetor.android.ui.usercenter.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UserCollections<T> {
    @Expose
    public int total;

    @Expose
    public boolean hasNext;

    @Expose
    public ArrayList<T> stockItemVO;

    @Expose
    public ArrayList<T> result;
}
