/*
 * Plain holder for a video's duration, width, height and rotation.
 */
package com.telnetor.android.ui.photo;

public class VideoMetaInfo {
    public long duration;
    public int width;
    public int height;
    public int rotation;
}
