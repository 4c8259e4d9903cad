/*
 * Hosts ProductDetailFragment, copying the type, scheduleId, passcardId and cardNo parameters into
 * its argument bundle under the same keys; the fields also keep these values on the activity.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.ProductDetailFragment;

public class ProductDetailActivity extends BaseActivity {

    public String productType;
    public String scheduleId;
    public String passcardId;
    public String cardNo;


    @Override
    public int getLayout() {
        return R.layout.layout_fragment_host;
    }

    @Override
    public void initView() {

        //init params
        productType = getStringParameter("type");
        scheduleId = getStringParameter("scheduleId");
        passcardId = getStringParameter("passcardId");
        cardNo = getStringParameter("cardNo");


        // Each value goes into the bundle exactly as getStringParameter returned it, so the
        // fragment sees the same four values the activity read.
        Bundle bundle = new Bundle();
        bundle.putString("type", productType);
        bundle.putString("scheduleId", scheduleId);
        bundle.putString("passcardId", passcardId);
        bundle.putString("cardNo", cardNo);


        showContent(ProductDetailFragment.class, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only delegates to the base class; no extra state is saved here.
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
