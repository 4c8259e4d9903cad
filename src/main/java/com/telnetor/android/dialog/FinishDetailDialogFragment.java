/*
 * Shows a full-width, top-aligned summary with a cover image, four figures passed as string
 * arguments and an animated Styler that draws from the "path" argument. The Styler is created in
 * setupView, started in onResume, stopped in dismiss and released in onDetach, so setupView must
 * run before any of those three. Three of the figures use a custom typeface loaded from
 * "woff.ttf".
 */
package com.telnetor.android.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.Styler;

import com.telnetor.android.image.ImageLoader;

public class FinishDetailDialogFragment extends BaseDialogFragment {
    public Typeface typeface;
    public Styler styler;
    public String  time, fans, viewNum, popular, cover;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
         styler = new Styler(getActivity());
        typeface = ViewUtils.loadTypeface(activity.getApplicationContext(), "woff.ttf");
        styler.setSize(15);
        // The stroke width works out to 0.5 × 10 = 5.
        styler.setStrokeWidth(0.5f * 10);
        styler.setShowBackground(false);
        styler.setShowText(true);
        styler.setAnimate(true);
        String path = getArguments().getString("path");
        styler.setPath(path);
        ((TextView) ViewUtils.findView(view, 2131297888)).setOnClickListener(onClickListener);
        TextView tv_time = (TextView) ViewUtils.findView(view, 2131301456);
        TextView tv_join_fans = (TextView) ViewUtils.findView(view, 2131301314);
        TextView tv_view_num = (TextView) ViewUtils.findView(view, 2131301471);
        TextView tv_popular = (TextView) ViewUtils.findView(view, 2131301397);
        ImageView im_logo = (ImageView) ViewUtils.findView(view, 2131297322);
        time = getArguments().getString("time");
        fans = getArguments().getString("fans");
        viewNum = getArguments().getString("viewNum");
        popular = getArguments().getString("popular");
        cover = getArguments().getString("cover");
        ImageLoader.loadCover(activity, cover, im_logo);

        tv_time.setText(time);
        tv_join_fans.setText(fans);
        tv_view_num.setText(viewNum);
        tv_popular.setText(popular);
        // The time figure keeps the layout's font; only the fans, view-count and popularity
        // figures take the custom typeface.
        tv_join_fans.setTypeface(typeface);
        tv_view_num.setTypeface(typeface);
        tv_popular.setTypeface(typeface);
    }

    @Override
    public int getDialogId() {
        return 2131493163;
    }

    @Override
    public int getDialogTheme() {
        return 2131886322;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.TOP;

    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clearing the dismiss message means the dialog sends no dismiss message when it
            // closes during view teardown.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Stops the animation before the fragment closes; the styler itself stays until onDetach
        // releases it.
        styler.stop();
        super.dismiss();
    }

    @Override
    public void onDetach() {
        styler.release();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the animation on every resume and passes along whether the fragment is
        // retained.
        styler.start(getRetainInstance());

    }
}
