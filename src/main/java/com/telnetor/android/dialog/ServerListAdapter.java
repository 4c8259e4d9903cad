/*
 * Fills each row from the dialog_text_list_item layout with the title of an item held by
 * BaseItemAdapter. Everything but the row view comes from BaseItemAdapter.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseItemAdapter;
import com.telnetor.android.ui.bean.ServerBean;
import com.telnetor.android.util.ViewUtils;

/**
 * Rows of a BottomDialogFragment list: each ServerBean shows its title.
 */
public class ServerListAdapter extends BaseItemAdapter {

    public ServerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. The parent is passed for layout params
        // without attaching the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_text_list_item, parent, false);
        }
        TextView titleView = ViewUtils.findViewInView(convertView, R.id.title);
        // Every item must be a ServerBean; an item of any other type fails this cast with a
        // ClassCastException.
        titleView.setText(((ServerBean) getItem(position)).title);
        return convertView;
    }
}
