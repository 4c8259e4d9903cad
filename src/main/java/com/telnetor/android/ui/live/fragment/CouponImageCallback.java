/*
 * Receives the loaded coupon image and opens the envelope countdown dialog for the coupon result,
 * wiring in a click listener that shares the same analytics map. The map carries the amount and
 * page name to both the exposure event sent here and the click event sent by
 * PackagePopupClickListener. The dialog is shown through the live channel fragment reached via
 * response.
 */
package com.telnetor.android.ui.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telnetor.android.dialog.EnvelopeCountdownDialog;
import com.telnetor.android.ui.bean.HongbaoResult;

import java.util.HashMap;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoadCallback;

public class CouponImageCallback implements ImageLoadCallback {

    /**
     * 图片加载完成
     */
    @Override
    public void loadImage(Bitmap bitmap) {
        // Capacity 2 matches the two entries put below; the same map instance goes to the
        // listener, so click events report the same properties as the exposure event.
        HashMap map = new HashMap(2);
        map.put("package_amount", result.amount);
        map.put("current_page", "living_page");
        Bundle bundle = new Bundle();
        bundle.putParcelable("HongbaoResult", result);
        EnvelopeCountdownDialog dialog = new EnvelopeCountdownDialog();
        dialog.setOnClickListener(new PackagePopupClickListener(this, map, dialog));
        response.fragment.showDialog(bundle, dialog);
        AnalyticsTracker.getInstance().track("live_page_package_pop_window_exposure", map);
        dialog.setCanceledOnTouchOutside(true);
    }

    public final CouponResponse response;
    public final HongbaoResult result;

    public CouponImageCallback(CouponResponse response, HongbaoResult result) {
        this.response = response;
        this.result = result;
    }
}
