/*
 * Reads seven filter extras and shows NewEnlightenMoreFragment in the shared discover layout with
 * them, plus two fixed arguments.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenMoreFragment;

/**
 * 类描述：生活即成长都是 查看更多主页
 */
public class NewEnlightenAllActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {

        String type = getStringParameter("type");
        String sortType = getStringParameter("sortType");
        String customerNo = getStringParameter("customerNo");
        String tag = getStringParameter("tag");
        String category = getStringParameter("category");
        String minAge = getStringParameter("minAge");
        String maxAge = getStringParameter("maxAge");

        Bundle data = new Bundle();

        data.putString("type", type);
        data.putString("category", category);
        data.putString("customerNo", customerNo);
        data.putString("minAge", minAge);
        data.putString("maxAge", maxAge);
        data.putString("sortType", sortType);

        // The tag extra is forwarded under the plural key tags, while the other six keep their
        // names.
        data.putString("tags", tag);
        // hasTopSpace true and status 2 are set the same on every launch and are not read from the
        // intent.
        data.putBoolean("hasTopSpace",true);
        data.putInt("status",2);
        showContent(NewEnlightenMoreFragment.class, data);

    }
}
