/*
 * Shows CitySearchFragment as its only content; onNewIntent just delegates to the base class, so a
 * new intent does not rebuild the search page.
 */
package com.telnetor.android.ui.city;

import android.content.Intent;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.city.fragment.CitySearchFragment;

public class CitySearchActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(CitySearchFragment.class);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


}
