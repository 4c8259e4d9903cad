/*
 * Shows a centred confirmation card for one child, with the avatar, the name and age info, a fixed
 * title and hint text supplied by the caller. bindChild must run before setupView, because
 * setupView reads the child's fields without a null check. The confirm button carries the child as
 * its tag and, like the cancel layout, reports to the inherited onClickListener, so that listener
 * can read the child from the clicked view.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ChildBean;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class KidsBindingDialog extends BaseDialogFragment {
    public ChildBean child;
    public String displayText;

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the full display width in pixels, so the card's horizontal size is set by its
        // layout.
        return dm.widthPixels;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        ImageView imageView = ViewUtils.findView(view, R.id.child_avatar_view);
        ImageLoader.displayImage(getContext(),child.logo,imageView);

        TextView textView = ViewUtils.findView(view, R.id.child_name_view);
        // Joins name and ageInfo with two spaces; by string concatenation, a null field appears as
        // the text null.
        textView.setText(child.name + "  " + child.ageInfo);
        TextView binddingButton = ViewUtils.findView(view, R.id.bindding_button);
        binddingButton.setTag(child);
        binddingButton.setText("确认");
        binddingButton.setOnClickListener(onClickListener);
        RelativeLayout closeButton = ViewUtils.findView(view,R.id.cancel_button);
        closeButton.setOnClickListener(onClickListener);

        TextView titleView = ViewUtils.findView(view, R.id.title_view);
        titleView.setText("本卡持有者");
        TextView hintView = ViewUtils.findView(view, R.id.hint_view);
        hintView.setText(displayText);
    }

    @Override
    public int getDialogId() {
        return R.layout.kids_bindding_dialog;
    }

    @Override
    public int getDialogTheme() {
        return R.style.FadeInAnimation;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    /**
     * Only stores the child and the hint text and touches no view, so it takes effect only when
     * called before setupView.
     */
    public void bindChild(ChildBean child, String displayText) {
        this.child = child;
        this.displayText = displayText;
    }
}
