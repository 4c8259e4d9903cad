/*
 * Hosts MyAlbumFragment in the shared fragment-container layout and has no state of its own.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyAlbumFragment;

/**
 * Description: 我的相册<br/>
 */
public class MyAlbumActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void initView() {

        showContent(MyAlbumFragment.class);

    }

}
