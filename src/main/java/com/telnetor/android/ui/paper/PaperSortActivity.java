/*
 * Hosts PaperSortPhotoFragment in the shared paper layout, forwarding the launch parameter
 * "jsonData" unchanged as the fragment argument of the same name.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperSortPhotoFragment;

public class PaperSortActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String jsonData = this.getStringParameter("jsonData");
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", jsonData);
        this.showContent(PaperSortPhotoFragment.class, bundle);
    }
}
