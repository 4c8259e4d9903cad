/*
 * Wraps the list of LiveTypeBean options under the field ways.
 */
package com.telnetor.android.ui.live.bean;

import java.util.ArrayList;

public class LiveTypesBean {
    public ArrayList<LiveTypeBean> ways;
}
