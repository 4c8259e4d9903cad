/*
 * Apart from getItemViewType, each method here only forwards to ListAdapter. The get names reach
 * getLists, the set names reach setItems and the add names reach addAll. The clear names reach
 * clear and the notify names reach notifyAdapter. Screens written against any of these names
 * therefore share one list and one refresh path.
 */
package com.telnetor.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.widget.ListAdapter;

import java.util.List;

/**
 * The ListView adapter of the list screens: widget.ListAdapter with the names these screens use.
 * A subclass writes getView; an item's view type is its BaseBean.getViewType(), else 0.
 */
public abstract class BaseItemAdapter<T> extends ListAdapter<T> {
    /**
     * Both fields are copied once in the constructor from the inherited inflater field, after the
     * super constructor has run. Assigning one of them later does not change the others.
     */
    public LayoutInflater layoutInflater;
    public LayoutInflater mInflater;

    public BaseItemAdapter(Context context) {
        super(context);
        layoutInflater = inflater;
        mInflater = inflater;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is not a BaseBean, so it gets type 0 like any other plain item.
        Object item = getItem(position);
        return item instanceof BaseBean ? ((BaseBean) item).getViewType() : 0;
    }

    public List<T> getList() {
        return getLists();
    }

    public List<T> getData() {
        return getLists();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void setList(List<T> items) {
        setItems(items);
    }

    public void addItems(List<T> items) {
        addAll(items);
    }

    public void addList(List<T> items) {
        addAll(items);
    }

    public void addData(List<T> items) {
        addAll(items);
    }

    public void appendData(List<T> items) {
        addAll(items);
    }

    public void appendAll(List<T> items) {
        addAll(items);
    }

    public void clearItems() {
        clear();
    }

    public void reset() {
        clear();
    }

    public void refresh() {
        notifyAdapter();
    }

    public void notifyChanged() {
        notifyAdapter();
    }
}
