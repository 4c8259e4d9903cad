/*
 * Shows LabelListFragment in a single-fragment layout and passes along the tags string list the
 * activity was started with.
 */
package com.telnetor.android.ui.ugc;

import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.ugc.fragment.LabelListFragment;

import java.util.ArrayList;

public class LabelActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_single_frag;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // If the tags extra is missing, null is passed on to the fragment.
        ArrayList<String> list = intent.getStringArrayListExtra("tags");
        Bundle data = new Bundle();
        data.putStringArrayList("tags", list);
        showContent(LabelListFragment.class, data);
    }
}
