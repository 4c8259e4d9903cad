/*
 * Hosts DestinationTagFragmment with an empty argument Bundle, so none of this activity's extras
 * reach the fragment.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.DestinationTagFragmment;

public class DestinationTagActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(DestinationTagFragmment.class,new Bundle());
    }
}
