/*
 * Shows a full-screen-width dialog anchored to the bottom of the window, filled from a BuyTip
 * parceled under the key "data". setupView reads that object, looks up the title, subtitle,
 * content container and button, and hides each part that has no text. For every tip it inflates
 * one row into contentLayout. A tip that has an icon loads it asynchronously, and setCompoundIcon
 * then draws it to the left of that row's title.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.ui.enlighten.bean.EnlightenPlayBean;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class PlayerNoClubDialogFragment extends BaseDialogFragment {

    public TextView titleView, subTitleView, buttonView;
    public LinearLayout contentLayout;
    /**
     * Taken from the bundle on each setupView; when it is null, every view keeps the text and
     * visibility set in the layout.
     */
    public EnlightenPlayBean.BuyTip buyTip;

    @Override
    public void setupData(Bundle savedState) {

    }

    @Override
    public int getDialogTheme() {
        return 2131886319;
    }

    @Override
    public int getDialogWidth() {
        // The width comes from the default display's metrics, so the dialog spans the whole screen
        // width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return 2131493617;
    }


    @Override
    public void setupView(View v, Bundle savedState) {
        buyTip = savedState.getParcelable("data");
        titleView = (TextView) ViewUtils.findView(v,R.id.title_tv);
        subTitleView = (TextView) ViewUtils.findView(v, 2131300837);
        contentLayout = (LinearLayout) ViewUtils.findView(v,com.aliyun.snap.R.id.content_layout);
        buttonView = (TextView) ViewUtils.findView(v, 2131299836);
        if (buyTip != null) {
            if (!TextUtils.isEmpty(buyTip.title)) {
                titleView.setText(buyTip.title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(buyTip.subTitle)) {
                subTitleView.setText(buyTip.subTitle);
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            // A null or empty list hides the container, so it leaves no blank gap between the
            // subtitle and the button.
            if (null == buyTip.tips || buyTip.tips.isEmpty()) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                int count = buyTip.tips.size();
                for (int i = 0; i < count; i++) {
                    EnlightenPlayBean.Tips tips = buyTip.tips.get(i);
                    // The row is inflated with attachToRoot false, so it takes the container's
                    // layout params but is only added at the end of the loop, after its texts are
                    // set.
                    View view = inflater.inflate(2131493172, contentLayout, false);
                    // The row uses the same ids as the dialog's own title and subtitle, but the
                    // lookup is scoped to the row view, so each row gets its own views; the field
                    // is final so the icon callback can capture it.
                    final TextView titleTv = (TextView) ViewUtils.findView(view, R.id.title_tv);
                    if (!TextUtils.isEmpty(tips.title)) {
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(tips.title);
                        // The icon is only requested when the title is shown, because it is drawn
                        // as a compound drawable of that title view.
                        if (!TextUtils.isEmpty(tips.icon)) {
                            ImageLoader.loadBitmap(activity,tips.icon, bitmap -> {
                                setCompoundIcon(titleTv, bitmap);
                            });
                        }
                    } else {
                        titleTv.setVisibility(View.GONE);
                    }
                    TextView subtitleTv = (TextView) ViewUtils.findView(view, 2131300837);
                    if (!TextUtils.isEmpty(tips.subTitle)) {
                        subtitleTv.setVisibility(View.VISIBLE);
                        subtitleTv.setText(tips.subTitle);
                    } else {
                        subtitleTv.setVisibility(View.GONE);
                    }
                    contentLayout.addView(view);
                }
            }
            // If the button or its name is missing, the button keeps the text from its layout.
            if (buyTip.button != null && !TextUtils.isEmpty(buyTip.button.name)) {
                buttonView.setText(buyTip.button.name);
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size, which is the bitmap's size scaled to the resources' density.
     */
    private void setCompoundIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
