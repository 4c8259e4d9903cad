/*
 * Hosts two pages in a centered 295 by 500 dp dialog: a LiveLotteryOpenFragment at index 0 and a
 * LiveLotteryMyCodeFragment at index 1. Pages are switched by swiping or by the two tab labels
 * above the pager. setupView wires the pager listener and tab clicks; setupData then builds the
 * pages and jumps to the position argument. setTabSelected keeps the tab styles in line with the
 * current page.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.live.fragment.LiveLotteryMyCodeFragment;
import com.telnetor.android.ui.live.fragment.LiveLotteryOpenFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveLotteryOpenDialog extends BaseDialogFragment {
    public TextView tabLeft;
    public ImageView closeButton;
    public ViewPagerFixed pager;
    public ContentFragmentAdapter pagerAdapter;
    public TextView tabRight;
    /**
     * Page order here is what the tab logic assumes: index 0 is the left tab, and any other index
     * is the right.
     */
    public List fragments;
    public int initialPosition;

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_open;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogFragmentTheme;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(this.activity, 295.0f);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(this.activity, 500.0f);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when no position was passed, so the left page is the default.
        this.initialPosition = getArguments().getInt("position");
        // The left style is applied first; if the pager then moves to page 1, onPageSelected
        // switches the styles to the right tab.
        setTabSelected(true);
        setupPages();
        this.pager.setCurrentItem(this.initialPosition);
    }

    public final void setupPages() {
        this.fragments = new ArrayList();
        this.fragments.add(new LiveLotteryOpenFragment());
        this.fragments.add(new LiveLotteryMyCodeFragment());
        // The child fragment manager is used because the pages live inside this dialog fragment.
        this.pagerAdapter = new ContentFragmentAdapter(this.fragments, getChildFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
    }

    @Override
    public void setupView(View contentView, Bundle savedInstanceState) {
        this.closeButton = (ImageView) ViewUtils.findView(contentView, R.id.closeBtn);
        this.pager = (ViewPagerFixed) ViewUtils.findView(contentView, com.tencent.qcloud.tuikit.tuiconversation.R.id.view_pager);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tabs here, while tab clicks also call setTabSelected directly
                // after changing the page.
                if (position == 0) {
                    LiveLotteryOpenDialog.this.setTabSelected(true);
                } else {
                    LiveLotteryOpenDialog.this.setTabSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.tabLeft = (TextView) ViewUtils.findView(contentView, com.view.text.R.id.left);
        this.tabRight = (TextView) ViewUtils.findView(contentView, com.view.text.R.id.right);
        this.tabLeft.setOnClickListener(v -> onLeftTabClick(v));
        this.tabRight.setOnClickListener(v -> onRightTabClick(v));
        // The close button gets no listener when none was supplied, so it does nothing on tap.
        if (this.onClickListener != null) {
            this.closeButton.setOnClickListener(this.onClickListener);
        }
    }

    private void onLeftTabClick(View v) {
        this.pager.setCurrentItem(0);
        setTabSelected(true);
        
        // Reports the click to the Sensors Data analytics helper after the page change.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRightTabClick(View v) {
        this.pager.setCurrentItem(1);
        setTabSelected(false);
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The selected tab gets 18 sp text and no background, and the other gets 16 sp text and a
     * shape drawable; true styles the left tab as selected.
     */
    public final void setTabSelected(boolean left) {
        if (left) {
            this.tabLeft.setBackground(null);
            this.tabLeft.setTextSize(18.0f);
            this.tabRight.setTextSize(16.0f);
            this.tabRight.setBackgroundResource(R.drawable.live_shape_right_tab_select);
            return;
        }
        this.tabLeft.setTextSize(16.0f);
        this.tabRight.setTextSize(18.0f);
        this.tabLeft.setBackgroundResource(R.drawable.live_shape_left_tab_select);
        this.tabRight.setBackground(null);
    }
}
