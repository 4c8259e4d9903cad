/*
 * Base for lists whose items can be dragged. It keeps a click listener for subclasses to attach to
 * item views, and it passes list replacement and appends straight to the library, with no try
 * block around them.
 */
package com.telnetor.android.base.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import java.util.List;

public abstract class TelnetorDragAdapter<T> extends BaseItemDraggableAdapter<T, BaseViewHolder> {
    protected View.OnClickListener clickListener;

    public TelnetorDragAdapter(List<T> data) {
        super(data);
    }

    public TelnetorDragAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setItems(@Nullable List<T> data) {
        setNewData(data);
    }

    public void addItems(@Nullable List<T> newData) {
        addData(newData);
    }

    /**
     * Binds nothing by default, so each subclass overrides this to fill an item's views.
     */
    @Override
    public void convert(BaseViewHolder helper, T item) {

    }
}
