/*
 * Shows a centred dialog for choosing a map app, from a list of app names passed under "mapApp".
 * setupView shows the button matching each name in the list. It shows a hint when more than one
 * name is present. For an empty list, it shows the first button relabelled with a recommended
 * suffix. With no arguments or no list, visibilities stay as the layout defines them. The click
 * listener, when present, is wired to both buttons.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class MapDialog extends BaseDialogFragment {
    public TextView amapButton;
    public TextView baiduButton;
    public View multiMapHint;

    /**
     * Holds the names read from the arguments; the raw ArrayList type is filled from
     * getStringArrayList.
     */
    public ArrayList mapAppList;

    @Override
    public int getDialogId() {
        return 2131494077;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        amapButton = (TextView) ViewUtils.findView(view, 2131296539);
        baiduButton = (TextView) ViewUtils.findView(view, 2131296716);
        multiMapHint = ViewUtils.findView(view, 2131299108);

        Bundle args = getArguments();
        if (args != null) {
            mapAppList = args.getStringArrayList("mapApp");
            if (mapAppList != null) {
                // Matching is by exact string equality with each app's display name.
                if (mapAppList.contains("高德地图")) {
                    amapButton.setVisibility(View.VISIBLE);
                }
                if (mapAppList.contains("百度地图")) {
                    baiduButton.setVisibility(View.VISIBLE);
                }
                // For example, a list holding both names shows both buttons and the hint.
                if (mapAppList.size() > 1) {
                    multiMapHint.setVisibility(View.VISIBLE);
                }
                // An empty list shows the first button with the recommended label, so the user
                // still has a choice.
                if (mapAppList.isEmpty()) {
                    amapButton.setText("高德地图(推荐)");
                    amapButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (onClickListener != null) {
            amapButton.setOnClickListener(onClickListener);
            baiduButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }
}
