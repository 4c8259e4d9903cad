/*
 * Passes two launch parameters into MyTravelFragment, shown in the R.layout.frame container. The
 * boolean "timePhoto" (default false) is passed as "timeFlag", and the int "count" (default -1)
 * keeps its key.
 */
package com.telnetor.android.ui.my;

import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyTravelFragment;

public class MyTravelActivity extends BaseActivity {
    public boolean isTimePhoto;

    @Override
    public int getLayout() {
        return R.layout.frame;
    }

    @Override
    public void initView() {
        isTimePhoto = getBooleanParameter("timePhoto", false);
        int taskid = getIntParameter("count", -1);

        Bundle params = new Bundle();
        params.putBoolean("timeFlag", isTimePhoto);
        params.putInt("count", taskid);

        showContent(MyTravelFragment.class, params);
    }

    /**
     * Only forwards results to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
