/*
 * Shows a centered card inviting the user to bargain on a live-stream product. The arguments carry
 * the item as JSON under dataJson, along with an isShare flag. setupData parses the JSON into a
 * LiveCutItemBean, hands it to bindCutItem to fill the product, price and button views, and then
 * fills in the inviter's name and avatar. setupView must already have looked up every view field,
 * and when the inherited onClickListener is set it also routes clicks from the close icon, the
 * underlined refuse link and the bargain button to that listener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.ui.live.bean.LiveCutItemBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

/**
 * 直播 - 分享的邀请砍价对话框
 *
 */

public class LiveBargainInviteDialog extends BaseDialogFragment {
    public ImageView closeButton;
    public TextView refuseText;
    public CircleImageView avatarView;
    public TextView inviteText;
    public ImageView productImage;
    public ImageView tagImage;
    public ImageView promotionImage;
    public TextView titleText;
    public TextView priceText;
    public TextView marketPriceText;
    public TextView savedText;
    public TextView currentSaleText;
    public TextView bargainButton;
    @Override
    public int getDialogWidth() {
        // The width is a fixed 332dp converted to pixels for the current density, so the card
        // keeps the same physical size on every screen.
        return ViewUtils.dp2px(activity, 332);
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_bargain_invite;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        closeButton = (ImageView) ViewUtils.findView(view, R.id.close_button);
        refuseText = (TextView) ViewUtils.findView(view, R.id.refuse_text);
        avatarView = (CircleImageView) ViewUtils.findView(view, R.id.avatar);
        inviteText = (TextView) ViewUtils.findView(view, R.id.invite_text);
        productImage = (ImageView) ViewUtils.findView(view, com.view.text.R.id.image);
        tagImage = (ImageView) ViewUtils.findView(view, R.id.tag_image);
        promotionImage = (ImageView) ViewUtils.findView(view, R.id.promotion_image);
        titleText = (TextView) ViewUtils.findView(view, com.view.text.R.id.title);
        priceText = (TextView) ViewUtils.findView(view, R.id.price_text);
        marketPriceText = (TextView) ViewUtils.findView(view, R.id.market_price_text);
        savedText = (TextView) ViewUtils.findView(view, R.id.saved_text);
        currentSaleText = (TextView) ViewUtils.findView(view, R.id.current_sale_text);
        bargainButton = (TextView) ViewUtils.findView(view, R.id.bargain_button);

        // The refuse link is drawn underlined by passing <u> markup through ViewUtils.setHtmlText.
        ViewUtils.setHtmlText(refuseText, "<u>我不想砍价</u>");
        // Listeners are wired only here, so a listener set after the view is built never reaches
        // these three views.
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
            refuseText.setOnClickListener(onClickListener);
            bargainButton.setOnClickListener(onClickListener);
        }
     }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void setupData(Bundle bundle) {
        // dataJson
        // isShare
        Bundle args = getArguments();
        // This reads getArguments instead of the bundle parameter, so the dialog must be created
        // with arguments that hold dataJson. The parsed bean is dereferenced straight away, so
        // JSON that parses to null fails here.
        String json = args.getString("dataJson");
        boolean isShare = args.getBoolean("isShare");
        LiveCutItemBean cutItem = JsonUtils.fromJson(json, LiveCutItemBean.class);
        bindCutItem(cutItem, isShare);
        String userName = cutItem.userName;
        if (! TextUtils.isEmpty(userName)) {
            // Names longer than five characters are cut to five plus an ellipsis, so the
            // seven-character name ABCDEFG becomes ABCDE…. An empty name leaves the layout's
            // default invite text in place.
            if (userName.length() > 5) {
                userName = userName.substring(0, 5) + "…";
            }
            inviteText.setText(userName + "邀你参与全民砍价");
        }
        if (! TextUtils.isEmpty(cutItem.userLogo)) {
            ImageLoader.loadImage(activity, cutItem.userLogo, avatarView);
        }
    }

    /**
     * Fills the product section from cutItem and relies on setupView having run first. The tag,
     * promotion and bargain views are only ever switched to visible here, never hidden, so when
     * their fields are empty they keep whatever visibility the layout gives them.
     */
    public final void bindCutItem(LiveCutItemBean cutItem, boolean isShare) {
        titleText.setText(cutItem.title);
        ImageLoader.loadRoundImage(activity, cutItem.imageUrl, productImage, 4);
        if (! TextUtils.isEmpty(cutItem.tag)) {
            tagImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, cutItem.tag, tagImage);
        }
        if (! TextUtils.isEmpty(cutItem.promotionTag)) {
            promotionImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, cutItem.promotionTag, promotionImage);
        }
        if (! TextUtils.isEmpty(cutItem.wxSalePrice)) {
            bargainButton.setVisibility(View.VISIBLE);
            bargainButton.setText("立即砍价");
        }
        if (! TextUtils.isEmpty(cutItem.diffPrice)) {
            savedText.setText("已砍掉\n" + cutItem.diffPrice + "元");
        }
        ViewUtils.setHtmlText(currentSaleText, String.format("当前已砍到 <font color='#FF3341'>¥%s</font>", cutItem.wxSalePrice));
        // The price is labelled as the deal price when the current sale price equals the base
        // price, or when status is 5; otherwise it is labelled as the current price. The values
        // are compared as strings, so 10 and 10.00 count as different.
        if (TextUtils.equals(cutItem.wxSalePrice, cutItem.basePrice) || cutItem.status == 5) {
            ViewUtils.setHtmlText(priceText, String.format("<size fontSize='20'>成交价</size><size fontSize='32'>%s</size>",
                cutItem.wxSalePrice));
        } else {
            ViewUtils.setHtmlText(priceText, String.format("<size fontSize='20'>当前价¥</size><size fontSize='32'>%s</size>",
                cutItem.wxSalePrice));
        }
        marketPriceText.setText("门市价¥" + cutItem.wxMarketPrice);
    }
}
