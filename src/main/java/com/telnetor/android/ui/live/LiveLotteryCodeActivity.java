/*
 * Hosts LiveLotteryCodeFragment, passing on liveId and two boolean flags read from the otc and
 * venue parameters.
 */
package com.telnetor.android.ui.live;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.fragment.LiveLotteryCodeFragment;

public class LiveLotteryCodeActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_content_base;
    }

    @Override
    public void initView() {
        String liveId = getStringParameter("liveId");
        boolean otcCode = getBooleanParameter("otc", false);
        boolean venueCode = getBooleanParameter("venue", false);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        // The keys change here: parameter otc becomes otcCode and venue becomes venueCode, each
        // false when absent.
        bundle.putBoolean("otcCode", otcCode);
        bundle.putBoolean("venueCode", venueCode);
        showContent(LiveLotteryCodeFragment.class, bundle);
    }

}
