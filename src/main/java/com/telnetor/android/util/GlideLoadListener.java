package com.telnetor.android.util;

/** The device-info singleton under another name: ScreenUtil. */
public class GlideLoadListener {

    public static ScreenUtil getInstance() {
        return ScreenUtil.getInstance();
    }
}
