/*
 * Base list adapter that holds its items in a list and refreshes its views whenever the list is
 * replaced, appended to or cleared. Subclasses supply getView and use the context, the inflater
 * and the analytics helpers. Most of the public mutators are aliases that lead to addAll, setItems
 * or clear, so all changes go through those three and their notifyDataSetChanged call.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.telnetor.android.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

    // umeng statistics
    private AnalyticsTracker umengAnalytics;
    private final Context context;
    /**
     * setItems assigns the caller's list here without copying it, so later addAll and clear calls
     * change that same list.
     */
    private List<T> data;
    protected LayoutInflater inflater;

    public ListAdapter(Context context) {
        super();
        this.context = context;
        this.data = new ArrayList<T>();
        this.umengAnalytics = new AnalyticsTracker(context);
        inflater = LayoutInflater.from(context);

    }

    public final void addAll(List<T> data) {
        // A null or empty list is ignored and triggers no refresh.
        if (data != null && !data.isEmpty()) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public final void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public final void clearData() {
        clear();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * Returns the live list. Changes made through it show only after notifyAdapter.
     */
    public final List<T> getLists() {
        return data;
    }

    /**
     * The adapter data changed,please call this method to update the UI
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    public final void setItems(List<T> data) {
        // Null is ignored and the current items stay.
        if (data != null) {
            this.data = data;
            this.notifyDataSetChanged();
        }
    }

    public void setData(List<T> data) {
        setItems(data);
    }

    public void setList(List<T> data) {
        setItems(data);
    }

    public void addItems(List<T> data) {
        addAll(data);
    }

    public void appendData(List<T> data) {
        addAll(data);
    }

    public void appendAll(List<T> data) {
        addAll(data);
    }

    public void reset() {
        clear();
    }

    public void refresh() {
        notifyAdapter();
    }

    /**
     * Forwards the event to the analytics tracker built in the constructor.
     */
    protected void uMengOnEvent(String content) {
        umengAnalytics.onEvent(content);
    }

    protected void uMengOnEvent(String eventID, HashMap<String, String> map) {
        umengAnalytics.trackEvent(eventID, map);
    }

}
