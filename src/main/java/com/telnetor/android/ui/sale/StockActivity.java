/*
 * Hosts a StockListFragment, handing it the "navitab" launch parameter; setFull keeps isFull
 * false.
 */
package com.telnetor.android.ui.sale;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.sale.fragment.StockListFragment;

public class StockActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        String navitab = getStringParameter("navitab");

        Bundle args = new Bundle();
        // The value is renamed from "navitab" to "tab", the key the fragment is given.
        args.putString("tab", navitab);
        showContent(StockListFragment.class, args);
    }

    @Override
    public void setFull() {
        isFull = false;
    }
}
