/*
 * Base for single-layout list adapters. Its helper methods call the library's replace, append and
 * notify methods inside try blocks, so any exception these throw is caught and dropped, and the
 * caller goes on with no sign of it.
 */
package com.telnetor.android.base.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class TelnetorAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public TelnetorAdapter(int layoutResId) {
        super(layoutResId);
    }

    public TelnetorAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Replaces the whole list with the given one, for a refresh or a first page.
     */
    public void setItems(@Nullable List<T> data) {
        try {
            setNewData(data);
        } catch (Exception e) {
        }
    }

    /**
     * Appends a page after the items already shown, for load more.
     */
    public void addItems(@Nullable List<T> newData) {
        try {
            addData(newData);
        } catch (Exception e) {
        }
    }

    public void itemChanged(int position) {
        try {
            notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    public void itemInserted(int position) {
        try {
            notifyItemInserted(position);
        } catch (Exception e) {
        }
    }
}
