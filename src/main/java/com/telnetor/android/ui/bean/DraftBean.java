/*
 * Wraps a draft's list of image entries in a single data field.
 */
package com.telnetor.android.ui.bean;

import java.util.List;

public class DraftBean {

    public List<ImageInfoBean> data;
}
