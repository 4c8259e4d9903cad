/*
 * Sets the page title and shows CitylistFragment2 in a container, passing the cityType launch
 * parameter (default 0) and a fixed source of "sale" as its arguments.
 */
package com.telnetor.android.ui.city;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.city.fragment.CitylistFragment2;

public class CitySingleTabActivity extends BaseActivity {

    public int cityType;

    @Override
    public int getLayout() {
        return 2131493837;
    }

    @Override
    public void initView() {
        cityType = getIntParameter("cityType", 0);
        setPageTitle("选择城市");
        Bundle bundle = new Bundle();
        bundle.putInt("cityType", cityType);
        bundle.putString("source", "sale");
        showContent(2131297255, CitylistFragment2.class, bundle);
    }

}
