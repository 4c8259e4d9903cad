/*
 * Forwards seven string extras, type, category, tag, minAge, maxAge, sortType and trace, under
 * unchanged keys to OnlineLessonFragment, which is shown in the shared discover layout. No value
 * is parsed or checked here, so the age bounds stay strings.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.OnlineLessonFragment;

/**
 * 类描述：在线微课主页面
 */
public class NewEnlightenCategory extends BaseActivity {



    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {


        String type = getStringParameter("type");
        String category = getStringParameter("category");
        String tag = getStringParameter("tag");
        String minAge = getStringParameter("minAge");
        String maxAge = getStringParameter("maxAge");
        String sortType = getStringParameter("sortType");
        String trace = getStringParameter("trace");


        Bundle data = new Bundle();

        data.putString("type", type);
        data.putString("category", category);
        data.putString("tag", tag);
        data.putString("minAge", minAge);
        data.putString("maxAge", maxAge);
        data.putString("sortType", sortType);
        data.putString("trace", trace);

        showContent(OnlineLessonFragment.class, data);

    }


}
