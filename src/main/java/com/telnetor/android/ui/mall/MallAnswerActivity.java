/*
 * Screen that reads the shopId launch parameter and hosts ShopAnswerFragment, handing the id on to
 * the fragment under the same key in its argument Bundle.
 */
package com.telnetor.android.ui.mall;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.mall.fragment.ShopAnswerFragment;

public class MallAnswerActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492898;
    }

    @Override
    public void initView() {
        String shopId = getStringParameter("shopId");
        Bundle b = new Bundle();
        b.putString("shopId", shopId);
        showContent(ShopAnswerFragment.class, b);
    }
}
