/*
 * Reads the launch parameters for an item and passes them all, under the same keys, to
 * ItemsDetailFragment, shown in the act_content layout.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.ItemsDetailFragment;

public class ItemsDetailActivity extends BaseActivity {

    public String clubName;
    public String itemId;
    public String itemStoreId;
    public String skuId;
    public String promoCode;

    @Override
    public void initView() {
        clubName = getStringParameter("clubName");
        itemId = getStringParameter("itemId");
        itemStoreId = getStringParameter("itemStoreId");
        skuId = getStringParameter("skuId");
        promoCode = getStringParameter("promoCode");
        // fromPage and trace are forwarded to the fragment but, unlike the other values, are not
        // kept as fields on the activity.
        String fromPage = getStringParameter("fromPage");
        String trace = getStringParameter("trace");
        Bundle bundle = new Bundle();
        bundle.putString("clubName", clubName);
        bundle.putString("itemId", itemId);
        bundle.putString("itemStoreId", itemStoreId);
        bundle.putString("skuId", skuId);
        bundle.putString("promoCode", promoCode);
        bundle.putString("fromPage", fromPage);
        bundle.putString("trace", trace);
        showContent(ItemsDetailFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.act_content;
    }
}
