/*
 * Shows a centred, 325dp-wide coupon-received card. setupView binds the views and wires the two
 * close controls to the shared listener. setupData parses "dataJson" into a LiveCouponItemBean and
 * renders its title, description, rule and scope as HTML, each only when it is non-empty. The
 * worth is wrapped in size markup, and the coupon icon is loaded as a bitmap through a callback
 * and then set as the background of the poster info layout. A null bean leaves the whole layout
 * untouched.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.live.bean.LiveCouponItemBean;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class LiveRedPacketGetDialog extends BaseDialogFragment {

    public TextView worthView;
    public ImageView closeView;
    public TextView titleView;
    public TextView tipsView;
    public TextView couponScopeView;
    public TextView descView;
    public ImageView closeButton;
    public RelativeLayout backgroundLayout;

    @Override
    public int getDialogTheme() {
        return R.style.dialog_transparent;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_red_packet_get_dialog;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(activity, 325);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        worthView = (TextView) ViewUtils.findView(view, R.id.value);
        closeView = (ImageView) ViewUtils.findView(view, R.id.text);
        titleView = (TextView) ViewUtils.findView(view, R.id.title);
        tipsView = (TextView) ViewUtils.findView(view, R.id.tips);
        couponScopeView = (TextView) ViewUtils.findView(view, R.id.poster_desc);
        // closeView and closeButton are two separate controls (ids text and btn), and both go to
        // the same listener.
        descView = (TextView) ViewUtils.findView(view, 2131300836);
        closeButton = (ImageView) ViewUtils.findView(view, R.id.btn);
        backgroundLayout = (RelativeLayout) ViewUtils.findView(view, R.id.poster_info_view);

        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setupData(Bundle bundle) {
        Bundle arguments = getArguments();
        String dataJson = arguments.getString("dataJson");

        LiveCouponItemBean couponItemBean = JsonUtils.fromJson(dataJson, LiveCouponItemBean.class);

        if (couponItemBean!=null) {
            // An empty field keeps the layout's default text instead of blanking the view.
            if (!TextUtils.isEmpty(couponItemBean.title)) {
                ViewUtils.setHtmlText(titleView,couponItemBean.title);
            }

            if (!TextUtils.isEmpty(couponItemBean.desc)) {
                ViewUtils.setHtmlText(descView,couponItemBean.desc);
            }

            if (!TextUtils.isEmpty(couponItemBean.couponRule)) {
                ViewUtils.setHtmlText(tipsView,couponItemBean.couponRule);
            }

            if (!TextUtils.isEmpty(couponItemBean.couponScope)) {
                ViewUtils.setHtmlText(couponScopeView,couponItemBean.couponScope);
            }

            // The amount uses a small yen sign and a large number. For example, worth 20 gives
            // "<size fontsize='56'>&yen;</size><size fontsize='104'>20</size>". The size tags are
            // left to ViewUtils.setHtmlText to render.
            String worthString = "<size fontsize='56'>&yen;</size><size fontsize='104'>%s</size>";
            // The %s placeholder takes worth's string form, so the number is printed exactly as
            // its type formats it.
            worthString = String.format(worthString, couponItemBean.worth);
            ViewUtils.setHtmlText(worthView,worthString);

            // The bitmap arrives later through the callback. The background is only replaced when
            // a non-null bitmap comes back, so a failed load keeps the layout's background.
            ImageLoader.loadBitmap(activity, couponItemBean.couponIcon, new ImageLoadCallback() {
                @Override
                public void loadImage(final Bitmap bitmapDrawable) {
                    if(bitmapDrawable!=null) {
                        backgroundLayout.setBackground(new BitmapDrawable(activity.getResources(), bitmapDrawable));
                    }
                }
            });
        }
    }

}
