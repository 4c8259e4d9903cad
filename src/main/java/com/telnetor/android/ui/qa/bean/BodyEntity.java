/*
 * One content block of an answer, pairing a text content with a structured data payload and a
 * numeric type.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class BodyEntity extends BaseBean {
    @Expose
    public AnswerDataEntity data ;
    @Expose
    public String content ;
    @Expose
    public int type ;


    /**
     * Returns the raw JSON type, so that value picks the list view type directly.
     */
    @Override
    public int getViewType() {
        return type;
    }
}
