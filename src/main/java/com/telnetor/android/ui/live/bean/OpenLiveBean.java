package com.telnetor.android.ui.live.bean;

/**
 * Three string identifiers; each is null when unset.
 */
public class OpenLiveBean {
    public String liveId;
    public String roomId;
    public String imGroupId;
}
