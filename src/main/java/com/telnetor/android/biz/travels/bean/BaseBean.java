/*
 * Root of the list row models; getViewType returns 0 unless a subclass overrides it.
 */
package com.telnetor.android.biz.travels.bean;

public class BaseBean {

    public int getViewType() {
        return 0;
    }

}
