/*
 * Holds a live's viewer count, a viewer text and a list of icon strings.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveViewerBean {

    public String liveId;
    public int viewerNum;
    public String viewer;
    public List<String> icons;

}
