/*
 * Common id, user and follow fields inherited by keep item and event beans.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

public class KeepBaseBean {
    @Expose public String id;
    @Expose public String userId;
    @Expose public boolean isFollow;

    public boolean keepFollow=false;


}
