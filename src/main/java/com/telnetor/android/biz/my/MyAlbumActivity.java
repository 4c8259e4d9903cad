/*
 * Shows a titled screen whose content area hosts one TravelGridFragment, created with argument 1
 * and tagged "myalbum".
 */
package com.telnetor.android.biz.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.my.fragment.TravelGridFragment;

public class MyAlbumActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_commom_title_layout;
    }


    @Override
    public void setupContent() {
        setTitle2("我的行程单");
        TravelGridFragment myAlbum = TravelGridFragment.newInstance(1);
        // commitAllowingStateLoss lets the add proceed even after the activity state was saved, at
        // the cost of losing the add if that saved state is restored.
        getSupportFragmentManager().beginTransaction().add(R.id.content, myAlbum, "myalbum").commitAllowingStateLoss();
    }

}
