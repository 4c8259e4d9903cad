/*
 * Shows MyTravelDraftFragment inside the R.layout.frame container, passing it no parameters.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyTravelDraftFragment;

    public class MyTravelDraftActivity extends BaseActivity {
        @Override
        public int getLayout() {
            return R.layout.frame;
        }
        @Override
        public void initView(){
            showContent(MyTravelDraftFragment.class);
        }
    }
