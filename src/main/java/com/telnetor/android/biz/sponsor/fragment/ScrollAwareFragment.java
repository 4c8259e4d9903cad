/*
 * Base fragment that takes the five-argument scroll callback as a no-op and holds one listener,
 * set through setScrollListener, that subclasses can forward their own list scroll events to.
 */
package com.telnetor.android.biz.sponsor.fragment;

import android.widget.AbsListView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.index.fragment.IndexScrollListener;

public abstract class ScrollAwareFragment extends BaseFragment implements IndexScrollListener {

	/**
	 * Stays null until setScrollListener is called, so subclasses check it before forwarding.
	 */
	protected IndexScrollListener scrollListener;

	/**
	 * @see IndexScrollListener
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position) {
		/* NO-OP */ }


	public void setScrollListener(IndexScrollListener listener) {
		scrollListener = listener;
	}

}
