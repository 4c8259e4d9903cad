/*
 * Handles the coupon list from a network request and acts only on its first entry, starting the
 * coupon image load when that entry is available and the application-wide background flag is set.
 * Before loading, the flag is cleared and the current time is saved under
 * "time_coupon_dialog_show", so a further response finds the flag cleared and skips. The loaded
 * image is then handed to CouponImageCallback, which shows the dialog.
 */
package com.telnetor.android.ui.live.fragment;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.bean.HongbaoResult;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import java.util.List;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class CouponResponse extends HttpResponse {
    public final LiveChannelFragment fragment;

    @Override
    public void onFailure(HttpCode code) {
    }

    @Override
    public void onSuccess(Object o) {
        // The cast assumes the success payload is a List of HongbaoResult.
        handleCouponList((List<HongbaoResult>) o);
    }

    public CouponResponse(LiveChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void handleCouponList(final List<HongbaoResult> list) {
        if (list != null) {
            if (list.size() > 0) {
                HongbaoResult result = list.get(0);
                // A null or empty list, a null first entry, couponAvailable false or a cleared
                // flag all leave the flag and the stored time untouched.
                if (result != null && result.couponAvailable && CBKApplication.getInstance2().isBackgroundEnabled()) {
                    CBKApplication.getInstance2().setBackgroundEnabled(false);
                    PrefsUtils.putLong(fragment.mContext, "time_coupon_dialog_show", System.currentTimeMillis(), null);
                    ImageLoader.loadBitmap(fragment.mContext, result.couponImage, new CouponImageCallback(this, result));
                }
            }
        }
    }
}
