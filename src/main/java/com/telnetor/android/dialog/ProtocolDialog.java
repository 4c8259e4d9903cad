/*
 * Shows a centered dialog 280 dp wide, with an optional title, a message whose links can be
 * tapped, and optional ok and cancel buttons, all read from the bundle. The boolean "scroll"
 * chooses between a fixed 300 dp scroll area with a visible divider and a scroll area that wraps
 * its content with the divider hidden. It builds on BaseDialogFragment2, so it uses mActivity for
 * its context.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.view.text.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ClickableMovementMethod;

public class ProtocolDialog extends BaseDialogFragment2 {

    public NestedScrollView scrollView;
    public TextView cancelView,okView,titleView,messageView;
    public View dividerView;

    @Override
    public void setupData(Bundle savedState) {

    }

    @Override
    public int getDialogId() {
        return 2131493629;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dpToPx(mActivity,280.0F);
    }

    @Override
    public int getDialogTheme() {
        return 2131886322;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        okView=  (TextView) ViewUtils.findView(view, R.id.tvOk);
        cancelView=  (TextView) ViewUtils.findView(view, 2131297606);
        titleView= (TextView) ViewUtils.findView(view, R.id.title);
        messageView = (TextView) ViewUtils.findView(view,2131299934);
        scrollView=  (NestedScrollView) ViewUtils.findView(view,com.aliyun.snap.R.id.content_layout);
        dividerView = ViewUtils.findView(view, 2131301553);
        String title = savedInstanceState.getString("titleTag");
        String message = savedInstanceState.getString("messageTag");
        // The title view is only changed when text is given; otherwise it keeps the visibility set
        // in its layout.
        if(!TextUtils.isEmpty(title))
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        ViewUtils.setText(messageView,message);
        boolean scroll = savedInstanceState.getBoolean("scroll");
        // When true, the height is capped at 300 dp so a long message scrolls inside the dialog;
        // when false, the area wraps its text and the divider is hidden.
        if(scroll)
        {
            scrollView.getLayoutParams().height= ViewUtils.dpToPx(mActivity,300.0F);
        }else{
            scrollView.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
            dividerView.setVisibility(View.GONE);
        }
        // This is the color painted behind a link while it is being pressed.
        messageView.setHighlightColor(ContextCompat.getColor(mActivity,2131100220));
        // A finger on a link opens its page; other text takes no touch, so it passes on to the scroll view.
        messageView.setMovementMethod(ClickableMovementMethod.getInstance());
        messageView.setClickable(false);
        messageView.setLongClickable(false);
        String ok = savedInstanceState.getString("okTag");
        String cancel = savedInstanceState.getString("cancelTag");
        // Each button is only shown when its label is non-empty; a button without a label keeps
        // its layout visibility.
        if(!TextUtils.isEmpty(ok))
        {
            okView.setText(ok);
            okView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(cancel))
        {
            cancelView.setText(cancel);
            cancelView.setVisibility(View.VISIBLE);
        }
        // Both buttons share one listener, so the caller has to tell them apart by view id.
        if(null != onClickListener) {
            okView.setOnClickListener(onClickListener);
            cancelView.setOnClickListener(onClickListener);
        }
    }

}
