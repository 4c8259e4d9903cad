/*
 * Screen that only hosts IndexMessageTab, passing isBack set to true in the fragment's argument
 * Bundle.
 */
package com.telnetor.android.ui.message;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.message.fragment.IndexMessageTab;

public class MessageActivity extends BaseActivity{

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        Bundle b = new Bundle();
        b.putBoolean("isBack", true);
        showContent(IndexMessageTab.class, b);

    }

}
