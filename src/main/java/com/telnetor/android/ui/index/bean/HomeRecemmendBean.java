/*
 * A page of recommendation results with a code, message, total and hasNext flag around the data
 * list, which starts empty.
 */
package com.telnetor.android.ui.index.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeRecemmendBean {

    public int code;
    public String message;
    public int total;
    public boolean hasNext;
    public String rankId;

    public List<IndexRecommendItemBean> data = new ArrayList<>();
}
