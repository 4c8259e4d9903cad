/*
 * Shows the outcome of a scanned verification. All content comes from the VerifyBean, which must
 * be handed in through setVerifyBean before setupView runs. setupView binds every view and then
 * makes two choices. The pass flag picks either the success layout, with a timed confirm button,
 * or the failure layout, with an optional action button and second tips. showType 1 picks the
 * avatar style and any other value picks the icon style. countdownHandler ticks once a second from
 * btnShowTime, and onCancel drops its pending ticks; every button reports to the base class's
 * onClickListener, with data carried as view tags.
 */
package com.telnetor.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.pass.bean.VerifyBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MultiLineTextView;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * 扫码验证结果弹窗
 */
public class ScanDialog extends BaseDialogFragment {

    /**
     * Seconds left before the confirm button gets its final title; setupView overwrites it with
     * verifyBean.btnShowTime, so 5 remains only when no bean was set, and then no countdown
     * starts.
     */
    public int countdownSeconds = 5;

    public RelativeLayout failLayout, passLayout;
    public LinearLayout contentLayout;
    public MultiLineTextView tipsText, promoText, secondTipsText;
    public TextView infoText, topSuccessText, successText, jifenText, skuText, topTipText,
            userNameText, hintText;
    public ImageView closeImage, iconImage;
    public CircleImageView userAvatar;
    public Button actionButton, confirmButton;

    /**
     * setupView starts the countdown only when this is non-null, and countdownHandler depends on
     * that when it reads endTimeActionTitle.
     */
    public VerifyBean verifyBean;
    /**
     * Kept in a field so each countdown tick can rebuild the "title(n)" label.
     */
    public String actionTitle;

    /**
     * 设置verify_bean
     *
     * @param verifyBean
     */
    public void setVerifyBean(VerifyBean verifyBean) {
        this.verifyBean = verifyBean;
    }

    @Override
    public void setupView(final View view, Bundle savedInstanceState) {
        failLayout = (RelativeLayout) ViewUtils.findView(view, R.id.action_layout);
        passLayout = (RelativeLayout) ViewUtils.findView(view, R.id.layout_success_tips_bg);
        contentLayout = (LinearLayout) ViewUtils.findView(view, R.id.success_content_layout);
        tipsText = (MultiLineTextView) ViewUtils.findView(view, R.id.tips_text);
        infoText = (TextView) ViewUtils.findView(view, R.id.success_info);
        actionButton = (Button) ViewUtils.findView(view, R.id.action_btn);

        confirmButton = (Button) ViewUtils.findView(view, R.id.confirm_btn);
        topSuccessText = (TextView) ViewUtils.findView(view, R.id.success_top_tips);
        successText = (TextView) ViewUtils.findView(view, R.id.success_msg_text);
        jifenText = (TextView) ViewUtils.findView(view, R.id.success_jifen_text);
        skuText = (TextView) ViewUtils.findView(view, R.id.success_sku_text);
        promoText = (MultiLineTextView) ViewUtils.findView(view, R.id.success_promo_text);

        iconImage = (ImageView) ViewUtils.findView(view, R.id.success_icon_image);
        userAvatar = (CircleImageView) ViewUtils.findView(view, R.id.success_user_avatar);
        userNameText = (TextView) ViewUtils.findView(view, R.id.success_user_name);
        topTipText = (TextView) ViewUtils.findView(view, R.id.success_user_top_tips);
        hintText = (TextView) ViewUtils.findView(view, R.id.success_close_hint);
        closeImage = (ImageView) ViewUtils.findView(view, R.id.close_button);
        secondTipsText = (MultiLineTextView) ViewUtils.findView(view, R.id.second_tips_text);

        // Without a bean the views keep their layout defaults and only receive the click listeners
        // at the end.
        if (null != verifyBean) {
            actionTitle = verifyBean.actionTitle;
            countdownSeconds = verifyBean.btnShowTime;
            // A passed result cannot be dismissed by back or an outside touch, so the countdown
            // runs to its end; the first tick is scheduled one second out.
            if (verifyBean.pass) {
                setCancelable(false);
                setCanceledOnTouchOutside(false);

                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                // With an empty actionTitle the button keeps its layout text through the countdown
                // and changes only at zero. Example: actionTitle "OK" with btnShowTime 3 shows
                // "OK(3)".
                if (!TextUtils.isEmpty(actionTitle)) {
                    confirmButton.setText(actionTitle + "(" + countdownSeconds + ")");
                }

                passLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(actionTitle)) {
                    // The URL goes in the default tag and the action type under the keyed tag, so
                    // a click handler can read both from this one view.
                    actionButton.setTag(verifyBean.actionUrl);
                    actionButton.setTag(R.id.action_type, verifyBean.actionType);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(actionTitle + "");
                } else {
                    actionButton.setVisibility(View.GONE);
                }

                // Second tips appear only on the failure path, and only when non-empty.
                if (!TextUtils.isEmpty(verifyBean.secondTips)) {
                    secondTipsText.setText(verifyBean.secondTips);
                    secondTipsText.setVisibility(View.VISIBLE);
                } else {
                    secondTipsText.setVisibility(View.GONE);
                }

                passLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
            }

            // The URL is attached only when non-empty; otherwise the confirm button's tag is left
            // as it was.
            if (!TextUtils.isEmpty(verifyBean.actionUrl)) {
                confirmButton.setTag(verifyBean.actionUrl);
            }
            //显示取消按钮
            TextView detailText = (TextView) ViewUtils.findView(view, R.id.view_detail_text);
            // The detail text carries the verification number as its tag and gets the listener
            // directly; when showCancelBtn is false it keeps its layout visibility.
            if (verifyBean.showCancelBtn) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setTag(verifyBean.verifyNo);
                detailText.setOnClickListener(onClickListener);
            }

            // Collects the pass summary in this order: store name, use time, and in avatar style
            // the SKU title. A newline goes in only when text already precedes the new part.
            // Example: storeName "A", no useTimeTitle and skuTitle "B" give "A\nB".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(verifyBean.storeName)) {
                builder.append(verifyBean.storeName);
            }
            if (!TextUtils.isEmpty(verifyBean.useTimeTitle)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append("\n");
                }
                builder.append(verifyBean.useTimeTitle);
            }

            if (!TextUtils.isEmpty(verifyBean.jifenTips)) {
                jifenText.setVisibility(View.VISIBLE);
                jifenText.setText(verifyBean.jifenTips);
            } else {
                jifenText.setVisibility(View.GONE);
            }

            // The params object is changed in place. Avatar style sits at the top with 15/30 dp
            // vertical padding, and icon style moves down 40 dp with 15/25 dp padding.
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            if (verifyBean.showType == 1) { //头像样式
                contentParams.topMargin = 0;
                contentLayout.setPadding(0, ViewUtils.dip2px(activity, 15), 0, ViewUtils.dip2px(activity, 30));
                topTipText.setVisibility(View.VISIBLE);
                topTipText.setText(verifyBean.topTip);
                userAvatar.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, verifyBean.userFace, userAvatar);
                if (!TextUtils.isEmpty(verifyBean.userName)) {
                    userNameText.setVisibility(View.VISIBLE);
                    userNameText.setText(verifyBean.userName);
                } else {
                    userNameText.setVisibility(View.GONE);
                }

                // In avatar style only, the verification number also rides on the confirm button,
                // under a second, numeric tag key.
                confirmButton.setTag(2131297023, verifyBean.verifyNo);
                if (!TextUtils.isEmpty(verifyBean.successTips)) {
                    topSuccessText.setVisibility(View.VISIBLE);
                    topSuccessText.setText(verifyBean.successTips);
                }
                // In avatar style the SKU title joins the summary text; icon style gives it its
                // own view below.
                if (!TextUtils.isEmpty(verifyBean.skuTitle)) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append("\n");
                    }
                    builder.append(verifyBean.skuTitle);
                }
            } else { //图标样式
                contentParams.topMargin = ViewUtils.dip2px(activity, 40);
                contentLayout.setPadding(0, ViewUtils.dip2px(activity, 15), 0, ViewUtils.dip2px(activity, 25));

                iconImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                // Icon style always shows the close image, passed results included; avatar style
                // shows it only on the failure path above.
                closeImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(verifyBean.successTips)) {
                    successText.setVisibility(View.VISIBLE);
                    successText.setText(verifyBean.successTips);
                }

                if (!TextUtils.isEmpty(verifyBean.skuTitle)) {
                    skuText.setVisibility(View.VISIBLE);
                    skuText.setText(verifyBean.skuTitle);
                }

                if (!TextUtils.isEmpty(verifyBean.promoTitle)) {
                    promoText.setVisibility(View.VISIBLE);
                    promoText.setText(verifyBean.promoTitle);
                }
            }
            // Passed results display the built summary and failures display the bean's tips; the
            // builder is assembled in both cases.
            if (verifyBean.pass) {
                infoText.setText(builder.toString());
            } else {
                tipsText.setText(verifyBean.tips);
            }
        }

        // Listeners are attached only when the base class holds one.
        if (null != onClickListener) {
            actionButton.setOnClickListener(onClickListener);
            confirmButton.setOnClickListener(onClickListener);
            closeImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each message is one tick that decrements first. With btnShowTime 3 the button reads
     * "title(3)" at start, "title(2)" after one second and "title(1)" after two. After three
     * seconds it is enabled and shows endTimeActionTitle. A start value of 0 or less ends on the
     * first tick. It reschedules itself only while the count stays positive.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                confirmButton.setEnabled(true);
                confirmButton.setText(verifyBean.endTimeActionTitle);
            } else {
                if (!TextUtils.isEmpty(actionTitle)) {
                    confirmButton.setText(actionTitle + "(" + countdownSeconds + ")");
                }
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Drops every pending tick so none reaches the button after cancellation.
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_scan_result;
    }

    @Override
    public int getDialogTheme() {
        return R.style.dialog_centetr_view;
    }

    @Override
    public int getDialogWidth() {
        // Leaves a 40 dp gap on each side; on a 360 dp wide screen the dialog is 280 dp wide.
        return ViewUtils.getScreenWidth(activity) - ViewUtils.dip2px(activity, 40) * 2;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
