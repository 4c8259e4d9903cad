/*
 * One page of ValuationListItemBean records with a hasNext flag.
 */
package com.telnetor.android.ui.my.bean;

import java.util.ArrayList;



public class ValuationListBean {

    public ArrayList<ValuationListItemBean> records;

    public boolean hasNext;

    /**
     * Prints records through the list's own toString, and prints a null list as null.
     */
    @Override
    public String toString() {
        return "ValuationListBean{" +
                "records=" + records +
                ", hasNext=" + hasNext +
                '}';
    }
}
