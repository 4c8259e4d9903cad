/*
 * Shows a centered dialog, 280 wide after dip2px, with two images loaded from URLs in the
 * arguments, an action image, and two bottom areas whose tags carry button URLs. Every tappable
 * part forwards to the click listener the dialog was given, which can read the URL from a tapped
 * area's tag. setButtons must be called before setupData, and setupData needs the views that
 * setupView finds.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.view.text.R;

import com.telnetor.android.image.ImageLoader;

import java.util.List;

import com.telnetor.android.util.ViewUtils;

public class ClubDiscountDialog extends BaseDialogFragment {

    public ImageView imageView;
    public ImageView titleImage;
    public ImageView actionButton;
    public RelativeLayout bottomLayout;
    public List<ClubIndexBean.ButtonsEntity> buttons;

    @Override
    public int getDialogTheme() {
        return 2131886320;
    }

    @Override
    public int getDialogId() {
        return 2131493109;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dip2px(activity, 280);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        String messageTag = bundle.getString("messageTag");

        // The "messageTag" argument is the main image's URL, and "titleTag" is the title image's
        // URL.
        ImageLoader.loadImage(activity,messageTag,imageView);

        String titleTag = bundle.getString("titleTag");

        ImageLoader.loadImage(activity,titleTag,titleImage);

        if (onClickListener != null) {
            actionButton.setOnClickListener(onClickListener);
        }

        // Without a button list, the bottom areas get neither listeners nor tags.
        if (buttons != null) {

            LinearLayout contactLayout = ViewUtils.findView(bottomLayout, R.id.contactLayout);
            LinearLayout consultLayout = ViewUtils.findView(bottomLayout, R.id.consultLayout);

            contactLayout.setOnClickListener(onClickListener);
            consultLayout.setOnClickListener(onClickListener);

            // One button gives both areas its url; two buttons give the contact area the first url
            // and the consult area the second, so with urls a and b the consult area ends up with
            // b. An empty list leaves both tags unset.
            if (buttons.size() > 0) {
                ClubIndexBean.ButtonsEntity firstButton = buttons.get(0);
                contactLayout.setTag(firstButton.url);
                consultLayout.setTag(firstButton.url);
            }

            if (buttons.size() > 1) {
                ClubIndexBean.ButtonsEntity secondButton = this.buttons.get(1);
                consultLayout.setTag(secondButton.url);
            }
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        imageView = ViewUtils.findView(view, R.id.image);
        bottomLayout = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.bottom_layout);
        titleImage = ViewUtils.findView(view, R.id.titleImage);
        actionButton = ViewUtils.findView(view,R.id.ivChannel);
    }

    /**
     * Stores the raw list as given, without a type check.
     */
    public void setButtons(List buttons) {
        this.buttons = buttons;
    }
}
