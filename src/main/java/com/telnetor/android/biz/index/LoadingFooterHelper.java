/*
 * Shows, updates and reads a loading-state row at the end of a RecyclerView whose adapter is a
 * HeaderAdapter, using that adapter's header view slot as the footer. Each method first checks the
 * adapter type, and treats a header count above zero as meaning a LoadingFooter is already
 * attached.
 */
package com.telnetor.android.biz.index;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.telnetor.android.widget.recyclerview.HeaderAdapter;

public class LoadingFooterHelper {

    /**
     * Does nothing unless the activity is alive and the wrapped adapter holds at least num items;
     * for example, num 10 with 8 inner items shows no footer. An existing footer is reused rather
     * than added twice, and the list then scrolls to its last position so the footer is visible.
     */
    public static void showLoadingFooter(Activity activity, RecyclerView recyclerView, int num, LoadingFooter.LoadingState state, View.OnClickListener onClickListener) {
        if(activity == null || activity.isFinishing()) {
            return;
        }

        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

        if(outerAdapter == null || !(outerAdapter instanceof HeaderAdapter)
                || ((HeaderAdapter)outerAdapter).getInnerAdapter().getItemCount() < num) {
            return;
        }

        HeaderAdapter adapter = (HeaderAdapter)outerAdapter;
        int footVisibility = adapter.getHeaderCount();
        if(footVisibility > 0) {
            LoadingFooter footer = (LoadingFooter) adapter.getHeaderView();
            footer.setState(state);
            // The click listener is attached only in the network-error state, so that only a
            // failed load is clickable.
            if(state == LoadingFooter.LoadingState.NetWorkError) {
                footer.setOnClickListener(onClickListener);
            }
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            LoadingFooter footer = new LoadingFooter(activity);
            footer.setState(state);
            if(state == LoadingFooter.LoadingState.NetWorkError) {
                footer.setOnClickListener(onClickListener);
            }
            adapter.addHeaderView(footer);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }


    /**
     * Changes the state only of an already attached footer and never creates one.
     */
    public static void setLoadingState(RecyclerView recyclerView, LoadingFooter.LoadingState state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if(outerAdapter == null || !(outerAdapter instanceof HeaderAdapter)) return;
        HeaderAdapter adapter = (HeaderAdapter)outerAdapter;
        int footVisibility = adapter.getHeaderCount();
        if(footVisibility > 0){
            LoadingFooter footer = (LoadingFooter) adapter.getHeaderView();
            footer.setState(state);
        }
    }

    /**
     * Falls back to Normal when there is no HeaderAdapter or no footer yet.
     */
    public static LoadingFooter.LoadingState getLoadingState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        LoadingFooter.LoadingState state = LoadingFooter.LoadingState.Normal;
        if(outerAdapter == null || !(outerAdapter instanceof HeaderAdapter)) return state;
        HeaderAdapter adapter = (HeaderAdapter)outerAdapter;
        int footVisibility = adapter.getHeaderCount();
        if(footVisibility > 0){
            LoadingFooter footer = (LoadingFooter) adapter.getHeaderView();
            state = footer.getState();
        }
        return state;
    }

}
