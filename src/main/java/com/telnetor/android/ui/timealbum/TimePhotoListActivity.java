/*
 * Opens one of three photo fragments from intent parameters: a selection view, a large-photo view
 * or the plain photo list when neither flag is set. Every branch passes jsonData and count. The
 * selection and large views also get the starting position, and the large view and the list get
 * travelId. Missing numbers default to 0 and missing flags to false.
 */
package com.telnetor.android.ui.timealbum;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.timealbum.fragment.TimePhotoBigFragment;
import com.telnetor.android.ui.timealbum.fragment.TimePhotoFragment;
import com.telnetor.android.ui.timealbum.fragment.TimePhotoSelectFragment;

public class TimePhotoListActivity extends BaseActivity {


    @Override
    public void initView() {
        boolean isBig = getBooleanParameter("isBig",false);
        int position = getIntParameter("position",0);
        boolean isSelect = getBooleanParameter("isSelect",false);
        String travelId = getStringParameter("travelId");
        int count = getIntParameter("count",0);
        String jsonData  = getStringParameter("jsonData");
        // isBig is checked only when isSelect is false, so a request with both flags opens the
        // selection view.
        if(isSelect){
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putString("jsonData",jsonData);
            bundle.putInt("count",count);
            showContent(TimePhotoSelectFragment.class, bundle);
        }else if(isBig){
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putString("travelId",travelId);
            bundle.putString("jsonData",jsonData);
            bundle.putInt("count",count);
            showContent(TimePhotoBigFragment.class, bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("travelId",travelId);
            bundle.putInt("count",count);
            bundle.putString("jsonData",jsonData);
            showContent(TimePhotoFragment.class,bundle);
        }
    }

    @Override
    public int getLayout() {
        return 2131492897;
    }
}
