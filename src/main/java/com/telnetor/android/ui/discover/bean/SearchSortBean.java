/*
 * Sort option whose natural order follows defaultPos ascending, so sorting a list restores the
 * default option order.
 */
package com.telnetor.android.ui.discover.bean;

import androidx.annotation.NonNull;

public class SearchSortBean implements Comparable{
    public String sortString;
    public String sort;
    public int defaultPos;
    public boolean isSelect = false;

    @Override
    public int compareTo(@NonNull Object o) {
        // The raw Comparable takes Object, so comparing with any other type throws
        // ClassCastException. Example: defaultPos 2 against 5 returns -1, and equal positions
        // return 0 whatever sort or isSelect hold.
        SearchSortBean bean = (SearchSortBean)o;
        if (this.defaultPos > bean.defaultPos) {
            return 1;
        } else if (this.defaultPos < bean.defaultPos) {
            return -1;
        } else {
            return 0;
        }
    }

}
