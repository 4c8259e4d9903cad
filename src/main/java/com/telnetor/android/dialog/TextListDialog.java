/*
 * Shows a centred list of strings in a ListView. Callers pass the items and an item-click listener
 * through setItems and setOnItemClickListener. setupView copies both into the adapter and the list
 * once, so values set after the view is built do not reach a dialog already showing. setupData
 * does nothing.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;

/**
 * 简单的文本弹框
 */
public class TextListDialog extends BaseDialogFragment {

    public ListView listView;

    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Raw list whose elements are cast to String in getView, so any other element type throws
     * ClassCastException.
     */
    public ArrayList items;

    public TextListAdapter adapter;

    @Override
    public int getDialogId() {
        return R.layout.dialog_text_list;
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        listView = (ListView) ViewUtils.findView(rootView, R.id.listview);
        adapter = new TextListAdapter(activity);
        if (items != null) {
            adapter.setData(items);
        }
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reuses recycled rows by caching an ItemViewHolder in each row's view tag, so findView runs
     * only when a row is first inflated.
     */
    public class TextListAdapter extends BaseItemAdapter {

        public TextListAdapter(Context activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup viewGroup) {
            ItemViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so layout params on the row layout's root are not
                // applied.
                convertView = inflater.inflate(R.layout.dialog_text_list_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // String concatenation turns a null element into the text null instead of throwing.
            holder.titleView.setText("" + ((String) getItem(position)));
            return convertView;
        }

    }

    public class ItemViewHolder {
        public TextView titleView;

        public ItemViewHolder(View convertView) {
            titleView = (TextView) ViewUtils.findView(convertView, com.view.text.R.id.title);
        }
    }

}
