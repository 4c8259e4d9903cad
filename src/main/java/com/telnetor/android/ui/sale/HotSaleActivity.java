/*
 * Hosts a camp list page: it reads its launch parameters, sets the page title from "title", and
 * passes the other five values on to a CampListFragment shown as the content.
 */
package com.telnetor.android.ui.sale;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.sale.fragment.CampListFragment;

public class HotSaleActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492898;
    }

    @Override
    public void initView() {
        String navitab = getStringParameter("navitab");
        String title = getStringParameter("title");
        String destination = getStringParameter("destination");
        String id = getStringParameter("cityId");
        String showType = getStringParameter("showType");
        String sourceType = getStringParameter("sourceType");

        setPageTitle(title);

        // Each value keeps its parameter key except the local id, which is put back under
        // "cityId"; the title is used only for the page header.
        Bundle args = new Bundle();
        args.putString("navitab", navitab);
        args.putString("destination", destination);
        args.putString("cityId", id);
        args.putString("showType", showType);
        args.putString("sourceType", sourceType);

        showContent(CampListFragment.class, args);
    }
}
