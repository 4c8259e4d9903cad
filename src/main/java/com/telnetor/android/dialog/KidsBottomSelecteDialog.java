/*
 * Shows a full-width list anchored to the bottom of the screen. The list is filled from an adapter
 * and an item-click listener that the caller assigns to the public fields before setupView runs.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class KidsBottomSelecteDialog extends BaseDialogFragment {
    public ListAdapter adapter;
    public ListView listView;
    public AdapterView.OnItemClickListener itemClickListener;
    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the whole display in pixels, read from the activity's default display.
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        listView = ViewUtils.findView(view, R.id.list_view2);
        // Either field may be left null; each one is attached only when set, so a null adapter
        // leaves the list empty.
        if(getAdapter()!=null){
            listView.setAdapter(adapter);
        }
        if(itemClickListener!=null){
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.kids_bottom_select_dialog;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BottomSelectDialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Returns the field as it is; setupView uses it only for the null check.
     */
    public ListAdapter getAdapter() {
        return adapter;
    }
}
