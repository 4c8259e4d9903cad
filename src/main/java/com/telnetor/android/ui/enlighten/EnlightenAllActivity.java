/*
 * Chooses one of two lists for the shared discover layout using the isAll extra. True forwards the
 * album title, code and used title to EnlightenAllFragment; false forwards nine filter strings to
 * EnlightenMoreFragment.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.EnlightenAllFragment;
import com.telnetor.android.ui.enlighten.fragment.EnlightenMoreFragment;

/**
 * 类描述：查看更多主页
 */
public class EnlightenAllActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {

        // A missing isAll extra counts as false, so the filtered list is the default branch.
        boolean isAll = getBooleanParameter("isAll", false);
        if (isAll) {
            String albumTitle = getStringParameter("albumTitle");
            String albumCode = getStringParameter("albumCode");
            String usedTitle = getStringParameter("usedTitle");
            Bundle data = new Bundle();
            // The albumTitle extra reaches the fragment under the key title; albumCode and
            // usedTitle keep their names.
            data.putString("title", albumTitle);
            data.putString("albumCode", albumCode);
            data.putString("usedTitle", usedTitle);
            showContent(EnlightenAllFragment.class, data);
        } else {
            // Each filter value, including the age bounds and the free flag, is forwarded as a
            // string under its own key without being parsed or checked.
            String type = getStringParameter("type");
            String category = getStringParameter("category");
            String customerNo = getStringParameter("customerNo");
            String minAge = getStringParameter("minAge");
            String maxAge = getStringParameter("maxAge");
            String sortType = getStringParameter("sortType");
            String tag = getStringParameter("tag");
            String free = getStringParameter("free");
            String ageTitle = getStringParameter("ageTitle");
            Bundle data = new Bundle();
            data.putString("type", type);
            data.putString("category", category);
            data.putString("customerNo", customerNo);
            data.putString("minAge", minAge);
            data.putString("maxAge", maxAge);
            data.putString("sortType", sortType);
            data.putString("tag", tag);
            data.putString("free", free);
            data.putString("ageTitle", ageTitle);
            showContent(EnlightenMoreFragment.class, data);
        }

    }
}
