/*
 * A titled column of ButtonBean entries read from JSON.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PublicityColumnEntity {

    @Expose
    public String title;
    @Expose
    public List<ButtonBean> columns;
}
