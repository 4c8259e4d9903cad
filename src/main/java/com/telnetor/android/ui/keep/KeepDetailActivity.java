/*
 * Hosts a KeepDetailFragment for the keep whose id arrives as the "keepId" launch parameter,
 * passing that id on in the fragment's arguments bundle.
 */
package com.telnetor.android.ui.keep;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.keep.Fragment.KeepDetailFragment;

public class KeepDetailActivity extends BaseActivity {

    public String keepId;
    @Override
    public void initView() {
        keepId = getStringParameter("keepId");
        Bundle bundle = new Bundle();
        bundle.putString("keepId",keepId);
        showContent(KeepDetailFragment.class,bundle);
    }

    @Override
    public void onBackPressed() {
        // The video player sees the back press first, and the activity closes only when Jzvd
        // reports that it handled nothing.
        if (Jzvd.backPress()) {
            return;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_keep_detail;
    }

    @Override
    public void setFull() {
        isFull = false;
    }
}
