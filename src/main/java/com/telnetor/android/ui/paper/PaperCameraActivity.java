/*
 * Hosts PaperCameraFragment in the shared paper layout and forwards the launch parameter "action"
 * unchanged in its arguments. setFull sets the inherited isFull flag to false.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperCameraFragment;

public class PaperCameraActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String action = this.getStringParameter("action");
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        this.showContent(PaperCameraFragment.class, bundle);
    }

    public void setFull() {
        this.isFull = false;
    }

}
