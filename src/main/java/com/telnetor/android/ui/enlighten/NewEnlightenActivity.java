/*
 * Shows NewEnlightenFragment in the shared discover layout with isFull set to false, passing on
 * only the trace extra.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenFragment;

/**
 * 类描述：启蒙2.0首页
 */
public class NewEnlightenActivity extends BaseActivity {

    public String trace;

    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {

        // trace is kept in a public field and is also sent to the fragment under the same key.
        trace=getStringParameter("trace");

        Bundle data = new Bundle();
        data.putString("trace",trace);
        showContent(NewEnlightenFragment.class, data);
    }
}
