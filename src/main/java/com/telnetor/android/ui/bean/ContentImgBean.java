/*
 * Tracks one content image: its local save path, its path after upload, its position, and a retry
 * flag.
 */
package com.telnetor.android.ui.bean;

public class ContentImgBean {
    public String savePath;
    public String uploadedPath;
    public int pos;

    public boolean retryed;

    public ContentImgBean() {
    }

    public ContentImgBean(int pos) {
        this.pos = pos;
    }

    /**
     * The text shows the two paths and pos, and leaves out retryed.
     */
    @Override
    public String toString() {
        return "ContentImgBean{" +
                "savePath='" + savePath + '\'' +
                ", uploadedPath='" + uploadedPath + '\'' +
                ", pos=" + pos +
                '}';
    }
}
