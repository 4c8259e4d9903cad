/*
 * Hosts ClubAppointItem, passing on the club, SKU, promo code, time window, card number, source
 * page and trace values it was launched with. When it closes, it returns OK with the club name and
 * SKU.
 */
package com.telnetor.android.ui.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.ClubAppointItem;

public class AppointItemsActivity extends BaseActivity {


    public String clubName;
    public String skuId;
    public String promoCode;
    public long startTime;
    public long endTime;
    public String cardNo;

    /**
     * Always returns RESULT_OK; clubName and skuId are added only when they are non-empty. The
     * result must be set before super.finish() so the caller receives it.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(clubName)) {
            intent.putExtra("clubName", clubName);
        }
        if (!TextUtils.isEmpty(skuId)) {
            intent.putExtra("skuId", skuId);
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public int getLayout() {
        return R.layout.fg_container;
    }

    @Override
    public void initView() {
        clubName = getStringParameter("clubName");
        skuId = getStringParameter("skuId");
        promoCode = getStringParameter("promoCode");
        // A missing start or end time becomes -1.
        startTime = getLongParameter("startTime", -1L);
        endTime = getLongParameter("endTime", -1L);
        cardNo = getStringParameter("cardNo");
        String fromPage = getStringParameter("fromPage");
        String trace =getStringParameter("trace");
        Bundle bundle = new Bundle();
        bundle.putString("clubName", clubName);
        bundle.putString("skuId", skuId);
        bundle.putString("promoCode", promoCode);
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putString("cardNo", cardNo);
        bundle.putString("fromPage", fromPage);
        bundle.putString("trace",trace);
        showContent(ClubAppointItem.class, bundle);
    }
}
