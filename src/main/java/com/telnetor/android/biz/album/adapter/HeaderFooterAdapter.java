/*
 * Splits adapter positions into header, item and footer types and sends view-holder creation to
 * the matching subclass hook. The header is always position 0 and the footer is always the last
 * position. Subclasses must count the header and footer in getItemCount, because the footer test
 * depends on it.
 */
package com.telnetor.android.biz.album.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected boolean hasHeader;
    protected boolean hasFooter;

    public HeaderFooterAdapter(boolean hasHeader, boolean hasFooter) {
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        // Depends on the subclass getItemCount counting the footer as the last position.
        return position == getItemCount() - 1;
    }

    // 0 = header, 1 = item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // The header check runs first: with hasHeader only and 1 item there are 2 positions,
        // giving 0 (header) and 1 (item).
        if (hasHeader && isHeaderPosition(position)) {
            type = 0;
        } else if (hasFooter && isFooterPosition(position)) {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            holder = createItemViewHolder(inflater, parent);
        } else if (viewType == 0) {
            holder = createHeaderViewHolder(inflater, parent);
        } else if (viewType == 2) {
            holder = createFooterViewHolder(inflater, parent);
        } else {
            // Only reached if getItemViewType is overridden to return other values.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent);
}
