/*
 * Shows a centered dialog 270 dp wide with a rating bar and ok and cancel buttons. setupView
 * stores the views, and setupData relies on them to preset the rating from the arguments and
 * attach the caller's listener to both buttons. The caller reads the chosen value through
 * getRatingBar.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

public class RatingBarDialog extends BaseDialogFragment{

    public RatingBar ratingBar;
    public TextView okButton;
    public TextView cancelButton;

    @Override
    public void setupView(View v, Bundle savedState) {
        ratingBar = (RatingBar) ViewUtils.findView(v,2131300038);
        okButton = (TextView) ViewUtils.findView(v,R.id.tvOk);
        cancelButton = (TextView) ViewUtils.findView(v,R.id.tvCancel);
    }

    @Override
    public void setupData(Bundle savedState) {
        // getArguments must return a bundle here; if no arguments were set, the calls that follow
        // throw a NullPointerException.
        final Bundle data = getArguments();
        data.getString("titleTag");
        // A missing key defaults to 0, and only positive values are applied, so a rating of 0
        // leaves the bar at its layout default.
        float rating = data.getFloat("rating",0);
        if(rating>0) {
            ratingBar.setRating(rating);
        }
        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dpToPx(activity,270.0F);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return 2131493641;
    }

    /**
     * This returns the bar assigned in setupView, or null before that method has run.
     */
    public RatingBar getRatingBar() {
        return ratingBar;
    }

}
