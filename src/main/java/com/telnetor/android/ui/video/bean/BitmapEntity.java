/*
 * Holds one media item's name, URI, size, thumbnail URI and duration, plus a Bitmap and a time
 * value that callers attach later through setters; the public isCreate flag starts false and is
 * read or written directly by callers.
 */
package com.telnetor.android.ui.video.bean;

import android.graphics.Bitmap;

public class BitmapEntity {
    /**
     * Null until setBitmap is called; the constructor does not load anything from uri_thumb.
     */
    private Bitmap bitmap;
    private long duration;
    public boolean isCreate =false;
    private String name;
    private long size;
    /**
     * Not set by the constructor, so it stays 0 until setTimeToken is called.
     */
    private long timeToken;
    private String uri;
    private String uri_thumb;

    public BitmapEntity(String name, String uri, long size, String uri_thumb, long duration) {
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.uri_thumb = uri_thumb;
        this.duration = duration;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public long getTimeToken() {
        return this.timeToken;
    }

    public String getUri() {
        return this.uri;
    }

    public String getUri_thumb() {
        return this.uri_thumb;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeToken(long timeToken) {
        this.timeToken = timeToken;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUri_thumb(String uri_thumb) {
        this.uri_thumb = uri_thumb;
    }
}
