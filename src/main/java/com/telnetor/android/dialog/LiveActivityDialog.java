/*
 * Bottom-anchored dialog that spans the full screen width and two thirds of the screen height.
 * When its view is set up, it binds a tab strip and a pager from the layout and reads the live id
 * from the fragment arguments. Only then does it call init, so init can rely on all three fields.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;

import com.telnetor.android.util.ViewUtils;

public class LiveActivityDialog extends BaseDialogFragment{
    public String liveId;
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;

    @Override
    public int getDialogTheme() {
        return 2131886318;
    }

    @Override
    public int getDialogId() {
        return 2131493415;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // Multiplies in float and truncates toward zero, so a 1000 px tall screen gives 666 px.
        return (int) (ViewUtils.getScreenHeight(activity) * (2f /3f));
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        tabLayout = ViewUtils.findView(view, R.id.activity_tabLayout);
        viewPager = ViewUtils.findView(view, R.id.activity_ViewPager);
        liveId = getArguments().getString("liveId");
        init();
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    public final void init() {
    }
}
