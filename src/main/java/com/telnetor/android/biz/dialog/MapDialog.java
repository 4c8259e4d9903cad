/*
 * Shows a centered chooser with one entry for each supported map app name found in the list given
 * to setMapNames. A divider appears when the list holds more than one name.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class MapDialog extends BaseDialogFragment {
    TextView amapView;
    TextView baiduMapView;
    ArrayList<String> mapNames;
    View divider;

    @Override
    public int getLayoutId() {
        return R.layout.map_dialog_layout;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        amapView = (TextView) ViewUtils.findViewInView(view, R.id.amap_view);
        baiduMapView = (TextView) ViewUtils.findViewInView(view, R.id.baidumap_view);
        divider = ViewUtils.findViewInView(view, R.id.map_dialog_divider);

        // Each entry appears only when its exact name string is in the list. The list must be set
        // before the view is created, because it is read here.
        if (mapNames.contains("高德地图")) {
            amapView.setVisibility(View.VISIBLE);
        }
        if (mapNames.contains("百度地图")) {
            baiduMapView.setVisibility(View.VISIBLE);
        }
        // This counts names, not visible entries, so duplicate or unrecognised names can also show
        // the divider.
        if (mapNames.size() > 1) {
            divider.setVisibility(View.VISIBLE);
        }
        // An empty list falls back to showing the first entry with a fixed fallback label.
        if (mapNames.isEmpty()) {
            amapView.setText("高德地图(推荐)");
            amapView.setVisibility(View.VISIBLE);
        }
        if (clickListener != null) {
            amapView.setOnClickListener(clickListener);
            baiduMapView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    public void setMapNames(ArrayList<String> mapNames) {
        this.mapNames = mapNames;
    }
}
