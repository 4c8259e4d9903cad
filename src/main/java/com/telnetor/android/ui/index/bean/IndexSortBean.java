/*
 * Text for the dislike and confirm buttons plus a list of reasons, each pairing a value with a
 * button label.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class IndexSortBean {
    public String title;
    public String primaryCategory;
    public String dislikeButton;
    public String confirmButton;
    public List<ReasonsBean> reasons;

    public class ReasonsBean {
        public String value;
        public String buttonText;
    }
}
