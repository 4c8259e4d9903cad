/*
 * Shows a centered dialog listing fee rows. The title and button label come from the bundle, and
 * the rows come from items, which must be set through setItems before setupView runs. Each item is
 * cast to ClubPoundageBean.RowsEntity and shown as an inflated row with a title and content. The
 * first row is styled as a header, and thin divider lines are inserted between some of the later
 * rows.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.ui.pass.bean.ClubPoundageBean;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import java.util.List;

public class PoundageDialog extends BaseDialogFragment {

    /**
     * This is a raw list: each element must be a ClubPoundageBean.RowsEntity, or the cast inside
     * the row loop throws a ClassCastException.
     */
    public List items;

    @Override
    public void setupData(Bundle savedState) {

    }

    @Override
    public int getDialogId() {
        return 2131493124;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View v, Bundle savedState) {
        String title = savedState.getString("titleTag");
        TextView textView = (TextView) ViewUtils.findView(v,R.id.title);
        textView.setText(title);
        String ok = savedState.getString("okTag");
        TextView okView = (TextView) ViewUtils.findView(v, R.id.button);
        okView.setText(ok);
        if (onClickListener != null) {
            okView.setOnClickListener(onClickListener);
        }
        LinearLayout container = (LinearLayout) ViewUtils.findView(v, 2131299876);
        if (null != items && !items.isEmpty()) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                // The row is added to the container before it is filled; this is harmless because
                // the texts are then set on that same view object.
                View view = inflater.inflate(2131493125, container, false);
                container.addView(view);
                ClubPoundageBean.RowsEntity entity = (ClubPoundageBean.RowsEntity) items.get(i);
                TextView tv_item_title = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                TextView tv_content = (TextView) ViewUtils.findView(view, 2131298467);
                tv_item_title.setText(entity.title);
                tv_content.setText(entity.content);
                // The first row gets a centered title and its own background, which sets it apart
                // as a header.
                if (i == 0) {
                    tv_item_title.setGravity(Gravity.CENTER_HORIZONTAL);
                    view.setBackgroundResource(2131100323);
                }
                // A 1 px divider follows each row from index 1 to count−2, so none follows the
                // header or the last row; with 4 items, lines follow rows 1 and 2 only.
                if (i > 0 && i < count - 1) {
                    View line = new View(activity);
                    line.setBackgroundResource(2131100174);
                    container.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }

        }
    }

    public void setItems(List items) {
        this.items = items;
    }
}
