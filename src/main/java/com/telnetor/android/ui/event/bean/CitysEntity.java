/*
 * Key/value city entry; position is a local field with no @Expose.
 */
package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

public class CitysEntity {

    @Expose
    public String key;
    @Expose
    public String value;
    public int position;
}
