/*
 * Runnable that ImagePagerListener posts after a drag past the last image; it sets the listener's
 * pager to index maxImageCount - 1.
 */
package com.telnetor.android.ui.travels.fragment;

public class JumpToLastPageTask implements Runnable {
    public final ImagePagerListener listener;

    public JumpToLastPageTask(ImagePagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ImagePagerListener pagerListener=this.listener;
        pagerListener.pager.setCurrentItem(pagerListener.fragment.maxImageCount - 1);
    }
}
