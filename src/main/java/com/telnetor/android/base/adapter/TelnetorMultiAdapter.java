/*
 * Base for lists whose items each report a type through MultiItemEntity, so the library can choose
 * a layout for each item. Its data and notify helpers catch and drop any exception, as the
 * single-layout adapter does.
 */
package com.telnetor.android.base.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class TelnetorMultiAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {


    public TelnetorMultiAdapter(List<T> data) {
        super(data);
    }

    public void setItems(@Nullable List<T> data) {
        try {
            setNewData(data);
        } catch (Exception e) {
        }
    }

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

    /**
     * An empty default binding, so a subclass has to override this only when it binds views.
     */
    @Override
    public void convert(BaseViewHolder helper, T item) {

    }
}
