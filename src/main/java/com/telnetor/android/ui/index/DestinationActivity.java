/*
 * Hosts DestinationFragment, passing the id extra as "id" and the name extra as "title" in the
 * fragment's arguments.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.DestinationFragment;

public class DestinationActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        String id = getStringParameter("id");
        String name = getStringParameter("name");
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", name);
        showContent(DestinationFragment.class,bundle);
    }
}
