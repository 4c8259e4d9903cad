/*
 * Hosts a SpellGroupFragment, passing on the "topUnionItemId" launch parameter when one is given.
 * setFull keeps isFull false for this page.
 */
package com.telnetor.android.ui.sale;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.sale.fragment.SpellGroupFragment;

public class SpellGroupActivity extends BaseActivity {
    public String topUnionItemId;

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        topUnionItemId = getStringParameter("topUnionItemId");
        Fragment fragment = new SpellGroupFragment();
        Bundle bundle = new Bundle();
        // The id is added only when not null or empty, so with no id the fragment gets an empty
        // bundle.
        if (!TextUtils.isEmpty(topUnionItemId)) {
            bundle.putString("topUnionItemId", topUnionItemId);
            fragment.setArguments(bundle);
        }
        // The bundle is passed together with the fragment class.
        showContent(SpellGroupFragment.class, bundle);
    }

    @Override
    public void setFull() {
        isFull = false;
    }
}
