/*
 * Handles clicks inside the envelope countdown dialog opened by CouponImageCallback. A click on
 * the package image sends the click event with the same properties as the exposure event, opens
 * the coupon's link through the live channel fragment and dismisses the dialog. A click on the
 * root view only dismisses it. Every click, whatever its view id, is then reported to the Sensors
 * Data auto-track helper.
 */
package com.telnetor.android.ui.live.fragment;

import android.view.View;

import com.aliyun.snap.R;
import com.telnetor.android.dialog.EnvelopeCountdownDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import com.telnetor.android.analytics.AnalyticsTracker;

public class PackagePopupClickListener implements View.OnClickListener {
    public final CouponImageCallback imageCallback;
    public final HashMap map;
    public final EnvelopeCountdownDialog dialog;

    public PackagePopupClickListener(CouponImageCallback imageCallback, HashMap map, EnvelopeCountdownDialog dialog) {
        this.imageCallback = imageCallback;
        this.map = map;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.image_package) {
            AnalyticsTracker.getInstance().track("live_page_package_pop_window_click", map);
            // The link comes from the same HongbaoResult whose image was shown, reached through
            // the callback that built this listener.
            imageCallback.response.fragment.goActionPage(imageCallback.result.linkUrl);
            dialog.dismiss();
        } else if (view.getId() == R.id.root_view) {
            dialog.dismiss();
        }
        // Runs after either branch and also for views that match neither id, which are otherwise
        // ignored.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
