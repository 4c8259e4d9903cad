package com.telnetor.android.ui.index;

/**
 * 首页 tab 里的直播页告知首页：直播画面显示时隐藏底部 tab
 */
public interface IndexHomeHelper {

    void onVisibilityChanged(boolean isVisible);
}
