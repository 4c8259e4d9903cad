/*
 * Generic paged list: a total count, a hasNext flag and the page of results of type T.
 */
package com.telnetor.android.ui.my.bean;

import java.util.List;



public class MyGoodsBean<T> {

    public int total;

    public boolean hasNext;

    public List<T> result;
}
