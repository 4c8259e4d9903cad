/*
 * Screen that reads passcardId, scheduleId, type and cardNo from its launch parameters and passes
 * them on unchanged, under the same keys, in a Bundle to CardEventChoiceFragment, which it shows
 * as its main content.
 */
package com.telnetor.android.ui.event;

import android.os.Bundle;

import com.aliyun.snap.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.event.fragment.CardEventChoiceFragment;

public class CardEventChoiceActivity extends BaseActivity {
    public String passcardId;
    public String scheduleId;
    public String type;
    public String cardNo;

    @Override
    public int getLayout() {
        return R.layout.activity_maincontent;
    }

    @Override
    public void initView() {
        passcardId = getStringParameter("passcardId");
        scheduleId = getStringParameter("scheduleId");
        type = getStringParameter("type");
        cardNo = getStringParameter("cardNo");
        // The keys must match those CardEventChoiceFragment reads; a missing parameter is
        // forwarded as whatever getStringParameter returns for it.
        Bundle bundle = new Bundle();
        bundle.putString("passcardId", passcardId);
        bundle.putString("scheduleId", scheduleId);
        bundle.putString("type", type);
        bundle.putString("cardNo", cardNo);
        showContent(CardEventChoiceFragment.class, bundle);
    }
}
