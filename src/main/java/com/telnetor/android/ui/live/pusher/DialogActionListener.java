/*
 * A single callback, with no arguments, for the browse task's completion.
 */
package com.telnetor.android.ui.live.pusher;

/**
 * 内容列表弹窗的浏览任务完成时通知
 */
public interface DialogActionListener {

    void onBrowseFinished();
}
