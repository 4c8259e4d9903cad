/*
 * Base for list fragments that pair a BaseListFragment page loader with a pull-to-refresh frame.
 * The host injects the frame and an IndexScrollListener through the setters. reload() requests the
 * list again with pullUp cleared, and stopRefresh() ends the frame's refresh animation when a
 * frame is attached.
 */
package com.telnetor.android.biz.my.fragment;

import android.widget.AbsListView;

import com.telnetor.android.ui.index.fragment.IndexScrollListener;
import com.telnetor.android.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 带下拉刷新的ListView父类
 */
public abstract class PtrListFragment<T> extends BaseListFragment implements
        IndexScrollListener {
	protected  PtrFrameLayout  ptrLayout;
	
    protected IndexScrollListener scrollListener;
    /**
     * Left empty, so scroll events are ignored unless a subclass overrides this.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount, int scrollY) {
    }
    public void setScrollListener(IndexScrollListener listener) {
        this.scrollListener = listener;
    }
   
    public void setPtrLayout(PtrFrameLayout layout) {
        this.ptrLayout = layout;
    }

    public void reload() {
        pullUp = false;
        loadPage();
    }
    /**
     * The null check covers fragments whose host never called setPtrLayout.
     */
    protected void stopRefresh() {
        if (ptrLayout != null) {
        	ptrLayout.refreshComplete();
        }
    }

}
