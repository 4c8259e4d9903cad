package com.telnetor.android.widget.vertical.banner;

import android.view.View;

import java.util.List;

/**
 * Supplies VerticalBannerView with its items: getView makes an item view, setItem binds an item to
 * it, and setData tells the banner to rebuild through DataChangeListener.onChanged.
 */
public abstract class BannerAdapter<T> {

    private List<T> data;
    private DataChangeListener dataChangeListener;

    public BannerAdapter(List<T> data) {
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
        if (dataChangeListener != null) {
            dataChangeListener.onChanged();
        }
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T item);

    public interface DataChangeListener {
        void onChanged();
    }
}
