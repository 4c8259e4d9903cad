package com.telnetor.android.ui.index.fragment;

/**
 * Told by a child list when its load is over, so that the page holding it ends its pull-to-refresh.
 * Hosts write it as finishRefresh or onRefreshFinished; the lists call it under the other names.
 */
public interface HomeRefreshListener {

    default void finishRefresh() {
        onRefreshFinished();
    }

    default void onRefreshFinished() {
    }

    default void onRefreshComplete() {
        finishRefresh();
    }

    default void onLoadFinished() {
        finishRefresh();
    }

    default void onRefresh() {
        finishRefresh();
    }
}
