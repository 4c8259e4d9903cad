/*
 * Entry activity for the free-experience detail screen: initView reads the lotteryId, source and
 * isSucceed launch parameters and hands them on unchanged, under the same keys, to a
 * FreeDetailFragment shown as the page content.
 */
package com.telnetor.android.ui.free;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.free.fragment.FreeDetailFragment;

/**
 * @desc 体验详情
 */
public class FreeDetailActivity extends BaseActivity {
    public String lotteryId;
    public String source;
    public boolean isSucceed;


    @Override
    public void initView() {
        lotteryId = getStringParameter("lotteryId");
        source = getStringParameter("source");
        // Defaults to false when the caller supplies no flag.
        isSucceed = getBooleanParameter("isSucceed", false);

        Bundle data = new Bundle();
        data.putString("lotteryId", lotteryId);
        data.putString("source", source);
        data.putBoolean("isSucceed",isSucceed);
        showContent(FreeDetailFragment.class, data);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_free_detail_layout;
    }
}
