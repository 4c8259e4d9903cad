package com.telnetor.android.widget;

import java.util.LinkedHashMap;

import cn.jzvd.JZDataSource;

/**
 * What a player plays: one url, or several urls by clarity (key = clarity name, value = url),
 * with a title. The player starts from currentUrlIndex and repeats when looping is set.
 */
public class VideoSource extends JZDataSource {

    public VideoSource(String url) {
        super(url);
    }

    public VideoSource(LinkedHashMap urlsMap, String title) {
        super(urlsMap, title);
    }
}
