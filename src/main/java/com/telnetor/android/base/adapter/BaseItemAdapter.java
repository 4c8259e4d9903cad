package com.telnetor.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.telnetor.android.ui.travels.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; a subclass writes getView. An item's view type is its
 * BaseBean.getViewType(), else 0.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    public Context context;
    public LayoutInflater layoutInflater;
    public LayoutInflater mInflater;
    private List<T> list = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mInflater = layoutInflater;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return item instanceof BaseBean ? ((BaseBean) item).getViewType() : 0;
    }

    public List<T> getList() {
        return list;
    }

    public List<T> getData() {
        return list;
    }

    /**
     * Replaces the items (a null list empties the adapter) and refreshes the view.
     */
    public void setData(List<T> items) {
        list = new ArrayList<>();
        addData(items);
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void setList(List<T> items) {
        setData(items);
    }

    /**
     * Appends the items (null adds nothing) and refreshes the view.
     */
    public void addData(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        addData(items);
    }

    public void addAll(List<T> items) {
        addData(items);
    }

    public void addList(List<T> items) {
        addData(items);
    }

    public void appendData(List<T> items) {
        addData(items);
    }

    public void appendAll(List<T> items) {
        addData(items);
    }

    public void clear() {
        setData(null);
    }

    public void clearItems() {
        clear();
    }

    public void reset() {
        clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
