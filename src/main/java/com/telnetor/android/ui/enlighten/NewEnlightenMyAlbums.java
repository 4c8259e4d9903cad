/*
 * Shows MyEnlightenLessonFragment in the shared discover layout, using the showContent overload
 * that passes no argument Bundle.
 */
package com.telnetor.android.ui.enlighten;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.MyEnlightenLessonFragment;

public class NewEnlightenMyAlbums extends BaseActivity {



    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {
        showContent(MyEnlightenLessonFragment.class);
    }


}
