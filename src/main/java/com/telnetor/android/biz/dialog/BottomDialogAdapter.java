/*
 * Renders a list of ServerBean items, one title per row. getView inflates a row only when no
 * recycled view is offered and stores the row's TextView in a holder kept as the view's tag. A
 * recycled row reuses that holder, so only the text is reset.
 */
package com.telnetor.android.biz.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.bean.ServerBean;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;

public class BottomDialogAdapter extends ListAdapter<ServerBean> {

    public BottomDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BottomDialogItemHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params, so the ListView gives
            // the row its default ones.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_dialog_item_layout, null);
            holder = new BottomDialogItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BottomDialogItemHolder) convertView.getTag();
        }
        ServerBean bean = getItem(position);
        String title = bean.title;
        holder.titleView.setText(title);
        return convertView;
    }

    class BottomDialogItemHolder {

        TextView titleView;

        public BottomDialogItemHolder(View view) {
            this.titleView = ViewUtils.findViewInView(view, R.id.title);
        }
    }
}
