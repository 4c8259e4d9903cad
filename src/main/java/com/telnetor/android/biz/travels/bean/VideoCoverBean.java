/*
 * Pairs a video file path with whether that video is selected.
 */
package com.telnetor.android.biz.travels.bean;

public class VideoCoverBean {
    public String videoPath;
    public boolean isSelected;//是否被选中
}
