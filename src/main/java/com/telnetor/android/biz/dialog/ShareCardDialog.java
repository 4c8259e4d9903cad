/*
 * Builds a shareable card dialog from a ShareCardBean: a 4:3 item image with rounded corners, the
 * user's avatar, text fields, a QR code and invite details. initView sizes the image, starts the
 * image loads, and fills or hides each text view. It then gives the three share buttons to the
 * shared click listener, with the card layout as their tag. setShareCard must be called before
 * initView for any card content to appear. roundBitmap clips a bitmap into a new one with rounded
 * corners.
 */
package com.telnetor.android.biz.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.bean.ShareCardBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;

public class ShareCardDialog extends BaseDialogFragment {

    ImageView closeButton;
    CircleImageView headImage;
    TextView shareWeixinButton;
    TextView shareWeixinFriendButton;
    TextView saveToPhoneButton;
    RelativeLayout cropImageLayout;
    ImageView cardImage;
    TextView cardTitle;
    TextView cardSubTitle;
    TextView shopName;
    TextView cardTime;
    TextView passCount;
    TextView cardAddress;
    TextView cardFrom;
    TextView cardDivider;
    ImageView qrCodeImage;
    LinearLayout winxinLayout;
    ShareCardBean shareCard;
    TextView inviteTitleText;
    TextView inviteCodeText;

    /**
     * Returns a new ARGB_8888 bitmap of the same size. It first draws a rounded rectangle with
     * corner radius round pixels, then uses SRC_IN to keep the source only where that shape is
     * opaque, so the corners come out transparent. The input bitmap is only read.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, float round) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap ouputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ouputBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to transparent, so everything outside the rounded rectangle stays
        // empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectf, round, round, paint);
        // Set only after the mask is drawn. With SRC_IN active, drawing the mask onto the
        // transparent canvas would leave it empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return ouputBitmap;

    }

    @Override
    public int getLayoutId() {
        return R.layout.share_card_dialog;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View dialogView, Bundle savedInstanceState) {
        closeButton = ViewUtils.findViewInView(dialogView, R.id.dialog_close);
        shareWeixinButton = ViewUtils.findViewInView(dialogView, R.id.share_weixin);
        shareWeixinFriendButton = ViewUtils.findViewInView(dialogView, R.id.share_weixin_friend);
        saveToPhoneButton = ViewUtils.findViewInView(dialogView, R.id.save_to_phone);
        cropImageLayout = ViewUtils.findViewInView(dialogView, R.id.share_crop_image_layout);
        cardImage = ViewUtils.findViewInView(dialogView, R.id.share_card_image);
        headImage = ViewUtils.findViewInView(dialogView, R.id.share_card_headimage);
        shopName = ViewUtils.findViewInView(dialogView, R.id.share_shop_name);
        passCount = ViewUtils.findViewInView(dialogView, R.id.share_count);
        cardTitle = ViewUtils.findViewInView(dialogView, R.id.share_card_title);
        cardSubTitle = ViewUtils.findViewInView(dialogView, R.id.share_card_subTitle);
        cardAddress = ViewUtils.findViewInView(dialogView, R.id.share_card_address);
        cardTime = ViewUtils.findViewInView(dialogView, R.id.share_card_time);
        cardDivider = ViewUtils.findViewInView(dialogView, R.id.share_card_divider);
        cardDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // draw the divider with a software layer
        qrCodeImage = ViewUtils.findViewInView(dialogView, R.id.share_card_qr_code_image);
        cardFrom = ViewUtils.findViewInView(dialogView, R.id.share_card_from);
        winxinLayout = ViewUtils.findViewInView(dialogView, R.id.share_card_winxin);
        inviteTitleText = ViewUtils.findViewInView(dialogView, R.id.share_card_invite_title);
        inviteCodeText = ViewUtils.findViewInView(dialogView, R.id.share_card_invite_code);
        // imageHeigth is the dialog width (screen width minus 34 dp per side), and widht is three
        // quarters of it, giving a 4:3 frame. On a 1080 px screen at density 3: 1080 - 204 = 876,
        // and 876 * 0.75 = 657 px.
        int imageHeigth = ViewUtils.getScreenWidth(activity) - ViewUtils.dpToPx(activity, 34 * 2);
        int widht = (int)(imageHeigth * 0.75f);
        Logger.info("=======widht===" + widht);
        cardImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widht));
        if (shareCard != null) {

            if (!TextUtils.isEmpty(shareCard.itemImage)) {
                // A loading placeholder of the same height covers the image area until the item
                // image arrives. If the load fails, the placeholder stays and winxinLayout keeps
                // its layout state.
                final LinearLayout imageLoadingLayout = ViewUtils.findViewInView(dialogView, R.id.image_loading_layout);
                imageLoadingLayout.setVisibility(View.VISIBLE);
                imageLoadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widht));
                // Volley's ImageLoader.get can call onResponse at once with a null bitmap when the
                // image is not cached, then again after loading. This is why every listener checks
                // for null.
                ImageLoaderManager.getInstance().getImageLoader().get(BitmapUtils.getSizedImageUrl(shareCard.itemImage, BitmapUtils.ImageSize.S640), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                        if (imageContainer.getBitmap() != null) {
                            cardImage.setVisibility(View.VISIBLE);
                            // Corners are rounded by 2 dp converted to pixels.
                            Bitmap bitmap = roundBitmap(imageContainer.getBitmap(), ViewUtils.dpToPx(activity, 2));
                            cardImage.setImageBitmap(bitmap);
                            imageLoadingLayout.setVisibility(View.GONE);
                            // winxinLayout becomes visible only after the item image has loaded.
                            winxinLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(shareCard.userImage)) {
                // The avatar is requested at the C150 size variant, while the item image uses
                // S640.
                ImageLoaderManager.getInstance().getImageLoader().get(BitmapUtils.getSizedImageUrl(shareCard.userImage, BitmapUtils.ImageSize.C150), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmed) {
                        if (imageContainer.getBitmap() != null) {
                            headImage.setImageBitmap(imageContainer.getBitmap());
                        }
                    }
                });
            }
            // Empty shop name, title, time or source values leave whatever text the layout holds.
            // Empty tags, address, invite title or invite code hide their views.
            if (!TextUtils.isEmpty(shareCard.itemTitle)) {
                shopName.setText(shareCard.itemTitle);
            }
            if (!TextUtils.isEmpty(shareCard.userTitle)) {
                cardTitle.setText(shareCard.userTitle);
            }
            if (!TextUtils.isEmpty(shareCard.tags)) {
                cardSubTitle.setText(shareCard.tags);
            } else {
                cardSubTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareCard.address)) {
                cardAddress.setText("" + shareCard.address);
            } else {
                cardAddress.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareCard.passDate)) {
                cardTime.setText("" + shareCard.passDate);
            }
            // A positive count shows, for 3, "第3次打卡". Zero or less hides the view.
            if (shareCard.passTimes > 0) {
                passCount.setText("第" + shareCard.passTimes + "次打卡");
            } else {
                passCount.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareCard.source)) {
                cardFrom.setText("来自" + shareCard.source);
            }
            if (!TextUtils.isEmpty(shareCard.qrcode)) {
                ImageLoaderManager.getInstance().loadImage(shareCard.qrcode, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmed) {
                        if (imageContainer.getBitmap() != null) {
                            qrCodeImage.setImageBitmap(imageContainer.getBitmap());
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(shareCard.inviteTitle)) {
                inviteTitleText.setText("" + shareCard.inviteTitle);
            } else {
                inviteTitleText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareCard.inviteCode)) {
                inviteCodeText.setText("" + shareCard.inviteCode);
            } else {
                inviteCodeText.setVisibility(View.GONE);
            }

        }
        if (clickListener != null) {
            // Each share button carries cropImageLayout as its tag, so the click handler receives
            // the card layout itself.
            shareWeixinButton.setTag(cropImageLayout);
            shareWeixinFriendButton.setTag(cropImageLayout);
            saveToPhoneButton.setTag(cropImageLayout);
            shareWeixinButton.setOnClickListener(clickListener);
            shareWeixinFriendButton.setOnClickListener(clickListener);
            saveToPhoneButton.setOnClickListener(clickListener);
        }
    }

    public void setShareCard(ShareCardBean shareCard) {
        this.shareCard = shareCard;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        // Matches the image width used in initView, so the item image spans the dialog.
        return ViewUtils.getScreenWidth(activity) - ViewUtils.dpToPx(activity, 34 * 2);
    }

    @Override
    public int getStyle() {
        return R.style.rewardDialog;
    }

}
