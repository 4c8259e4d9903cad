/*
 * Base adapter that sorts positions into three view types, 0 for the header, 1 for items and 2 for
 * the footer. Subclasses supply a holder for each type. The header, when enabled, takes position 0
 * and the footer takes the last position. The subclass's getItemCount must therefore count them
 * along with the items.
 */
package com.telnetor.android.ui.album.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract  class HFRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean hasHeader;
    public boolean hasFooter;

    public HFRecyclerView(boolean hasHeader, boolean hasFooter) {
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }

    public abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) ;
    public abstract RecyclerView.ViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent);
    public abstract RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent);

    public final boolean isHeaderPosition(int position) {
        return position==0;
    }

    /**
     * Uses the subclass's item count. For example, with a count of 5, position 4 is the footer.
     */
    public final boolean isFooterPosition(int position) {
        return position == getItemCount()-1;
    }

    @Override
    public int getItemViewType(int position) {
        if(hasHeader && isHeaderPosition(position)) {
            return 0;
        }
        if(hasFooter && isFooterPosition(position)){
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return createItemHolder(inflater, parent);
        } else if (viewType == 0) {
            return createHeaderHolder(inflater, parent);
        } else if (viewType == 2) {
            return createFooterHolder(inflater, parent);
        }
        // Only types 0, 1 and 2 come from getItemViewType. Any other viewType, such as one from an
        // overriding subclass, ends here with an exception.
        throw new RuntimeException("there is no type that matches the type " +
                viewType + " + make sure your using types correctly");
    }

}
