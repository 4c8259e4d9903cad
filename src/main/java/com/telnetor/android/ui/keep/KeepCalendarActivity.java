/*
 * Shows a record calendar by passing the intent's keepId and userId, unchanged, to
 * KeepCalendarFragment as its arguments.
 */
package com.telnetor.android.ui.keep;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.keep.Fragment.KeepCalendarFragment;

/**
 * 显示记录日历
 *
 */
public class KeepCalendarActivity extends BaseActivity {

    @Override
    public void initView() {
        String keepId = getStringParameter("keepId");
        String userId = getStringParameter("userId");
        Bundle argument = new Bundle();
        argument.putString("keepId", keepId);
        argument.putString("userId", userId);
        showContent(KeepCalendarFragment.class, argument);
    }

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void setFull() {
        // Overrides the base setting so isFull is false for this page.
        isFull = false;
    }
}
