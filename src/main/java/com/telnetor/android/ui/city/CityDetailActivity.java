/*
 * Copies the launching intent's province and country parcelables and its type and source strings,
 * under the same keys, into a bundle and shows CityDetailFragment with it as the screen's content.
 */
package com.telnetor.android.ui.city;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.city.fragment.CityDetailFragment;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.ui.city.model.ItemsEntity;

public class CityDetailActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        ItemsEntity provinceEntity = getIntent().getParcelableExtra("province");
        ItemsDetailEntity countryEntity = getIntent().getParcelableExtra("country");
        String type = getStringParameter("type");
        String source = getStringParameter("source");
        // The keys must match the ones CityDetailFragment.initView reads from its arguments, or
        // that fragment receives nulls.
        Bundle bundle = new Bundle();
        bundle.putParcelable("province", provinceEntity);
        bundle.putParcelable("country", countryEntity);
        bundle.putString("type", type);
        bundle.putString("source", source);
        showContent(CityDetailFragment.class, bundle);
    }
}
